/*
 * Shows one doctor's profile and their appointment schedule. onCreate copies the doctor, hospital
 * and department fields from the intent extras and chooses a RegistrationInterface by whether
 * Dbutils counts the city as a JiuKang city. It then fills the profile views and starts
 * getSchdule, which loads the schedule on a background thread and posts it to the handler. The
 * handler either shows a no-schedule notice or builds a DocTimeAdapter from the list and a bundle
 * of the same fields, then sizes the grid to its rows. The activity registers with
 * BestToneApplication in onCreate and is removed again in onDestroy.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.adapter.DocTimeAdapter;
import com.raldemex.interface_.JiuKangImplement;
import com.raldemex.interface_.NanJingImplement;
import com.raldemex.interface_.RegistrationInterface;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.BestToneApplication;
import com.raldemex.utils.Dbutils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

public class DocDetail extends Activity{
	/**
	 * Chooses the registration implementation and is passed on to the hospital page and the
	 * schedule adapter.
	 */
	private String cityid =null;
	private String hosp_name, doc_name, doc_level, doc_des, doc_img, doc_excel, doc_id;
	private RegistrationInterface registration;
	private String department_name,HospitalId,PhoneNbr;
	TextView doc_time;
	GridView doc_linear;
	ActionbarSettings actionBar;
	private String Depid;
	private ArrayList<HashMap<String, String>> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.docdetail);
		// Every field below comes from this bundle; getString returns null for a missing key.
		Bundle data = getIntent().getExtras();
		cityid = data.getString("cityid");
		// Cities that isJiuKangCity does not match use NanJingImplement.
		if(!Dbutils.isJiuKangCity(cityid))
		{
			registration = new NanJingImplement(this);
		}else {
			registration = new JiuKangImplement(this);
		}
		department_name = data.getString("department_name");
		hosp_name = data.getString("hosp_name");
		doc_name = data.getString("doc_name");
		doc_level = data.getString("doc_level");
		doc_des = data.getString("doc_des");
		doc_img = data.getString("doc_img");
		doc_id = data.getString("doc_id");
		doc_excel = data.getString("doc_excel");
		HospitalId = data.getString("HospitalId");
		PhoneNbr = data.getString("PhoneNbr");
		Depid = data.getString("Depid");
		list = new ArrayList<HashMap<String, String>>();
		actionBar = new ActionbarSettings(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                finish();
			}
		}, null);
		actionBar.setTitleClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				Intent i = new Intent(DocDetail.this,HospitalActivity.class);
				i.putExtra("hosp_name", hosp_name);
				i.putExtra("hosp_id", HospitalId);
				i.putExtra("cityid", cityid);
				startActivity(i);
				// Runs after startActivity, with the same true flag this activity registers under
				// in onCreate.
				BestToneApplication.finishAll(true);
			}
		});
		
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle(hosp_name);

		BestToneApplication.addActivity(this, true);
		initView();
		// initView runs first so that doc_time and doc_linear exist before the handler can use
		// them.
		getSchdule();

	}
	
	/**
	 * A non-null result is posted as message 1. No result or an exception posts message 0, the
	 * error toast.
	 */
	private void getSchdule(){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					// list is written on this background thread and read later by the handler on
					// the main thread.
					list = registration.getSchedule(HospitalId,Depid, doc_id);
					if(list != null ){
						handler.obtainMessage(1, list).sendToTarget();
					}else
						handler.sendEmptyMessage(0);
				}catch(Exception e){
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
				
			}
		}).start();
	}
	
	private void initView(){
		ImageView image =(ImageView) findViewById(R.id.image);
		Glide.with(this).load(doc_img).into(image);
		TextView doctor_name = (TextView) findViewById(R.id.doc_name);
		TextView level = (TextView) findViewById(R.id.doc_level);
		TextView hosp = (TextView) findViewById(R.id.hosp_and_dep);
		TextView excel = (TextView) findViewById(R.id.doc_excel);
		TextView des = (TextView) findViewById(R.id.doc_des);
		doctor_name.setText(doc_name);
		level.setText(doc_level);
		hosp.setText(hosp_name+" "+department_name);
		// Four leading spaces indent the first line of each text block.
		excel.setText(("    ")+doc_excel);
		des.setText(("    ")+doc_des);
		doc_time = (TextView) findViewById(R.id.doc_time);
		doc_linear = (GridView) findViewById(R.id.doc_linear);
		doc_time = (TextView) findViewById(R.id.doc_time);
	}
	
	/**
	 * Maps 0 to Sunday through 6 to Saturday as Chinese weekday labels; any other value returns an
	 * empty string.
	 */
	private String MatchWeek(int week){
		String day = "";
		switch (week) {
		case 0:
			day = "周日";
			break;
		case 1:
			day = "周一";
			break;
		case 2:
			day = "周二";
			break;
		case 3:
			day = "周三";
			break;
		case 4:
			day = "周四";
			break;
		case 5:
			day = "周五";
			break;
		case 6:
			day = "周六";
			break;

		default:
			break;
		}
		return day;
	}

	
	/**
	 * Message 1 means the schedule list is ready; message 0 shows the network-error toast.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 is posted only for a non-null list, so an empty list shows the notice
				// and any other list reaches the adapter.
				if(list!= null && list.size() < 1){
					doc_time.setVisibility(View.VISIBLE);
					doc_time.setText("该专家没有排班!");
				}else{
					// These fields are passed to DocTimeAdapter along with the schedule list.
					Bundle data = new Bundle();
					data.putString("HospitalId", HospitalId);
					data.putString("PhoneNbr", PhoneNbr);
					data.putString("department_name", department_name);
					data.putString("doc_img", doc_img);
					data.putString("hosp_name", hosp_name);
					data.putString("doc_excel", doc_excel);
					data.putString("doc_des", doc_des);
					data.putString("doc_name", doc_name);
					data.putString("doc_level", doc_level);
					data.putString("doc_id", doc_id);
					data.putString("Depid", Depid);
					data.putString("cityid", cityid);
					DocTimeAdapter adapter = new DocTimeAdapter(DocDetail.this, list , data);
					doc_linear.setAdapter(adapter);
					// Fixes the grid height so every row shows without the grid scrolling on its
					// own.
					setListViewHeightBasedOnChildren(doc_linear);
				}
				break;
			case 0:
				Toast.makeText(DocDetail.this, getResources().getString(R.string.error_net), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Assumes two columns, so rows is the item count divided by two, rounded up; for example, 5
	 * items give 3 rows. It measures items 0 to rows-1, one per row, and adds their heights. It
	 * then adds one pixel for each item after the first, so 5 items add 4.
	 */
	public void setListViewHeightBasedOnChildren(GridView listView) {  
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }  
        int totalHeight = 0;  
        int row = (listAdapter.getCount() %2 == 0)?(listAdapter.getCount()/2) : (listAdapter.getCount()/2+1);  
        for (int i = 0, len = row; i < len; i++) {// 两列布局，每行取一项计算高度  
            View listItem = listAdapter.getView(i, null, listView);  
            // measure(0, 0) passes unspecified size constraints, so each item reports its natural
            // height.
            listItem.measure(0, 0); // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight(); // 统计所有行的总高度  
        }  
   
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight + (1 * (listAdapter.getCount() -1));  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
    }  

	@Override
	protected void onDestroy() {
		// Undoes the addActivity call made in onCreate.
		BestToneApplication.removeActivity(this, true);
		super.onDestroy();
	}
    @Override
    protected void onResume() {
    	super.onResume();
    }
}
