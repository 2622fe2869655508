/*
 * Shows a searchable list of medical questions and opens a detail screen for a tapped item. Unless
 * an "id" extra above zero is passed, onCreate fills the search box with a random entry from the
 * hotask array and starts a search. searchQuestions runs the remote request on a new thread with
 * this activity as the callback, and onHWPCallback appends each returned question to dataArr,
 * which backs the SimpleAdapter. The button appears when the list is scrolled to its end and
 * requests the next page, whose number comes from dataArr's size. onCreate also fetches login info
 * in the background and stores it in shared preferences.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.velmeria.hwp.manager.HWPAccountManager;
import cn.velmeria.hwp.manager.HWPDoctorManager;
import cn.velmeria.hwp.manager.HWPUserQuestionListManager;
import cn.velmeria.hwp.util.HWPCallback;

import com.raldemex.R;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.HttpUtlis;
import com.raldemex.utils.IDHashMap;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsLibraryActivity extends Activity implements TextView.OnEditorActionListener,HWPCallback{
	
	private ActionbarSettings actionbar;
	/**
	 * Rows shown by the list, each map holding the keys written in onHWPCallback; the list's size
	 * also decides which page is requested next.
	 */
	private ArrayList<IDHashMap<String, String>> dataArr = new ArrayList<IDHashMap<String, String>>();
	private ListView list;
	private EditText search;
	private Button fbutton;
	private SimpleAdapter quesAdapter;
	/**
	 * Tracks whether the button is currently shown, so onScroll starts the show or hide animation
	 * once per change rather than on every scroll event.
	 */
	private boolean btnShow=false;
	private ProgressDialog dialog;
	/**
	 * Value of the "id" extra, zero when absent; a value above zero switches the screen to the
	 * per-user list mode.
	 */
	private int id=0;
	private String[] hot;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			setContentView(R.layout.activity_questions);
			search = (EditText) findViewById(R.id.searchedit);
			list = (ListView) findViewById(R.id.listview);
			fbutton = (Button) findViewById(R.id.ftbtn);
			hot=getResources().getStringArray(R.array.hotask);
			id=getIntent().getIntExtra("id", 0);
			// In this mode the search box is hidden and the fetched user list is only printed, so
			// dataArr stays empty and no rows appear.
			if(id>0){
				search.setVisibility(View.GONE);
				HWPUserQuestionListManager.getUserQuestionLists("getUserQuestionLists", id, new HWPUserQuestionListManager.HWPOnGetUserQuestionListCallback() {
					@Override
					public void onGetUserQuestionListChanged(int resultCode, String msg, JSONObject data) {
						System.out.println(data);
					}
				});
			}else{
				// start with a random hot question as the search keyword
				String s=hot[(int)(hot.length*Math.random())];
				search.setText(s);
				searchQuestions(s+"");
			}
			search.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					search.setText("");
					return false;
				}
			});
			fbutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dataArr is not cleared here, so this loads the page after the ones already
					// shown for the current text.
					searchQuestions(search.getText().toString()+"");
				}
			});
			actionbar = new ActionbarSettings(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			}, null);
			actionbar.setTitle("问题库");
			search.setOnEditorActionListener(this);
			quesAdapter = new SimpleAdapter(this, dataArr, R.layout.question_item, 
					new String[]{"content","createon","replycount","stateid"},
					new int[]{R.id.content,R.id.createon,R.id.replycount,R.id.stateid});
			list.setAdapter(quesAdapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long itemId) {
					Intent intent = new Intent(QuestionsLibraryActivity.this, QuestionDetailActivity.class);
					// The "id" key holds the question's tid string; Integer.valueOf throws if it
					// is not a whole number.
					intent.putExtra("tid", Integer.valueOf(dataArr.get(position).get("id")));
					startActivity(intent);
				}
			});
						
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
							@Override
							public void onScrollStateChanged(AbsListView view,int scrollState) {
							}
							@Override
							public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
								// True when the last loaded row is visible. For example, 20 rows
								// with the first visible at 14 and 6 visible gives 20 == 6 + 14.
								// An empty list never shows the button.
								if (dataArr.size() == visibleItemCount + firstVisibleItem&& dataArr.size() > 0) {
									// list scrolled to the end: show the "more" button
									if (!btnShow) {
										fbutton.setVisibility(Button.VISIBLE);
										btnShow = true;
										fbutton.clearAnimation();
										Animation myAnimation = AnimationUtils.loadAnimation(QuestionsLibraryActivity.this, R.anim.totop);
										fbutton.startAnimation(myAnimation);
									}
								} else {
									
									if (btnShow) {
										btnShow = false;
										fbutton.clearAnimation();
										Animation myAnimation = AnimationUtils.loadAnimation(QuestionsLibraryActivity.this, R.anim.todown);
										fbutton.startAnimation(myAnimation);
									}
								}
							}
						});
			getLogin39Info(this);
			super.onCreate(savedInstanceState);
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		int viewId = v.getId();
		if (viewId == R.id.searchedit) {
			if(actionId == EditorInfo.IME_ACTION_SEARCH){
				// Clearing first makes the next searchQuestions call request page 1 for the new
				// keyword.
				dataArr.clear();
				quesAdapter.notifyDataSetChanged();
				searchQuestions(v.getText() + "");
				return true;
			}
		}
		return false;
	}
	
	/** 取问医生的会员号与令牌, 存为 memberid_39 和 token_39 */
	static void getLogin39Info(final Context c){
		HWPAccountManager.get39LoginInfo("get39LoginInfo", new HWPCallback() {
			@Override
			public void onHWPCallback(JSONObject data) {
				System.out.println(data);
				if(data!=null){
					try {
						// Any other code leaves the stored values unchanged, and a missing field
						// is caught as a JSONException.
						if (data.getInt("code") == 0) {
							c.getSharedPreferences("cn.raldemex.app", MODE_MULTI_PROCESS).edit().putString("memberid_39", data.getString("memberid"))
									.putString("token_39", data.getString("token")).commit();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}	
				}
			}
		});
	}
	
	
	private void searchQuestions(final String keyword){
		// The dialog is kept in the field so onHWPCallback can dismiss it when the response
		// arrives.
		dialog = HttpUtlis.initProgressDialog(this, true,getString(R.string.data_wait), null);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search.getWindowToken(),0);
		// dataArr.size() is read when the thread runs. With 25 rows loaded, 25/10+1 requests page
		// 3.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pages of 10 items, next page derived from what is already loaded
				HWPDoctorManager.getRelatedTopicList("getRelatedTopicList", keyword,dataArr.size()/10+1,10,QuestionsLibraryActivity.this);
			}
		}).start();
	}

	@Override
	public void onHWPCallback(JSONObject data) {
		try {
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			// Only code "1" is treated as a result page. Code "0" carries a URL-encoded tip that
			// is only printed, and other codes are ignored.
			if (data != null && data.has("code")&& data.getString("code").equals("1")) {
				JSONArray jsonArr = data.getJSONArray("data");
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					IDHashMap<String, String> map = new IDHashMap<String, String>();
					map.put("id",obj.getString("tid"));
					// Turns the numeric state into a label: "2" becomes 待解决 and every other value
					// becomes 已解决.
					map.put("stateid", obj.getString("stateid").equals("2")?"待解决":"已解决");
					map.put("content", URLDecoder.decode(obj.getString("content"), "UTF-8"));
					map.put("bannercount", obj.getString("bannercount"));
					map.put("votecount", obj.getString("votecount"));
					map.put("createon", obj.getString("createon"));
					map.put("memberid", obj.getString("memberid"));
					map.put("replycount", String.format(getString(R.string.replycount), obj.getString("replycount")));
					// A map equal to one already in the list is not added again, so overlapping
					// pages do not produce duplicate rows.
					if(!dataArr.contains(map)){
						dataArr.add(map);
					}
				}
				// The adapter refresh and the focus change run on the UI thread, whichever thread
				// delivers the callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						quesAdapter.notifyDataSetChanged();
						list.setFocusable(true);
						list.setFocusableInTouchMode(true);
						list.requestFocus();
					}
				});
			} else if (data != null && data.has("code")&& data.getString("code").equals("0")) {
				String tip = URLDecoder.decode(data.getString("tip"), "UTF-8");
				System.out.println(tip);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
