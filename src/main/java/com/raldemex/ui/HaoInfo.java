/*
 * Shows one chosen appointment slot, read from the launching Intent's extras, and books it for a
 * patient picked in AllPatient. onActivityResult fills the patient fields and shows the confirm
 * button. onClick then takes one of two submit paths chosen by Dbutils.isJiuKangCity(cityId):
 * uploadDocTime posts a JSON booking to an HTTP service, while other cities first check an SMS
 * code and then call NanJingImplement.makeDeal. Every network call runs on a new thread and
 * reports back through handler messages, whose what codes drive toasts, dismissal of the progress
 * dialog and navigation. The preference key guahaocode links the code-sending handler case to the
 * check in onClick.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.adapter.User;
import com.raldemex.interface_.JiuKangImplement;
import com.raldemex.interface_.LovefitImplement;
import com.raldemex.interface_.LovefitInterface;
import com.raldemex.interface_.NanJingImplement;
import com.raldemex.interface_.RegistrationInterface;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.BestToneApplication;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HaoInfo extends Activity implements View.OnClickListener {
	ActionbarSettings actionBar;
	private String ResDate;
	private String SchemeDaypart;
	private String fee;
	String cityId;
	private String SchemeId;
	private String ResNumber;
	private String NumId;
	private String doc_level;
	private String HospitalId;
	private LinearLayout jz_border;
	private LinearLayout jz_pwd_border;
	private String PhoneNbr;
	private String time;
	private String department_name;
	private String doc_name;
	private String hosp_name;
	private String doc_id;
	private String Depid;
	private List<User> list = new ArrayList<User>();
	ListView doc_linear;
	LinearLayout info;
	LinearLayout info2;
	EditText jz_edit;
	EditText jz_pwd_edit;
	String username;
	String password;
	User[] user;
	String PatientId;
	LinearLayout et_num2;
	LinearLayout et_num1;
	EditText et_pay_cashNum2;
	EditText et_pay_cashNum1;
	RadioButton firstView_ok;
	RadioButton firstView_no;
	/**
	 * 0 while the firstview_ok radio is checked and 1 for firstview_no. uploadDocTime maps 0 to
	 * PatientMediCardFlag 2, and 1 to flag 1 plus the card number.
	 */
	int firstview = 0;
	int card = 2;
	Button btn_ok;
	RadioGroup firstView;
	private Dbutils db;
	private LovefitInterface lovefit;
	private NanJingImplement nanjing;
	String doc_img;
	private String doc_excel;
	private String doc_des;
	private SharedPreferences share;
	/**
	 * Set by the upload thread from OrderID before it posts message 1, so handler case 1 reads the
	 * new value when it saves the record.
	 */
	long orderId;
	String cardNum;
	RadioButton type_money;
	RadioButton type_card;
	RadioGroup pay_type;
	/**
	 * 0 for the money_type radio and 1 for pay_card. It is sent as PayType, and 1 also sends
	 * PayCardNbr when that field has text.
	 */
	int type = 0;

	String patient_addr;
	String patient_name;
	String patient_sex;
	String patient_id_card;
	String patient_mobile;
	/**
	 * Created in onClick before any submit. handleMessage dismisses it on every message, and the
	 * local code check dismisses it directly when it fails.
	 */
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hao_info);
		// Holds guahaocode, which handler case 3 writes and onClick reads.
		share = getSharedPreferences("cn.raldemex.app",
				Context.MODE_MULTI_PROCESS);
		jz_border = (LinearLayout) findViewById(R.id.jz_border);
		jz_pwd_border = (LinearLayout) findViewById(R.id.jz_pwd_border);
		jz_edit = (EditText) findViewById(R.id.jz_edit);
		jz_pwd_edit = (EditText) findViewById(R.id.jz_pwd_edit);
		// Every slot detail comes from these extras, and a key missing from them leaves its field
		// null.
		Bundle data = getIntent().getExtras();
		ResDate = data.getString("ResDate");
		SchemeDaypart = data.getString("SchemeDaypart");
		fee = data.getString("fee");
		cityId = data.getString("cityid");
		SchemeId = data.getString("SchemeId");
		ResNumber = data.getString("ResNumber");
		NumId = data.getString("NumId");
		doc_level = data.getString("doc_level");
		HospitalId = data.getString("HospitalId");
		PhoneNbr = data.getString("PhoneNbr");
		time = data.getString("time");
		department_name = data.getString("department_name");
		hosp_name = data.getString("hosp_name");
		department_name = data.getString("department_name");
		doc_name = data.getString("doc_name");
		doc_id = data.getString("doc_id");
		doc_img = data.getString("doc_img");
		doc_des = data.getString("doc_des");
		doc_excel = data.getString("doc_excel");
		Depid = data.getString("Depid");
		nanjing = new NanJingImplement(this);
		// hosFlag 1 shows the card-number field, and 2 shows it together with the card-password
		// field. Both inputs feed makeDeal. With no key, or any other value, both keep their
		// layout visibility.
		if (data.containsKey("hosFlag")) {
			if (data.getString("hosFlag").equals("1")) {
				jz_border.setVisibility(View.VISIBLE);
			} else if (data.getString("hosFlag").equals("2")) {
				jz_border.setVisibility(View.VISIBLE);
				jz_pwd_border.setVisibility(View.VISIBLE);
			}
		}
		db = new Dbutils(this);
		lovefit = new LovefitImplement(this, db);
		actionBar = new ActionbarSettings(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle(R.string.hao_info);
		initView();
	}

	/**
	 * Fills the slot summary and wires the patient row, the confirm button and both radio groups.
	 * The groups only update type and firstview and toggle the matching number field, which
	 * uploadDocTime reads later.
	 */
	private void initView() {
		((TextView) findViewById(R.id.doc_name)).setText(doc_name + " "
				+ doc_level);
		((TextView) findViewById(R.id.doc_dep)).setText(department_name);
		((TextView) findViewById(R.id.doc_hosp)).setText(hosp_name);
		((TextView) findViewById(R.id.doc_time)).setText(ResDate
				+ JiuKangImplement.MatchPart(time));

		((TextView) findViewById(R.id.doc_fee)).setText(fee);
		((LinearLayout) findViewById(R.id.patient)).setOnClickListener(this);

		info = (LinearLayout) findViewById(R.id.info);
		info2 = (LinearLayout) findViewById(R.id.info2);

		et_num2 = (LinearLayout) findViewById(R.id.et_num2);
		et_num1 = (LinearLayout) findViewById(R.id.et_num1);
		et_pay_cashNum2 = (EditText) findViewById(R.id.et_pay_cashNum2);
		et_pay_cashNum1 = (EditText) findViewById(R.id.et_pay_cashNum);
		firstView = (RadioGroup) findViewById(R.id.firstView);

		firstView_ok = (RadioButton) findViewById(R.id.firstview_ok);
		firstView_no = (RadioButton) findViewById(R.id.firstview_no);

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

		pay_type = (RadioGroup) findViewById(R.id.paytype);
		type_money = (RadioButton) findViewById(R.id.money_type);
		type_card = (RadioButton) findViewById(R.id.pay_card);
		pay_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if (checkedId == R.id.money_type) {
					type_money.setChecked(true);
					type = 0;
					et_num2.setVisibility(View.GONE);
				} else if (checkedId == R.id.pay_card) {
					type_card.setChecked(true);
					type = 1;
					et_num2.setVisibility(View.VISIBLE);
				}
			}
		});

		firstView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if (checkedId == R.id.firstview_ok) {
					firstView_ok.setChecked(true);
					firstview = 0;
					et_num1.setVisibility(View.GONE);
				} else if (checkedId == R.id.firstview_no) {
					firstView_no.setChecked(true);
					firstview = 1;
					et_num1.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Builds the booking JSON from the slot and patient fields on a background thread and posts it
	 * as the action parameter. The patient fields stay null until onActivityResult has run. Code 0
	 * stores OrderID and sends message 1 with ResultMsg. Any other code sends message 2 with
	 * ResultMsg. A null response or any exception sends message 8 with no text.
	 */
	private void uploadDocTime() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				JSONObject json = new JSONObject();
				try {
					json.put("PatientId", PatientId);
					json.put("NumId", NumId);
					json.put("ResTime", ResDate);
					json.put("PatientName", patient_name);
					// Year, month and day come from characters 6 to 13 of the ID number, e.g.
					// XXXXXX19900307XXXX gives 1990-03-07. A shorter or null value throws inside
					// this inner try, so Brithday is left out while the rest of the JSON is still
					// built.
					try {
						// 从身份证号中取出生日期
						json.put(
								"Brithday",
								patient_id_card.substring(6, 10) + "-"
										+ patient_id_card.substring(10, 12)
										+ "-"
										+ patient_id_card.substring(12, 14));
					} catch (Exception e) {
						e.printStackTrace();
					}
					json.put("Sex", patient_sex);
					json.put("PatientMobile", patient_mobile);
					json.put("Addr", patient_addr);
					json.put("HospitalId", HospitalId);
					json.put("DocId", doc_id);
					json.put("DepId", Depid);
					json.put("OutcallDate", ResDate);
					json.put("Fee", fee);
					json.put("FirstView", firstview);
					json.put("OutcallDaypart", SchemeDaypart);
					// First-visit choice 0 sends flag 2 with no card number. Otherwise it sends
					// flag 1, and adds PatientMediCardNbr only when the field has text.
					if (firstview == 0) {
						json.put("PatientMediCardFlag", 2);
					} else {
						json.put("PatientMediCardFlag", 1);
						if ((et_pay_cashNum1.getText().toString() != null)
								& (et_pay_cashNum1.getText().toString()
										.length() > 0)) {
							json.put("PatientMediCardNbr", et_pay_cashNum1
									.getText().toString());
						}
					}
					// Only the first character is sent, e.g. ResNumber 12 sends 1.
					json.put("ResNumber", ResNumber.substring(0, 1));

					if (type == 0) {
						json.put("PayType", 0);
					} else {
						json.put("PayType", 1);
						if ((et_pay_cashNum2.getText().toString() != null)
								& (et_pay_cashNum2.getText().toString()
										.length() > 0)) {
							json.put("PayCardNbr", et_pay_cashNum2.getText()
									.toString());
						}
					}
					json.put("ChannelId", "jshb");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// LinkedHashMap keeps functionid before action in the posted form.
				Map<String, String> maps = new LinkedHashMap<String, String>();
				maps.put("functionid", "16010");
				maps.put("action", json.toString());
				try {
					String json_result = HttpUtlis.getRequestForPost(
							"http://pub.ws.invoice.example/services/InvoiceService130.ashx?",
							maps);
					if (json_result != null) {
						JSONObject object = new JSONObject(json_result);
						// Code arrives as a string and is parsed, so a non-numeric Code throws
						// NumberFormatException and ends in message 8.
						if (Integer.valueOf(object.getString("Code")) == 0) {
							orderId = object.getLong("OrderID");
							msg.obj = object.getString("ResultMsg");
							msg.what = 1;
							handler.sendMessage(msg);
						} else if (Integer.valueOf(object.getString("Code")) == 8000) {
							msg.what = 2;
							msg.obj = object.getString("ResultMsg");
							handler.sendMessage(msg);
						} else {
							msg.what = 2;
							msg.obj = object.getString("ResultMsg");
							handler.sendMessage(msg);
						}
					} else
						handler.sendEmptyMessage(8);
				} catch (Exception e) {
					handler.sendEmptyMessage(8);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs on the
	 * UI thread. Every case first dismisses the progress dialog if it is showing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				Toast.makeText(HaoInfo.this,
						getResources().getString(R.string.info_error),
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Bundle data = new Bundle();
				data.putString("ResultMsg", msg.obj.toString());
				data.putString("doc_name", doc_name);
				data.putString("department_name", department_name);
				data.putString("hosp_name", hosp_name);
				data.putString("fee", fee);
				// For example, SchemeDaypart 1 gives ResDate, a space and the afternoon label. A
				// value outside 0 to 2 gives an empty label, and a non-numeric one throws
				// NumberFormatException.
				data.putString("time", ResDate + " "
						+ MatchPart(Integer.parseInt(SchemeDaypart)));
				data.putString("HospitalId", HospitalId);
				data.putString("PhoneNbr", PhoneNbr);
				data.putString("patient_mobile", patient_mobile);
				data.putString("patient_id_card", patient_id_card);
				data.putString("patient_name", patient_name);
				data.putString("PatientId", PatientId);
				Intent i = new Intent();
				i.putExtras(data);
				i.setClass(HaoInfo.this, RegisterResult.class);
				startActivity(i);
				// Saves the booking locally, with orderId converted to text, after RegisterResult
				// has been started. It stores the raw time extra, not the formatted text passed
				// above.
				db.saveGHRecord(department_name, doc_name, HospitalId,
						hosp_name, PhoneNbr, fee, time, patient_id_card,
						patient_name, PatientId, patient_mobile, orderId + "",
						doc_img, doc_id, Depid, doc_excel, doc_des);
				break;
			case 2:// 普通错误
				Toast.makeText(HaoInfo.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:// 发送成功
				// Stores the code returned by Lovefit, or an empty string when the NanJing send
				// succeeded with no text. An empty saved value makes onClick accept any non-empty
				// entry.
				Toast.makeText(HaoInfo.this,
						getString(R.string.checkcodesend), Toast.LENGTH_SHORT)
						.show();
				// 平台发送的验证码由平台核对，本地不存
				share.edit().putString("guahaocode", msg.obj != null ? msg.obj.toString() : "")
						.commit();
				break;
			case 4:// 改用 Lovefit 发送验证码
				// Runs when NanJing did not confirm the send. The Lovefit thread then answers with
				// message 3, 2 or 5.
				sendByLovefit(patient_mobile);
				break;
			case 5:// 发送失败
				Toast.makeText(HaoInfo.this, getString(R.string.senderror),
						Toast.LENGTH_SHORT).show();
				break;
			case 7:
				// Reached only from a successful makeDeal in onClick.
				BestToneApplication.finishAll(true);
				Intent intent = new Intent(HaoInfo.this,
						RegistrationRecords.class);
				startActivity(intent);
				finish();
				break;
			case 8:// 操作失败
				// Message 8 carries text only from a makeDeal failure that has a msg key.
				// Otherwise the fixed fallback text is shown.
				Toast.makeText(HaoInfo.this,
						msg.obj != null ? msg.obj.toString() : "未知错误",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Asks LovefitImplement for a GUAHAO code. Status 0 sends message 3 with content, which case 3
	 * saves as the expected code. Any other status sends 2 with message. An exception, including
	 * unparsable JSON, sends 5.
	 */
	private void sendByLovefit(final String phone) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String str = LovefitImplement.sendCode(phone, LovefitImplement.GUAHAO);
					JSONObject result = new JSONObject(str);
					if (result.getInt("status") == 0) {
						handler.obtainMessage(3, result.getString("content"))
								.sendToTarget();
					} else {
						handler.obtainMessage(2, result.getString("message"))
								.sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(5);
				}
			}
		}).start();
	}

	/**
	 * Maps 0, 1 and 2 to the morning, afternoon and evening labels. Any other value returns an
	 * empty string.
	 */
	private String MatchPart(int daypart) {
		String result = "";
		switch (daypart) {
		case 0:
			result = "上午";
			break;
		case 1:
			result = "下午";
			break;
		case 2:
			result = "晚上";
			break;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:

			// Shown before the city check so that both paths are covered. Each path's thread ends
			// in a handler message that dismisses it.
			dialog = HttpUtlis.initProgressDialog(HaoInfo.this, true,
					getString(R.string.data_getting), null);

			// JiuKang cities book directly through uploadDocTime and skip the SMS code step.
			if (Dbutils.isJiuKangCity(cityId)) {
				uploadDocTime();
			} else {

				EditText code = (EditText) findViewById(R.id.etCode);
				final String checkCode = code.getText().toString();
				String saved = share.getString("guahaocode", "");
				// Rejects an empty code, or one that differs from a saved non-empty code, e.g.
				// saved 4821 and entered 4812. The break leaves the switch before any thread
				// starts.
				if (checkCode.length() == 0 || (saved.length() > 0 && !checkCode.equals(saved))) {
					dialog.dismiss();
					Toast.makeText(this, R.string.codeerror, Toast.LENGTH_SHORT).show();
					break;
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// password is the value set in onActivityResult. A null result sends
							// 8, result 1 sends 7, and anything else sends 8 with msg when
							// present. A missing result key throws, and the catch turns it into a
							// plain 8.
							HashMap<String, String> result = nanjing.makeDeal(
									patient_id_card, password, SchemeId,
									jz_edit.getText().toString(), jz_pwd_edit
											.getText().toString(), checkCode);
							if (result == null) {
								handler.sendEmptyMessage(8);
							} else {
								if (result.get("result").equals("1")) {
									handler.sendEmptyMessage(7);
								} else {
									if (result.containsKey("msg")) {
										handler.obtainMessage(8,
												result.get("msg"))
												.sendToTarget();
									} else
										handler.sendEmptyMessage(8);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.obtainMessage(8).sendToTarget();
						}
					}
				}).start();
			}
			break;
		case R.id.patient:
			// Request code 1 sends the answer down the patient branch of onActivityResult, which
			// ignores only request code 0.
			Intent i = new Intent();
			i.putExtra("HospitalId", HospitalId);
			i.putExtra("PhoneNbr", PhoneNbr);
			i.putExtra("cityid", cityId);
			i.setClass(HaoInfo.this, AllPatient.class);
			startActivityForResult(i, 1);
			break;
		}
	}

	/**
	 * The NanJing call counts as sent only when it returns the same phone number. Any other
	 * result, null included, sends 4 to retry through Lovefit, and an exception sends 5.
	 */
	public void sendCheckCode(final String phoneNum, final String checkId,final String password) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String result = nanjing.sendCheckCode(RegistrationInterface.BUSTYPE_DEAL, phoneNum,checkId, password);
					if ((result != null) && result.equals(phoneNum)) {
						handler.sendEmptyMessage(3);
					} else {
						handler.sendEmptyMessage(4);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(5);
				}
			}
		}).start();
	}

	/**
	 * Only resultCode 1 with a request code other than 0 loads a patient. It then shows the
	 * patient panel and confirm button and stores the fields that both submit paths read.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0);
		else if (resultCode == 1) {
			info.setVisibility(View.VISIBLE);
			// JiuKang cities show info2. Other cities keep the login data and show the code row,
			// whose send button needs password.
			if (Dbutils.isJiuKangCity(cityId)) {
				info2.setVisibility(View.VISIBLE);
			} else {
				username = data.getStringExtra("username");
				password = data.getStringExtra("password");
				cardNum = data.getStringExtra("idcard");

				// 未设置密码时，用身份证号后六位的 MD5 作为密码
				if (password == null) {
					// For example, an idcard ending in 12345X gives the MD5 of 12345X.
					password = LoginActivity.MD5(cardNum.substring(
							cardNum.length() - 6, cardNum.length()));
				}
				findViewById(R.id.checkcode_border).setVisibility(View.VISIBLE);
				// The listener reads patient_mobile and patient_id_card when it is clicked, so it
				// sees the values assigned at the end of this method.
				findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							sendCheckCode(patient_mobile,
									patient_id_card,password);
					}
				});
			}
			btn_ok.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.name)).setText(data
					.getStringExtra("realname"));
			String sex;
			// Gender 0 shows the male label and 1 the female label. Any other text is shown as
			// received.
			if ("0".equals(data.getStringExtra("gender"))
					|| "1".equals(data
							.getStringExtra("gender"))) {
				if (data.getStringExtra("gender").equals("0")) {
					sex = getString(R.string.sex_male);
				} else {
					sex = getString(R.string.sex_female);
				}
			} else {
				sex = data.getStringExtra("gender");
			}
			((TextView) findViewById(R.id.sex)).setText(sex);
			((TextView) findViewById(R.id.id_card)).setText(data
					.getStringExtra("idcard"));
			((TextView) findViewById(R.id.mobile)).setText(data
					.getStringExtra("phone"));
			PatientId = data.getStringExtra("patientid");
			patient_name = data.getStringExtra("realname");
			// uploadDocTime sends this raw gender code as Sex, not the displayed label.
			patient_sex = data.getStringExtra("gender");
			patient_id_card = data.getStringExtra("idcard");
			patient_mobile = data.getStringExtra("phone");
			patient_addr = data.getStringExtra("address");
		}
	}
}
