/*
 * Lists the bookable number slots for one doctor's schedule entry and forwards the picked slot.
 * onCreate copies the schedule and doctor extras into fields, then getDocTime posts a 15030
 * request on a worker thread, adds a User per returned item to list and sends message 1, or 0 when
 * the reply's Code is nonzero. The handler, on the main thread, binds list to a ListAdapter; a tap
 * passes every stored field plus the slot's ResNumber and NumId to HaoInfo for members, or to
 * LoginActivity otherwise.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.adapter.ListAdapter;
import com.raldemex.adapter.User;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.HttpUtlis;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourcesFrom extends Activity {
	ActionbarSettings actionBar;
	/**
	 * Filled by the worker thread before it sends message 1, and read on the main thread only
	 * after that message arrives.
	 */
	private  List<User> list = new ArrayList<User>();
	User []user;
	private SharedPreferences share ;
	private String PhoneNbr,ResDate,SchemeDaypart,SchemeId,fee,HospitalId,time,doc_level,department_name,hosp_name,doc_name,doc_id,doc_img,doc_excel,doc_des,Depid;
	/**
	 * Message 0 shows an error notice and message 1 shows the slots. A null reply or an exception
	 * sends no message, so the screen just stays empty.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(ResourcesFrom.this,
						getResources().getString(R.string.error_net),
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// With no slots the list view gets no adapter.
				if(list!=null && list.size()<1){
					
				}else{
					ListAdapter adapter = new ListAdapter(ResourcesFrom.this, list);
					doc_linear.setAdapter(adapter);
					doc_linear.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							Bundle data = new Bundle();
							data.putString("ResDate", ResDate);
							data.putString("SchemeDaypart",SchemeDaypart);
							data.putString("SchemeId", SchemeId);
							// arg2 indexes list, the same list the adapter was built from, so the
							// tapped row gives its own name and id.
							data.putString("ResNumber", list.get(arg2).name);
							data.putString("NumId", list.get(arg2).id);
							data.putString("fee", fee);
							data.putString("time", time);
							data.putString("department_name", department_name);
							data.putString("hosp_name", hosp_name);
							data.putString("doc_name", doc_name);
							data.putString("doc_level",doc_level);
							data.putString("doc_img", doc_img);
							data.putString("doc_id", doc_id);
							data.putString("Depid", Depid);
							data.putString("HospitalId", HospitalId);
							data.putString("PhoneNbr", PhoneNbr);
							data.putString("doc_excel", doc_excel);
							data.putString("doc_des", doc_des);
							data.putString("cityid", getIntent().getStringExtra("cityid"));
							Class<?> to;
							// A nonzero ISMEMBER goes straight to HaoInfo, otherwise LoginActivity
							// opens; toclass carries HaoInfo's class text in both cases.
							if (share.getInt("ISMEMBER", 0) !=0) {
								to = HaoInfo.class;
							} else {
								to = LoginActivity.class;
							}
							android.content.Intent intent = new android.content.Intent(ResourcesFrom.this,to);
							intent.putExtra("toclass", HaoInfo.class.toString());
							intent.putExtras(data);
							startActivity(intent);
						}


					});
				
				}
				
				break;

			default:
				break;
			}
		};
	};
	ListView doc_linear;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource);
		share = getSharedPreferences("cn.raldemex.app" , Activity.MODE_MULTI_PROCESS);
		// The launching intent must carry extras, or this Bundle is null; each field stays null if
		// its key is absent.
		Bundle data=getIntent().getExtras();
		ResDate=data.getString("ResDate");
		SchemeDaypart=data.getString("SchemeDaypart");
		fee=data.getString("fee");
		HospitalId=data.getString("HospitalId");
		SchemeId=data.getString("SchemeId");
		PhoneNbr=data.getString("PhoneNbr");
		time=data.getString("time");
		doc_level=data.getString("doc_level");
		department_name=data.getString("department_name");
		hosp_name=data.getString("hosp_name");
		department_name=data.getString("department_name");
		doc_name=data.getString("doc_name");
		doc_id=data.getString("doc_id");
		Depid=data.getString("Depid");
		doc_img=data.getString("doc_img");
	    doc_excel=data.getString("doc_excel");
		doc_des=data.getString("doc_des");
		// Only a back listener is given; the second listener is null.
		actionBar = new ActionbarSettings(this,
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				}, null);
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle("选择号源");
		initView();
	}
	private void initView() {
		doc_linear=(ListView) findViewById(R.id.linear);
		getDocTime();
	}
	private void getDocTime() {
		new Thread(new Runnable() {


			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				
				// If a put fails, the exception is only printed and the request is still sent with
				// the fields added so far.
				JSONObject action = new JSONObject();
				try {
					action.put("ResDate",ResDate);
					action.put("HospitalId",HospitalId);
					action.put("PhoneNbr",PhoneNbr);
					action.put("SchemeDaypart",SchemeDaypart);
					action.put("SchemeId", SchemeId);
					action.put("ChannelId","jshb");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Map<String,String> map = new LinkedHashMap<String,String>();
				// Form fields: functionid 15030 and the action's JSON text.
				map.put("functionid","15030");
				map.put("action", action.toString());
				String json_result;
				try {
					json_result = HttpUtlis.getRequestForPost("http://pub.ws.registration.example/services/InvoiceService130.ashx?", map);
					if (json_result != null) {
						JSONObject json = new JSONObject(json_result);
						// Code is read as a string here and parsed to an int before the
						// comparison.
						if (Integer.valueOf(json.getString("Code")) == 0) {
							JSONArray arr = json.getJSONArray("Items");
							user = new User[arr.length()];
							for (int i = 0; i < arr.length(); i++) {
								JSONObject temp = (JSONObject) arr.get(i);
								// Each item becomes one User built from its ResNumber and NumId,
								// in the order the reply lists them.
								list.add(new User(temp.getString("ResNumber"),temp.getString("NumId")));
							}
							msg.what=1;
							handler.sendMessage( msg);
							
						} else {
							msg.what=0;
							handler.sendMessage( msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();

				}	

			}
		}).start();
	}

	
}
