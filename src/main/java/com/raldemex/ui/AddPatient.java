/*
 * Registers a new patient through a registration service picked by city id, links the new account
 * to the signed-in user, and returns the patient details to the calling screen. Tapping the
 * top-right action shows a progress dialog, copies the form into fields (savePatient), and sends
 * them on a worker thread (createAccount). Results come back as numbered messages to the
 * main-thread handler, which dismisses the shared progress dialog and either shows an error or
 * finishes with result code 2. When the service reports flag 4 or 11, the user can instead link an
 * earlier account through showInput; a successful link is forwarded to the same handler path.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.interface_.JiuKangImplement;
import com.raldemex.interface_.LovefitImplement;
import com.raldemex.interface_.NanJingImplement;
import com.raldemex.interface_.RegistrationInterface;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;

import java.util.HashMap;

/**
 * The caller gets result code 1 when the user backs out, or 2 with patient extras after a
 * registration or link succeeds.
 */
public class AddPatient extends Activity {
	ActionbarSettings actionBar;
	private ProgressDialog dialog;
	private EditText name, addr;
	private Spinner cardType;
	private String cityId;
	private EditText id_card;
	private EditText mobile;
	private SharedPreferences share;
	/**
	 * The default "0" pairs with the male genderName set in initView; the radio listener keeps
	 * both in step.
	 */
	private String gender = "0";
	private String genderName;
	private RadioGroup sexGroup;
	private RadioButton sex_male, sex_female;
	private TextView tvBrith;
	private Button sendCode;
	private RegistrationInterface registration;
	private Dbutils db;
	private LovefitImplement lovefit;
	private String address, realName, phoneNum, idCardNum, idCardType, brithDate,
			checkcode;
	private LinearLayout checkBorder;
	private EditText checkCodeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_patient);
		share = getSharedPreferences("cn.raldemex.app",
				MODE_MULTI_PROCESS);
		db = new Dbutils(this);
		lovefit = new LovefitImplement(this, db);
		cityId = getIntent().getStringExtra("cityid");
		if (cityId == null) cityId = "8";// 未给城市时按南京
		actionBar = new ActionbarSettings(this,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Backing out returns code 1 with no data, so the caller can tell it apart
						// from a completed registration (code 2).
						setResult(1);
						finish();

					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The progress dialog is kept in a field because every handler message
						// dismisses it before acting.
						dialog = HttpUtlis.initProgressDialog(
								AddPatient.this, true, null, null);
						savePatient();
					}
				});
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle(R.string.add_patient);
		actionBar.setTopRightIcon(R.drawable.complete);
		initView();
	}

	private void initView() {
		// set person info
		tvBrith = (TextView) findViewById(R.id.brith);
		sendCode = (Button) findViewById(R.id.sendcode);
		checkBorder = (LinearLayout) findViewById(R.id.checkcode_border);
		checkCodeEdit = (EditText) findViewById(R.id.checkcode);
		// 向所填手机发送注册验证码（busType 0）
		sendCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is read on the UI thread; the worker thread only sees this final
				// copy.
				final String phone = mobile.getText().toString();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String r = registration.sendCheckCode(RegistrationInterface.BUSTYPE_CREATE, phone, null, null);
							// A send counts as successful only when the service echoes the phone
							// number back; any other returned text is shown as the error.
							handler.obtainMessage(3, phone.equals(r) ? getString(R.string.checkcodesend) : r).sendToTarget();
						} catch (Exception e) {
							e.printStackTrace();
							handler.obtainMessage(3, getString(R.string.senderror)).sendToTarget();
						}
					}
				}).start();
			}
		});
		cardType = (Spinner) findViewById(R.id.cardtype);
		name = (EditText) findViewById(R.id.name);
		id_card = (EditText) findViewById(R.id.id_card);
		// The listener bodies use sexGroup, sex_male and sex_female, which are assigned further
		// down. That works because listeners only fire after initView has returned.
		id_card.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(final View v, boolean hasFocus) {
				final String id = id_card.getText().toString();
				if (v.getId() == id_card.getId() && !hasFocus) {
					if (cardType.getSelectedItemPosition() == 0
							&& id.length() == 18) {
						// gender and birth date are derived from the 18-digit ID number
						String genderDigit = id.charAt((id.length() - 2)) + "";
						// Odd digit means male, even means female: digit 7 gives 1 - 1 = 0, so
						// male; digit 4 gives 1 - 0 = 1, so female.
						if (1 - (Integer.valueOf(genderDigit) % 2) == 0) {
							sexGroup.check(sex_male.getId());
						} else {
							sexGroup.check(sex_female.getId());
						}
						// Characters 6 to 13 give the birth date: "19900115" at that spot shows as
						// 1990-01-15.
						tvBrith.setText(id.substring(6, 10) + "-"
								+ id.substring(10, 12) + "-"
								+ id.substring(12, 14));
					}
					// checkRegister runs only for the NanJingImplement service, on its own thread;
					// its return value is dropped and any exception is only printed.
					new Thread(new Runnable() {

						@Override
						public void run() {
							if (registration instanceof NanJingImplement) {
								try {
									((NanJingImplement) registration)
											.checkRegister(
													cardType.getSelectedItemPosition() + "",
													id);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}).start();

				}
			}
		});
		tvBrith.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens at 1 January 1990 (month 0 is January).
				DatePickerDialog dp = new DatePickerDialog(AddPatient.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// monthOfYear is zero-based, hence the +1; picking March 5 gives
								// "1990-03-05".
								tvBrith.setText(year + "-" + transform(monthOfYear + 1)
										+ "-" + transform(dayOfMonth));
							}

						}, 1990, 0, 1);
				dp.show();
			}
		});

		cardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The ID text is cleared whenever the card type changes.
				id_card.setText("");
				// For position 0, gender and birth date come from the ID number, so manual entry
				// is locked. Other types unlock it.
				if (position == 0) {
					sexGroup.setClickable(false);
					sexGroup.setEnabled(false);
					sex_male.setEnabled(false);
					sex_female.setEnabled(false);
					tvBrith.setEnabled(false);
					return;
				}
				sexGroup.setClickable(true);
				sexGroup.setEnabled(true);
				sex_male.setEnabled(true);
				sex_female.setEnabled(true);
				tvBrith.setEnabled(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		addr = (EditText) findViewById(R.id.addr);
		mobile = (EditText) findViewById(R.id.mobile);
		sexGroup = (RadioGroup) findViewById(R.id.sex);
		// These start disabled to match card type position 0, the spinner's initial selection.
		sexGroup.setEnabled(false);
		sex_female = (RadioButton) findViewById(R.id.sex_female);
		sex_male = (RadioButton) findViewById(R.id.sex_male);
		sex_male.setEnabled(false);
		sex_female.setEnabled(false);
		genderName = getResources().getString(R.string.sex_male);
		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.sex_female) {
					sex_female.setChecked(true);
					genderName = getResources().getString(R.string.sex_female);
					gender = "1";
				} else if (checkedId == R.id.sex_male) {
					sex_male.setChecked(true);
					genderName = getResources().getString(R.string.sex_male);
					gender = "0";
				}
			}
		});
		// JiuKang cities need no check code, so its field and send button are hidden. The card
		// type is also fixed, so the ID number keeps driving gender and birth date.
		if (Dbutils.isJiuKangCity(cityId)) {
			checkBorder.setVisibility(View.GONE);
			cardType.setEnabled(false);
			sendCode.setVisibility(View.GONE);
			registration = new JiuKangImplement(this);
		} else {
			registration = new NanJingImplement(this);
		}
	}
	
	/**
	 * Pads to two digits: 3 becomes "03", 12 stays "12".
	 */
	String transform(int x){
		return x < 10 ? "0" + x : x + "";
	}

	/**
	 * Copies the form on the UI thread so the worker thread in createAccount reads only these
	 * plain string fields.
	 */
	private void savePatient() {
		realName = name.getText().toString();
		phoneNum = mobile.getText().toString();
		idCardType = cardType.getSelectedItemPosition() + "";
		idCardNum = id_card.getText().toString();
		brithDate = tvBrith.getText().toString();
		address = addr.getText().toString();
		checkcode = checkCodeEdit.getText().toString();
		createAccount();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void createAccount() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// This runs off the main thread; outcomes reach the UI only through handler
					// messages.
					HashMap<String, String> map = registration.createAccount(
							realName, gender, phoneNum, idCardType, idCardNum,
							brithDate, address, checkcode + "");
					if (map.containsKey("result")
							&& map.get("result").equals("1")) {
						// The stored UID falls back to -1 when missing. The patientid is passed
						// only when the platform code is "2", otherwise an empty string.
						String result = lovefit.setUserpatients(share.getInt(
								"UID", -1)
								+ "", map.get("username"),
								map.get("password"), map.get("idType"), map
										.get("idNum"), map.get("address"),
								registration.getPlat(), realName, gender,
								map.get("birthday"), map.get("phone"),
								registration.getPlat().equals("2") ? map
										.get("patientid") : "");
						// The patient is saved to the local database only when setUserpatients
						// returns null. Message 1 is sent either way.
						if (result == null) {
							db.savePatient(
									map.get("address"),
									map.get("idNum"),
									map.get("phone"),
									realName,
									map.get("password"),
									gender,
									registration.getPlat(),
									registration.getPlat().equals("2") ? map
											.get("patientid") : "",
									map.get("idType"), "0", map.get("birthday"));
						}
						handler.obtainMessage(1, map).sendToTarget();
					} else if (map.containsKey("flag")
							&& map.get("flag").equals("4")) {
						handler.obtainMessage(2, map.get("msg")).sendToTarget();
					} else if(map.containsKey("flag") && map.get("flag").equals("11")){
						handler.obtainMessage(2, map.get("msg")).sendToTarget();
					} else {
						handler.obtainMessage(0, map.get("msg")).sendToTarget();
					}
				} catch (Exception e) {
					// Any exception, including a null map, ends as message 0 with the connection
					// error text.
					e.printStackTrace();
					handler.obtainMessage(0, getString(R.string.connect_error)).sendToTarget();
				}

			}
		}).start();
	}

	/**
	 * Message codes: 0 shows the error text, 1 returns the account to the caller, 2 shows the
	 * error and offers the existing-account form, 3 tells how sending the check code went.
	 */
	Handler handler = new Handler() {
		// Created as a field on the main thread, this handler runs its messages on the UI thread.
		// That lets worker threads hand results to the views.
		public void handleMessage(android.os.Message msg) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				if (msg.obj != null)
					showMsg(msg.obj.toString(), 0);
				break;
			case 1:
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				// The map is the one built by createAccount, or the one forwarded by the checker
				// handler in showInput.
				HashMap<String, String> map = (HashMap<String, String>) msg.obj;
				Intent intent = getIntent();
				if (map.containsKey("idNum")) {
					intent.putExtra("idcard", map.get("idNum"));
				}
				if (map.containsKey("idType")) {
					intent.putExtra("idType", map.get("idType"));
				}
				if (map.containsKey("address")) {
					intent.putExtra("address", map.get("address"));
				}
				if (map.containsKey("phone")) {
					intent.putExtra("phone", map.get("phone"));
				}
				if (map.containsKey("gender")) {
					// The gender extra holds this screen's own selection; the map's value is used
					// only as a presence check.
					intent.putExtra("gender", gender);
				}
				if (map.containsKey("patientid")) {
					intent.putExtra("patientid", map.get("patientid"));
				}
				if (map.containsKey("username")) {
					intent.putExtra("username", map.get("username"));
				}
				if (map.containsKey("name")) {
					intent.putExtra("realname", map.get("name"));
				}
				if (map.containsKey("password")) {
					intent.putExtra("password", map.get("password"));
				}
				// The launching intent is reused, so its original extras such as cityid go back to
				// the caller alongside the new ones.
				setResult(2, intent);
				finish();
				break;
			case 2:
				if (msg.obj != null)
					showMsg(msg.obj.toString(), 2);
				break;
			case 3:// 验证码发送结果
				Toast.makeText(AddPatient.this, msg.obj + "", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Holds the showInput dialog so the checker handler can close it after a successful link.
	 */
	AlertDialog dia = null;

	private void showMsg(String msg, int flag) {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(R.string.warning);
		ab.setMessage(msg);
		// Only flag 2 adds the button that opens the link form; both kinds of dialog close through
		// the cancel button.
		if (flag == 2) {
			ab.setMessage(msg + ",补充曾注册的12320帐号？");
			ab.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					showInput();
				}

			});
		} else {
			ab.setMessage(msg);
		}
		ab.setPositiveButton(R.string.cancel, null);
		ab.create().show();
	}

	/**
	 * Builds a form, prefilled from the main form, for an account registered earlier. On submit it
	 * calls updatePatient with the same password in both password slots.
	 */
	private void showInput() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("输入信息");
		LinearLayout linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.VERTICAL);
		final EditText realname = new EditText(this);
		if (name.getText() != null
				&& name.getText().toString().length() > 0) {
			realname.setText(name.getText().toString());
		}
		realname.setHint("您的真实姓名");
		final EditText idcard = new EditText(this);
		idcard.setHint("注册时的证件号");
		if (id_card.getText() != null
				&& id_card.getText().toString().length() > 0) {
			idcard.setText(id_card.getText().toString());
		}
		final EditText password = new EditText(this);
		password.setHint("密码，若不记得请尝试身份证后6位");
		password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
		linear.addView(realname);
		linear.addView(idcard);
		linear.addView(password);
		// Runs on the main thread. Message 1 forwards the map to the main handler, which finishes
		// the screen, and closes this dialog; message 0 shows a toast.
		final Handler checker = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				switch (msg.what) {
					case 0:
						if (msg.obj != null)
							Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
						break;
					case 1:
						if(msg.obj != null){
							handler.obtainMessage(1, msg.obj).sendToTarget();
						}
						if (dia != null) {
							dia.dismiss();
							dia = null;
						}
						break;
				}
				super.handleMessage(msg);
			};
		};
		Button submit = new Button(this);
		submit.setText("提交");
		linear.addView(submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = HttpUtlis.initProgressDialog(AddPatient.this,
						true, getString(R.string.data_getting), null);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The NanJingImplement service is always used here, whatever the city.
						HashMap<String, String> map = new NanJingImplement(
								AddPatient.this).updatePatient(
								idcard.getText().toString(), password
										.getText().toString(), password
										.getText().toString(), "");
						if (map.containsKey("result")) {
							if (map.get("result").equals("1")) {
								checker.obtainMessage(1, map).sendToTarget();
								try {
									// Message 1 has already been posted, so the screen may finish
									// before this link call completes. Its result is only printed,
									// and the platform code is fixed at "1".
									String result = lovefit.setUserpatients(
											share.getInt("UID",
													-1)
													+ "", "",
											map.get("password"),
											"",
											map.get("idNum"),
											"",
											"1",
											map.get("name"),
											"", "",
											map.get("phone"), "");
									System.out
											.println(result);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								if (map.containsKey("msg")) {
									checker.obtainMessage(0, map.get("msg"))
											.sendToTarget();
								} else {
									checker.obtainMessage(0, "其他错误")
											.sendToTarget();
								}
							}
						} else {
							// A map without "result" sends message 2, which the checker handler
							// has no case for. Its only effect is dismissing the progress dialog.
							checker.obtainMessage(2).sendToTarget();
						}

					}

				}).start();
			}
		});
		ab.setView(linear);
		dia = ab.create();
		dia.show();
	}

}
