/*
 * Shows the current user's questions. onCreate binds the still-empty data list to the adapter. A
 * worker thread then calls LovefitImplement.getUserQuestions with the UID from preferences and
 * posts the result to handler, which appends it to data and refreshes the list. Tapping a row
 * opens QuestionDetailActivity with that row's tid as an int.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.raldemex.R;
import com.raldemex.interface_.LovefitImplement;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的提问：LovefitImplement.getUserQuestions 取回的问题，点一行打开问题详情。
 */
public class MyQuestionsActivity extends Activity {
	private ListView list;
	private ProgressDialog dialog;
	/**
	 * The adapter holds this same list object, so rows are added in place rather than by replacing
	 * the field.
	 */
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myquestions);
		ActionbarSettings actionBar = new ActionbarSettings(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle(R.string.mq_title);
		list = (ListView) findViewById(R.id.mq_list);
		list.setEmptyView(findViewById(R.id.mq_empty));
		list.setAdapter(new SimpleAdapter(this, data, R.layout.item_account_row, new String[] { "content", "time" },
				new int[] { R.id.row_title, R.id.row_info }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyQuestionsActivity.this, QuestionDetailActivity.class);
				// parseInt throws if a row has no numeric "tid".
				intent.putExtra("tid", Integer.parseInt(data.get(position).get("tid")));
				startActivity(intent);
			}
		});
		final LovefitImplement lovefit = new LovefitImplement(this, new Dbutils(this));
		// Without a saved UID the request is sent with "-1".
		final String uid = getSharedPreferences("cn.raldemex.app", Context.MODE_PRIVATE).getInt("UID", -1) + "";
		dialog = HttpUtlis.initProgressDialog(this, true, getString(R.string.data_wait), null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The result travels in msg.obj, so only the main thread changes data.
				handler.obtainMessage(0, lovefit.getUserQuestions(uid)).sendToTarget();
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (msg.obj != null) {
				// A null result leaves data empty, so the empty view stays visible.
				data.addAll((ArrayList<HashMap<String, String>>) msg.obj);
				((SimpleAdapter) list.getAdapter()).notifyDataSetChanged();
			}
		}
	};
}
