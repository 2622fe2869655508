/*
 * Shows the signed-in user's registration records from two back ends, chosen per patient by the
 * patient's "from" value, and opens CancelSheet for a tapped record. Each onResume empties the
 * list and calls getAllRecords, which shows a progress dialog and starts a worker thread. The
 * worker reads the user's patients, then queries either a JSON service (from "2") or
 * NanJingImplement.getReservation (from "1"), turns every result into a string map and posts the
 * whole list to handler. The handler runs on the main thread, dismisses the dialog and swaps the
 * rows into nanJingRecords, the list SimpleAdapter draws from.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.interface_.LovefitImplement;
import com.raldemex.interface_.NanJingImplement;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrationRecords extends Activity {
	/**
	 * Rows the adapter draws; only the main thread changes it, through onResume and handler
	 * message 0, while the worker builds its own separate list.
	 */
	private ArrayList<HashMap<String, String>> nanJingRecords;
	private SimpleAdapter simpleAdapter;
	private ListView listView;
	private ActionbarSettings actionBar;
	private SharedPreferences share;
	private Dbutils db;
	private NanJingImplement nanjing;
	/**
	 * Progress dialog of the latest refresh; getAllRecords replaces it and handler dismisses it.
	 */
	private ProgressDialog dialog;

	/**
	 * Created as a field, so it is bound to the main thread's looper and handleMessage may touch
	 * views. Message 0 carries the finished list in obj; message 1 carries nothing and means the
	 * worker threw.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Either outcome ends the refresh, so the dialog goes away before the switch.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			switch (msg.what) {
			case 0:// 本次读到的记录在主线程里换进列表
				nanJingRecords.clear();
				nanJingRecords.addAll((ArrayList<HashMap<String, String>>) msg.obj);
				simpleAdapter.notifyDataSetChanged();
				// An empty result still replaces the rows, leaving the list blank with a short
				// notice.
				if (nanJingRecords.size() < 1) {
					Toast.makeText(RegistrationRecords.this,
							getString(R.string.no_more_data),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				Toast.makeText(RegistrationRecords.this,
						getString(R.string.network_erro), Toast.LENGTH_SHORT)
						.show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_localhosp);
		nanJingRecords = new ArrayList<HashMap<String, String>>();
		findViewById(R.id.pro).setVisibility(View.GONE);
		// Each key names a record field and is bound to the view id at the same position, e.g.
		// "fetchTime" fills R.id.time and "state" fills R.id.status.
		simpleAdapter = new SimpleAdapter(RegistrationRecords.this,
				nanJingRecords, R.layout.item_registrations, new String[] {
						"hosName", "depName", "docName", "fetchTime", "state",
						"name", "idcard" }, new int[] { R.id.hospName,
						R.id.depName, R.id.docName, R.id.time, R.id.status,
						R.id.patientName, R.id.idcard });
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(simpleAdapter);
		// Same preferences file from which getAllRecords reads the signed-in user id under "UID".
		share = getSharedPreferences("cn.raldemex.app",
				Activity.MODE_MULTI_PROCESS);
		// The first listener closes the screen from the top-left back icon; the second does
		// nothing.
		actionBar = new ActionbarSettings(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Copies the tapped record into extras for CancelSheet; arg2 is the row position,
				// which indexes nanJingRecords directly because the adapter draws from that list.
				Bundle data = new Bundle();
				data.putString("doc_name", nanJingRecords.get(arg2).get(
						"docName"));
				data.putString("department_name", nanJingRecords.get(arg2).get(
						"depName"));
				data.putString("hosp_name",
						nanJingRecords.get(arg2).get("hosName"));
				data.putString("time", nanJingRecords.get(arg2).get("fetchTime"));
				data.putString("HospitalId", "");
				// These puts run in order, so for the same extra a later present key wins: "name"
				// replaces "PatientName" as patient_name, and "checkId" replaces "idcard" as
				// patient_id_card. Records from NanJingImplement get "checkId" set equal to
				// "idcard", so both give the same value there.
				if (nanJingRecords.get(arg2).containsKey("idcard"))
					data.putString("patient_id_card", nanJingRecords.get(arg2)
							.get("idcard"));

				if (nanJingRecords.get(arg2).containsKey("PatientName"))
					data.putString("patient_name", nanJingRecords.get(arg2)
							.get("PatientName"));

				if (nanJingRecords.get(arg2).containsKey("name"))
					data.putString("patient_name",
							nanJingRecords.get(arg2).get("name"));

				if (nanJingRecords.get(arg2).containsKey("checkId"))
					data.putString("patient_id_card", nanJingRecords.get(arg2)
							.get("checkId"));

				// reservCode, password and from may be absent from a record; HashMap.get then
				// returns null and that null is what the extra holds.
				data.putString("OrderId",
						nanJingRecords.get(arg2).get("reservCode"));

				data.putString("doc_name", nanJingRecords.get(arg2).get(
						"docName"));
				data.putString("password",
						nanJingRecords.get(arg2).get("password"));

				data.putString("from", nanJingRecords.get(arg2).get("from"));
				// Rows whose state label contains either of the two labels below get id 1; every
				// other state gets 3.
				if (nanJingRecords.get(arg2).get("state").contains("待就诊")
						|| nanJingRecords.get(arg2).get("state")
								.contains("处理中")) {
					data.putInt("id", 1);
				} else {
					data.putInt("id", 3);
				}

				Intent i = new Intent();
				i.putExtras(data);
				i.setClass(RegistrationRecords.this, CancelSheet.class);
				startActivity(i);
			}
		});
		db = new Dbutils(RegistrationRecords.this);
		nanjing = new NanJingImplement(RegistrationRecords.this);
		actionBar.setTitle(R.string.myregisteration);
		actionBar.setTopLeftIcon(R.drawable.back);
		super.onCreate(savedInstanceState);
	}

	void getAllRecords() {
		// Dismissing first keeps a single dialog on screen when onResume runs again before the
		// last refresh finished.
		if (dialog != null && dialog.isShowing())// 上一次读取的对话框换成这一次的
			dialog.dismiss();
		dialog = HttpUtlis.initProgressDialog(RegistrationRecords.this, true,
				"刷新数据中", null);
		// Network calls run off the main thread; results come back only through handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 记录先收在本线程自己的列表里，不动界面正在显示的那份
				ArrayList<HashMap<String, String>> nanJingRecords = new ArrayList<HashMap<String, String>>();
				try {

					// The patient list comes from LovefitImplement for the id stored as "UID",
					// sent as text; a missing id becomes "-1". Each entry supplies realname,
					// idcard, password, from and phone.
					ArrayList<HashMap<String, String>> patients = new LovefitImplement(
							RegistrationRecords.this, db)
							.getUserpatients(""
									+ share.getInt("UID",
											-1));

					if ((patients != null) && (patients.size() > 0)) {

						for (int i = 0; i < patients.size(); i++) {
							String realname = patients.get(i).get("realname");
							String idcard = patients.get(i).get("idcard");
							String password = patients.get(i).get("password");
							String from = patients.get(i).get("from");
							String phone = patients.get(i).get("phone");
							// from decides the back end: "2" queries the JSON service per id card,
							// "1" asks NanJingImplement, and any other value adds nothing for that
							// patient.
							if ("2".equals(from)) {

								// Request body: phone number, a fixed channel id, the patient's id
								// card and a PatientId taken from the launching intent; if that
								// extra is absent getStringExtra gives null and JSONObject.put
								// leaves the key out.
								JSONObject action = new JSONObject();
								action.put("PhoneNbr", phone);
								action.put("ChannelId", "jshb");
								action.put("PatientIdCard", idcard);
								action
										.put(
												"PatientId",
												getIntent()
														.getStringExtra(
																"PatientId"));

								// The form sends functionid 16030 together with the action's JSON
								// text.
								Map<String, String> map = new LinkedHashMap<String, String>();
								map.put("functionid", "16030");
								map.put("action", action.toString());
								String json_result = HttpUtlis
										.getRequestForPost(
												"http://pub.ws.registration.example/services/InvoiceService130.ashx?",
												map);
								// A null reply or a nonzero Code adds no rows for this patient and
								// the loop moves on to the next one.
								if (json_result != null) {
									JSONObject json = new JSONObject(
											json_result);
									if (json.getInt("Code") == 0) {
										JSONArray arr = json
												.getJSONArray("Items");
										for (int j = 0; j < arr.length(); j++) {
											JSONObject temp = (JSONObject) arr
													.get(j);
											// Each OrderState from "0" to "4" gets its own state
											// label and otherwise the same fields; any other value
											// is skipped. E.g. OrderState "1" gets one of the
											// labels the item click turns into id 1. getString
											// throws if a listed key is missing, which ends the
											// whole refresh with message 1.
											if (temp.getString("OrderState")
													.equals("0")) {
												HashMap<String, String> record = new HashMap<String, String>();
												record.put("reservCode", temp
														.getString("OrderId"));

												record.put("hosName", temp
														.getString("HospitalName"));
												record.put("name", temp
														.getString("PatientName"));
												record.put("depName", temp
														.getString("DepName"));
												record.put("docName", temp
														.getString("DocName"));
												record
														.put("reservedDate",
																temp
																		.getString("VisitTime"));
												record
														.put("reserverTime",
																temp
																		.getString("OrderDate"));
												record
														.put("fetchTime",
																temp
																		.getString("OrderTimeSign"));
												// idcard comes from the patient, not the reply, so
												// CancelSheet receives the card used for the query.
												record.put("idcard", idcard);
												record.put("state", "已就诊");
												record.put("from", "2");
												nanJingRecords.add(record);
											} else if (temp
													.getString("OrderState")
													.equals("1")) {
												HashMap<String, String> record = new HashMap<String, String>();
												record.put("reservCode", temp
														.getString("OrderId"));

												record.put("hosName", temp
														.getString("HospitalName"));
												record.put("depName", temp
														.getString("DepName"));
												record.put("docName", temp
														.getString("DocName"));
												record
														.put("reservedDate",
																temp
																		.getString("VisitTime"));
												record.put("name", temp
														.getString("PatientName"));
												record
														.put("reserverTime",
																temp
																		.getString("OrderDate"));
												record
														.put("fetchTime",
																temp
																		.getString("OrderTimeSign"));
												record.put("idcard", idcard);
												record.put("state", "待就诊");
												record.put("from", "2");
												nanJingRecords.add(record);
											} else if (temp
													.getString("OrderState")
													.equals("2")) {
												HashMap<String, String> record = new HashMap<String, String>();
												record.put("reservCode", temp
														.getString("OrderId"));

												record.put("hosName", temp
														.getString("HospitalName"));
												record.put("depName", temp
														.getString("DepName"));
												record.put("name", temp
														.getString("PatientName"));
												record.put("docName", temp
														.getString("DocName"));
												record
														.put("reservedDate",
																temp
																		.getString("VisitTime"));
												record
														.put("reserverTime",
																temp
																		.getString("OrderDate"));
												record
														.put("fetchTime",
																temp
																		.getString("OrderTimeSign"));
												record.put("idcard", idcard);
												record.put("state", "已违约");
												record.put("from", "2");
												nanJingRecords.add(record);
											} else if (temp
													.getString("OrderState")
													.equals("3")) {
												HashMap<String, String> record = new HashMap<String, String>();
												record.put("reservCode", temp
														.getString("OrderId"));

												record.put("hosName", temp
														.getString("HospitalName"));
												record.put("depName", temp
														.getString("DepName"));
												record.put("name", temp
														.getString("PatientName"));
												record.put("docName", temp
														.getString("DocName"));
												record
														.put("reservedDate",
																temp
																		.getString("VisitTime"));
												record
														.put("reserverTime",
																temp
																		.getString("OrderDate"));
												record
														.put("fetchTime",
																temp
																		.getString("OrderTimeSign"));
												record.put("idcard", idcard);
												record.put("state", "已取消");
												record.put("from", "2");
												nanJingRecords.add(record);
											} else if (temp
													.getString("OrderState")
													.equals("4")) {
												HashMap<String, String> record = new HashMap<String, String>();
												record.put("reservCode", temp
														.getString("OrderId"));

												record.put("hosName", temp
														.getString("HospitalName"));
												record.put("depName", temp
														.getString("DepName"));
												record.put("docName", temp
														.getString("DocName"));
												record
														.put("reservedDate",
																temp
																		.getString("VisitTime"));
												record
														.put("reserverTime",
																temp
																		.getString("OrderDate"));
												record.put("name", temp
														.getString("PatientName"));
												record
														.put("fetchTime",
																temp
																		.getString("OrderTimeSign"));
												record.put("idcard", idcard);
												record.put("state", "处理中");
												record.put("from", "2");
												nanJingRecords.add(record);
											}
										}
									}
								}
							} else if ("1".equals(from)) {
								// getReservation takes the patient's id card and password; a null
								// result skips only this patient.
								ArrayList<HashMap<String, String>> data = nanjing
										.getReservation(idcard, password);
								if (data == null) {
									continue;
								}
								// Each returned map is tagged with the patient data the item click
								// reads later: from, password, checkId, idcard and name.
								for (HashMap<String, String> map : data) {
									map.put("from", "1");
									map.put("password", password);
									map.put("checkId", idcard);
									map.put("idcard", idcard);
									map.put("name", realname);
									// The numeric state code is replaced in place by a label;
									// codes outside 0 to 6 keep their raw text. A map with no
									// "state" key makes this switch on a null String throw, which
									// ends the refresh with message 1.
									switch (map.get("state")) {
									case "0":
										map.put("state", "已完成");
										break;
									case "1":
										map.put("state", "待支付");
										break;
									case "2":
										map.put("state", "待就诊");
										break;
									case "3":
										map.put("state", "已违约");
										break;
									case "4":
										map.put("state", "已取消");
										break;
									case "5":
										map.put("state", "支付失败/无效");
										break;
									case "6":
										map.put("state", "被医院取消");
										break;
									default:
										break;
									}
								}
								// Appended after the loop, so every state label is already set.
								nanJingRecords.addAll(data);
							}
							System.out.println(nanJingRecords.size());
						}

						// Both branches post the same list, so a user with no patients gets an
						// empty list and the no_more_data notice.
						handler.obtainMessage(0, nanJingRecords).sendToTarget();
					} else {
						handler.obtainMessage(0, nanJingRecords).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(1).sendToTarget();
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		// Empties the rows before fetching so rows from the last visit do not show while the
		// dialog runs; because this runs on every resume, returning from CancelSheet loads the
		// list again.
		nanJingRecords.clear();
		simpleAdapter.notifyDataSetChanged();
		getAllRecords();
		super.onResume();
	}

	protected void onDestroy() {

		super.onDestroy();
	}

}
