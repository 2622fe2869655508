/*
 * Shows a paged list of doctors matching the "key" extra, fetched through HWPDoctorManager with
 * this activity as the callback. Each callback appends doctors not already in docsData and
 * refreshes DocsAdapter on the UI thread. The requested page number comes from docsData's size, so
 * each load depends on the earlier pages having been appended. A button slides in when the last
 * item is visible and requests the next page. Tapping a doctor opens DocDetail39Activity with that
 * doctor's memberid.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.velmeria.hwp.manager.HWPDoctorManager;
import cn.velmeria.hwp.util.HWPCallback;

import com.raldemex.R;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;
import com.raldemex.utils.IDHashMap;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskDoctorActivity extends Activity implements OnClickListener,HWPCallback {

	ActionbarSettings actionBar;
	Dbutils dbUtils;
	SharedPreferences share;
	private  ListView listview;
	private boolean btnShow = false;
	private  Button fbutton;
	private String keywords="";
	private ProgressDialog dialog;
	private DocsAdapter docsAdapter;
	/**
	 * This same list instance is handed to DocsAdapter, so appending to it and then calling
	 * notifyDataSetChanged shows the new rows.
	 */
	private ArrayList<IDHashMap<String, String>> docsData=new ArrayList<IDHashMap<String, String>>();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askdoctor);
		dbUtils = new Dbutils(this);
		share = getSharedPreferences("cn.raldemex.app", Context.MODE_MULTI_PROCESS
				| Context.MODE_PRIVATE);
		docsAdapter= new DocsAdapter(this, docsData, R.layout.doc_item39, new String[]{"doctorname","clinicaltitle","goodat","online"}, new int[]{R.id.hosp_name,R.id.hosp_level,R.id.hosp_palce,R.id.state}) ;
		listview=(ListView) findViewById(R.id.listview);
	    listview.setAdapter(docsAdapter);
	    fbutton=(Button) findViewById(R.id.ftbtn);
	    fbutton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reloads with the current keywords, search type 0 and online state 0. The page
				// number is derived inside getDocsBykeyWords.
				getDocsBykeyWords(keywords,0,0);
			}
		});
	    listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(AskDoctorActivity.this,DocDetail39Activity.class);
				// "id" holds the memberid string and is parsed to an int. A non-numeric value
				// would throw here.
				i.putExtra("id", Integer.valueOf(docsData.get(position).get("id")));
				AskDoctorActivity.this.startActivity(i);
			}
		});
	    listview.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The test checks whether the last item is visible. For example, with 10 items,
				// the first visible at 6 and 4 visible, 6+4 equals 10, so the button shows.
				// btnShow keeps the animation from restarting on every scroll event.
				if (docsData.size()== visibleItemCount+firstVisibleItem
						&& docsData.size()>0) {
					if (!btnShow) {
						fbutton.setVisibility(View.VISIBLE);
						btnShow = true;
						fbutton.clearAnimation();
						fbutton.startAnimation(AnimationUtils.loadAnimation(
								AskDoctorActivity.this, R.anim.totop));
					}
				} else {
					if (btnShow) {
						btnShow = false;
						fbutton.clearAnimation();
						fbutton.startAnimation(AnimationUtils.loadAnimation(
								AskDoctorActivity.this, R.anim.todown));
					}
				}
			}
		});
	    // Only a non-empty key starts the first load; the button can start later ones.
	    keywords=getIntent().getStringExtra("key");
	    if (keywords!=null&&keywords.length()>0) {
	    	 getDocsBykeyWords(keywords,0,0);
		}
		actionBar = new ActionbarSettings(this, new OnClickListener() {

			@Override
			public void onClick(View v) {
			   AskDoctorActivity.this.finish();
		}
	}, null);
	 actionBar.setTopRightIcon(R.drawable.add2);
	 actionBar.setTopLeftIcon(R.drawable.back);
	 actionBar.setTitle(keywords);
	}
	
	private void getDocsBykeyWords(String keywords,int  searchType,int  onlinestate){
		dialog= HttpUtlis.initProgressDialog(this, true, getString(R.string.data_wait), null);
		// Pages are 10 items each, numbered from size/10+1. With 0 items page 1 is requested, with
		// 10 items page 2, and with 15 items page 2 again; the contains check in the callback
		// drops the repeats.
		HWPDoctorManager.getDoctorListByKeyWords("getDoctorListByKeyWords", keywords, searchType, onlinestate,(docsData.size()/10)+1,10, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onHWPCallback(JSONObject response) {
		if(dialog!=null&&dialog.isShowing())dialog.dismiss();
		if (response!=null) {
			try {
				JSONArray arr = response.getJSONObject("data").getJSONArray("doctors");
				for(int i=0;i<arr.length();i++){
		            	 IDHashMap<String, String> map = new IDHashMap<String, String>();
						 JSONObject obj= arr.getJSONObject(i);
			     map.put("keshiname", obj.getString("keshiname"));
				 map.put("doctorname", obj.getString("doctorname"));
				 map.put("clinicaltitle", obj.getString("clinicaltitle"));
				 map.put("id", obj.getString("memberid"));
				 map.put("satisfaction", obj.getString("satisfaction"));
				 map.put("doctorpic",obj.getString("doctorpic"));
				 map.put("goodat",obj.getString("goodat"));
				 map.put("online", obj.getString("online"));
				  // Duplicates are skipped through contains, which relies on the equality of the
				  // map type.
				  if (!docsData.contains(map)) {
					  docsData.add(map);
				}
				}
				// The callback thread is not assumed to be the UI thread. runOnUiThread runs the
				// refresh directly if it already is, and posts it otherwise.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
					 docsAdapter.notifyDataSetChanged();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}


	/**
	 * Binds each row by hand instead of relying on SimpleAdapter's own binding. The from keys are
	 * used by index: 0 is the name, 1 the title, 2 the speciality and 3 the online state.
	 */
	class DocsAdapter extends SimpleAdapter{
		ArrayList<IDHashMap<String, String>> docsData;
		Context context;
		String[] from;
		public DocsAdapter(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			// The list passed in must be an ArrayList of IDHashMap, or this cast throws.
			this.docsData=(ArrayList<IDHashMap<String, String>>) data;
			this.context=context;
			this.from=from;
		}
		
		@Override
		public Object getItem(int position) {
			
			return docsData.get(position);
		}

		@Override
		public int getCount() {
			return docsData.size();
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.doc_item39, null);
				holder = new ViewHolder();
				holder.hosp_name = (TextView) convertView
						.findViewById(R.id.hosp_name);
				holder.hosp_level = (TextView) convertView
						.findViewById(R.id.hosp_level);
				holder.hosp_place = (TextView) convertView
						.findViewById(R.id.hosp_palce);
				holder.img = (ImageView) convertView.findViewById(R.id.image);
				holder.st = (TextView) convertView.findViewById(R.id.state);
				holder.txt = (ImageView) convertView.findViewById(R.id.txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, String> map = docsData.get(position);
			holder.hosp_name.setText(map.get(from[0]));
			holder.hosp_level.setText(map.get(from[1]));
			holder.hosp_place.setText(map.get(from[2]));
			holder.st.setText(map.get(from[3]));
			String imageUrl=map.get("doctorpic");
			// A non-empty URL is loaded with Glide into the reused ImageView. An empty one shows
			// the no_media placeholder.
			if(imageUrl.length()>0){
				Glide.with(context).load(imageUrl).into(holder.img);
			}else{// 复用的行不留上一位医生的照片
				Glide.clear(holder.img);
				holder.img.setImageResource(R.drawable.no_media);
			}
			return convertView;
		}
		public	 class ViewHolder {
			TextView hosp_name;
			TextView hosp_level;
			TextView hosp_place;
			TextView st;
			ImageView img;
			ImageView txt;
			
		}
	}
	
}
