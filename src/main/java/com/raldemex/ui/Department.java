/*
 * Shows a department's introduction and its doctor list, and opens a doctor's detail page on tap.
 * onCreate picks JiuKangImplement or NanJingImplement from the city id and attaches an adapter
 * over the docs field. It then starts one worker thread that posts the introduction as message 1
 * and the doctor list as message 2. The handler fills the intro for message 1 without closing the
 * progress dialog and closes it only for message 2, because message 2 is the last message the
 * thread sends on every path.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.interface_.JiuKangImplement;
import com.raldemex.interface_.NanJingImplement;
import com.raldemex.interface_.RegistrationInterface;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;

import java.util.ArrayList;
import java.util.HashMap;

/** 科室主页：科室介绍与医生列表，点医生进入医生详情 */
public class Department extends Activity {
	private RegistrationInterface registration;
	private String hosp_name, department_name, Depid, PhoneNbr, HospitalId, cityid;
	/**
	 * Backing list of the adapter. Rows are appended in place and the adapter is notified, so the
	 * adapter only sees new rows if this same list object is kept.
	 */
	private ArrayList<HashMap<String, String>> docs = new ArrayList<HashMap<String, String>>();
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department);
		Bundle data = getIntent().getExtras();
		hosp_name = data.getString("hosp_name");
		department_name = data.getString("department_name");
		Depid = data.getString("Depid");
		PhoneNbr = data.getString("PhoneNbr");
		HospitalId = data.getString("HospitalId");
		cityid = data.getString("cityid");
		if (Dbutils.isJiuKangCity(cityid)) {
			registration = new JiuKangImplement(this);
		} else {
			registration = new NanJingImplement(this);
		}
		ActionbarSettings actionBar = new ActionbarSettings(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle(department_name == null ? getString(R.string.depart_detail) : department_name);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new SimpleAdapter(this, docs, android.R.layout.simple_list_item_2,
				new String[] { "_name", "attach" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 与预约挂号页选医生时相同的参数
				HashMap<String, String> map = docs.get(position);
				Bundle b = new Bundle();
				b.putString("department_name", department_name);
				b.putString("hosp_name", hosp_name);
				b.putString("doc_name", map.get("_name"));
				b.putString("doc_level", map.get("DocTitle"));
				b.putString("doc_des", map.get("DocDisc"));
				b.putString("doc_img", map.get("ImageUrl"));
				b.putString("doc_id", map.get("_id"));
				// Without a DocExcel entry, the department name is passed as the doc_excel value.
				b.putString("doc_excel", map.get("DocExcel") == null ? department_name : map.get("DocExcel"));
				b.putString("HospitalId", HospitalId);
				b.putString("PhoneNbr", PhoneNbr);
				b.putString("Depid", Depid);
				b.putString("cityid", cityid);
				startActivity(new Intent(Department.this, DocDetail.class).putExtras(b));
			}
		});
		dialog = HttpUtlis.initProgressDialog(this, true, getString(R.string.data_getting), null);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The detail is posted before the doctors are fetched, so the intro can appear
					// while the doctor request is still running.
					handler.obtainMessage(1, registration.getDepartDetail(HospitalId, Depid)).sendToTarget();
					ArrayList<HashMap<String, String>> d = registration.getDocs(HospitalId, Depid);
					// 第一项是“请选择医生”
					if (d != null && d.size() > 0) {
						d.remove(0);
					}
					handler.obtainMessage(2, d).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					// A failure in either call ends with a null list, which the handler shows as a
					// network error. If the detail call fails, message 1 is never sent.
					handler.obtainMessage(2, null).sendToTarget();
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Results that arrive after the screen has started finishing are dropped before any
			// view is touched.
			if (isFinishing()) {
				return;
			}
			if (msg.what == 1) {
				HashMap<String, String> map = (HashMap<String, String>) msg.obj;
				if (map != null && map.get("intro") != null) {
					((TextView) findViewById(R.id.dep_intro)).setText("    " + map.get("intro"));
				}
				return;
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null list means the request failed; an empty list means no doctors remained after
			// the placeholder row was removed.
			ArrayList<HashMap<String, String>> d = (ArrayList<HashMap<String, String>>) msg.obj;
			if (d == null) {
				Toast.makeText(Department.this, R.string.error_net, Toast.LENGTH_SHORT).show();
			} else if (d.isEmpty()) {
				Toast.makeText(Department.this, R.string.search_rs_none, Toast.LENGTH_SHORT).show();
			} else {
				docs.addAll(d);
				((SimpleAdapter) ((ListView) findViewById(R.id.list)).getAdapter()).notifyDataSetChanged();
			}
		}
	};
}
