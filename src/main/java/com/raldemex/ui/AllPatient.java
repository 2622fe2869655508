/*
 * Lists the patients linked to the logged-in user and lets the user pick one, add one, look one up
 * by ID card, or change a patient's password. onCreate starts getPatient on a worker thread, and
 * the handler receives the result as message 2 and turns it into rows through addPatient.
 * searchInfo sends message 1 the same way, and the password dialog sends message 6 or 7. Each row
 * is a view in linear_add whose tags hold the ID card, the password and a source flag, so the
 * click handlers read patient data back from the views and not from a separate list. A picked
 * patient opens MyRegistrationActivity when the "sheet" extra is present; otherwise it goes back
 * to the caller with result code 1.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.interface_.LovefitImplement;
import com.raldemex.interface_.LovefitInterface;
import com.raldemex.interface_.NanJingImplement;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AllPatient extends Activity implements OnClickListener {
    private LovefitInterface lovefit;
    private SharedPreferences share;
    private Dbutils db;
    private String patient_key;
    private ActionbarSettings actionBar;
    private EditText mClearEditText;
    private LinearLayout linear_add;
    /**
     * Shared by getPatient and the password dialog, and dismissed by handler cases 2, 6 and 7.
     * Each new request replaces the reference, so only the latest dialog gets dismissed.
     */
    ProgressDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addpatient);
		// The left listener cancels. The right one opens AddPatient with request code 2, the same
		// as the add_patient view, so both end up in the default branch of onActivityResult.
		actionBar = new ActionbarSettings(this, new OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}, new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("HospitalId",
						getIntent().getStringExtra("HospitalId"));
				i.putExtra("cityid", getIntent().getStringExtra("cityid"));
				i.setClass(AllPatient.this, AddPatient.class);
				startActivityForResult(i, 2);
            }
        });
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTopRightIcon(R.drawable.add2);
		actionBar.setTitle(R.string.all_patient);
		initView();
		db = new Dbutils(this);
		share = getSharedPreferences("cn.raldemex.app", Context.MODE_MULTI_PROCESS
				| Context.MODE_PRIVATE);
		lovefit = new LovefitImplement(this, db);
		// A missing UID is sent as the string "-1".
		getPatient("" + share.getInt("UID", -1));
    }
    private void getPatient(final String uid){
       dialog= HttpUtlis.initProgressDialog(this, true, getString(R.string.data_wait), null);
        // The fetch runs off the main thread, and the list goes to the handler as message 2. If
        // getUserpatients throws, the exception is printed and nothing is posted.
        new Thread(new Runnable() {
	   		
	   		@Override
	   		public void run() {
	   				try {
	   					ArrayList<HashMap<String, String>> data=	lovefit.getUserpatients(uid);
	   					handler.obtainMessage(2, data).sendToTarget();

	   				} catch (Exception e) {
	   					e.printStackTrace();
	   				}
	   			}
	   		}).start();

    }
	private void initView() {
		((LinearLayout) findViewById(R.id.add_patient)).setOnClickListener(this);
		linear_add = (LinearLayout) findViewById(R.id.linear_add);
		findViewById(R.id.search).setOnClickListener(this);
		mClearEditText = (EditText) findViewById(R.id.f_edit);

    }

    /**
     * Adds a patient row and rebinds the click handlers of every row.
     */
	private void addPatient(String name, String sex, String id_card,
			String mobile, String addr, String PatientId,String password,String from) {
		// The row is inflated with no parent and then appended. Its tags carry the data that the
		// click handlers need later.
		View view = LayoutInflater.from(this).inflate(R.layout.item_all_patient,
				null);
		((TextView) view.findViewById(R.id.name)).setText(name);
		((TextView) view.findViewById(R.id.sex)).setText(sex);
		((TextView) view.findViewById(R.id.id_card)).setText(id_card);
		((TextView) view.findViewById(R.id.mobile)).setText(mobile);
		((TextView) view.findViewById(R.id.addr)).setText(addr);
		((TextView) view.findViewById(R.id.PatientId)).setText(PatientId);
		// The tags hold the ID card on the name view, the password on the id_card view, and the
		// source flag on the row itself. The long-click handler checks the flag: search results
		// get "0", and rows from the stored list carry the map's "from" value.
		view.findViewById(R.id.name).setTag(id_card);
		view.findViewById(R.id.id_card).setTag(password);
		view.setTag(from);
		linear_add.addView(view);
		// Every row's listeners are rebound on each call, so adding n rows one at a time does
		// 1+2+…+n bindings. The values are snapshots of the TextViews at binding time: if message
		// 6 changes a row's mobile text, that row's listeners keep the old phone until the next
		// addPatient call rebinds them.
		for (int i = 0; i < linear_add.getChildCount(); i++) {
			TextView nameView = (TextView) linear_add.getChildAt(i).findViewById(R.id.name);
			final String name1 = nameView.getText().toString();
			final String sex1 = ((TextView)linear_add.getChildAt(i).findViewById(R.id.sex)).getText().toString();
			final String id_card1 = ((TextView)linear_add.getChildAt(i).findViewById(R.id.id_card)).getText().toString();
			final String mobile1 = ((TextView)linear_add.getChildAt(i).findViewById(R.id.mobile)).getText().toString();
			final String addr1 = ((TextView)linear_add.getChildAt(i).findViewById(R.id.addr)).getText().toString();
			final String PatientId1 = ((TextView)linear_add.getChildAt(i).findViewById(R.id.PatientId)).getText().toString();
			final Object from1 = linear_add.getChildAt(i).getTag();
             ((LinearLayout)linear_add.getChildAt(i).findViewById(R.id.linear123)).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Any non-null "sheet" extra switches to opening a registration screen, and
					// this activity stays open.
					if (getIntent().getStringExtra("sheet")!=null) {
						Intent	 intent= new Intent(AllPatient.this,MyRegistrationActivity.class);
						intent.putExtra("realname", name1);
						intent.putExtra("idcard", id_card1);
    					intent.putExtra("address", addr1);
    					intent.putExtra("phone", mobile1);
						intent.putExtra("gender", sex1);
						intent.putExtra("patientid", PatientId1);
						startActivity(intent);
					}else {
						// The incoming intent is reused as the result. The gender test treats any
						// text other than the male string as "1".
						Intent intent = getIntent();
    					intent.putExtra("realname", name1);
    					intent.putExtra("idcard", id_card1);
    					intent.putExtra("address", addr1);
                        intent.putExtra("phone", mobile1);
						// 与 AddPatient 一样返回性别代码（0 男，1 女）
						intent.putExtra("gender", sex1.equals(getString(R.string.sex_male)) ? "0" : "1");
						intent.putExtra("patientid", PatientId1);
						// The password is read from the tag at click time rather than captured.
						// This way a new password stored by message 6 is returned without
						// rebinding.
						Object passwordTag = v.findViewById(R.id.id_card).getTag();
						intent.putExtra("password", passwordTag != null ? passwordTag.toString() : null);
						setResult(1, intent);
						finish();
					}
				}
			});
				((LinearLayout)linear_add.getChildAt(i).findViewById(R.id.linear123)).setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						// from1 is compared as an Object, so only a row whose tag is the String
						// "1" allows a password change.
						if ("1".equals(from1)) {
							updatePassWord(id_card1, name1,v);
						}
						// Returning true consumes the long press, so the normal click does not
						// fire after it.
						return true;
					}
				});
		}
	}

	/**
	 * Builds a dialog with fields for the old password, new password and phone, titled with the
	 * patient's name and showing the ID.
	 */
	private void updatePassWord(final String id, String name,final View v) {
		AlertDialog.Builder ab= new AlertDialog.Builder(this);
		ab.setTitle(String.format(getString(R.string.changeghpwd), name));
		View view=LayoutInflater.from(this).inflate(R.layout.alterpwd, null);
		TextView idt=(TextView) view.findViewById(R.id.idt);
        idt.setText(String.format(getString(R.string.alter_pwd_id), id));
		 final EditText pwdo=(EditText) view.findViewById(R.id.pwdo);
		final EditText pwdn=(EditText) view.findViewById(R.id.pwdn);
		final EditText phone=(EditText) view.findViewById(R.id.phone);
		ab.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dd, int which) {
				dialog=HttpUtlis.initProgressDialog(AllPatient.this, true, getString(R.string.data_wait), null);
		          new Thread(new Runnable() {
					
					@Override
					public void run() {
						 // If the old password is shorter than 6 characters, no request is made
						 // and no message is posted.
						 if (pwdo.getText().toString().length()>=6) {
							 String np=pwdn.getText().toString();
							 // Optional fields are sent as null when they fail their length check.
							 // For example, a 5-character new password or a 10-digit phone becomes
							 // null.
							 if (np.length()<6) {
								np=null;
							 }
							 String ph=phone.getText().toString();
							 if (ph.length()!=11) {
								ph=null;
							 }
							 HashMap<String, String> result = new NanJingImplement(AllPatient.this).updatePatient(id, pwdo.getText().toString(),np , ph);
							 // The update counts as successful only when the result map has
							 // "result" equal to "1".
							 if(result.containsKey("result")&&"1".equals(result.get("result"))){
								 try {
									// The stored password is the server's "newPassword" if one
									// came back, otherwise the MD5 of the old password. The record
									// is saved with flag "1" and the server's name and phone.
									String str= lovefit.setUserpatients(""+ share.getInt("UID", -1), null, result.get("newPassword")==null?LoginActivity.MD5(pwdo.getText().toString()):result.get("newPassword"), null, id, null, "1", result.get("name"), null, null, result.get("phone"), null);
								     // Success here is recognised only by the substring "status":0
								     // in the raw response text. Any other reply posts nothing.
								     if (str.contains("\"status\":0")) {
										handler.obtainMessage(6, new Object[]{v,result}).sendToTarget();
									   }
								} catch (Exception e) {
									e.printStackTrace();
								}
							 }else {
								 // The server's "msg" is shown if present, otherwise a fixed
								 // fallback text.
								 handler.obtainMessage(7, result.containsKey("msg")?result.get("msg"):"验证失败").sendToTarget();
							 }
						}
					}
				}).start();
			}
		});

		ab.setNegativeButton(R.string.cancel, null);
		ab.setView(view);
		ab.create().show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    /**
     * The handler is created during construction on the main thread, so every case runs on the UI
     * thread and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by searchInfo when the response Code is not 0.
                case 0:
                    Toast.makeText(AllPatient.this, getResources().getString(R.string.error_net), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Bundle b = (Bundle) msg.obj;
                    addPatient(b.getString("PatientName"), b.getString("Sex"),
                            b.getString("PatientIdCard"), b.getString("PhoneNbr"),b.getString("Addr"),
                            b.getString("PatientId"),null,"0");
                    break;
                // Gender "0" shows as male and any other value as female. An empty or missing
                // patientid falls back to the username.
                case 2:
                    if(dialog!=null&&dialog.isShowing())dialog.dismiss();
                    if (msg.obj!=null) {
                    	ArrayList<HashMap<String, String>> data = (ArrayList<HashMap<String, String>>) msg.obj;
						for(HashMap<String, String> map :data){
							addPatient(map.get("realname"), map.get("gender").equals("0")?getString(R.string.sex_male):getString(R.string.sex_female), map.get("idcard"),
									map.get("phone"),map.get("address"),map.get("patientid")!=null&&map.get("patientid").length()>0?map.get("patientid"):map.get("username"),map.get("password"),map.get("from"));
						}
					}
				break;
			case 6:
				if(dialog!=null&&dialog.isShowing())dialog.dismiss();
				// objs[0] is the long-pressed row layout and objs[1] is the update result map. The
				// new password and phone are written back into that row.
				Object[]objs = (Object[]) msg.obj;
				HashMap<String, String> map=(HashMap<String, String>) objs[1];
				((View) objs[0]).findViewById(R.id.id_card).setTag(map.get("newPassword"));
				((TextView)((View) objs[0]).findViewById(R.id.mobile)).setText(map.get("phone"));
				Toast.makeText(AllPatient.this, "完成", Toast.LENGTH_SHORT).show();
				break;
			case 7:
				if(dialog!=null&&dialog.isShowing())dialog.dismiss();
				Toast.makeText(AllPatient.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
        case 1:

            break;
        default:
            // Only result code 2 from AddPatient is forwarded, passed on as result 1 like picking
            // a row. Request code 1 is ignored.
            if (resultCode == 2) {
                setResult(1, data);
                finish();
            }
            break;
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			// An empty search field does nothing.
			if (mClearEditText.getText().toString() == null
					| mClearEditText.getText().toString().length() <= 0) {

			} else {
				patient_key = mClearEditText.getText().toString();
				searchInfo();
			}
			break;
		case R.id.add_patient:
			Intent i = new Intent();
			i.putExtra("HospitalId", getIntent().getStringExtra("HospitalId"));
			i.putExtra("cityid", getIntent().getStringExtra("cityid"));
			i.setClass(this, AddPatient.class);
			startActivityForResult(i, 2);
			break;

		default:
			break;
		}

	}

    /**
     * Sends the hospital, the caller's phone extra and the typed ID card as a JSON string under
     * "action", with function id 10030. Only the first entry of "Items" is used. A null response
     * posts nothing, and any exception is printed.
     */
    public void searchInfo() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                JSONObject params = new JSONObject();
				try {
					params.put("HospitalId", getIntent().getStringExtra("HospitalId"));
					params.put("PhoneNbr", getIntent().getStringExtra("PhoneNbr"));
					params.put("PatientIdCard", patient_key);
					params.put("ChannelId", "jshb");
					params.put("TerminalId", "jshb");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Map<String, String> map = new LinkedHashMap<String, String>();
				map.put("functionid", "10030");
				map.put("action", params.toString());
				try {
					String json_result = HttpUtlis
							.getRequestForPost(
					 "http://pub.ws.registry.example/services/InvoiceService130.ashx?",
									map);
					if (json_result != null) {
						JSONObject json = new JSONObject(json_result);
						if (Integer.valueOf(json.getString("Code")) == 0) {
							JSONObject temp = (JSONObject) json.getJSONArray(
									"Items").get(0);
                            Bundle b = new Bundle();
                            b.putString("PatientName", temp.getString("PatientName"));
                            // A numeric Sex of 0 maps to the male string and any other value to
                            // the female string.
                            b.putString("Sex", temp.getInt("Sex") == 0 ? getResources().getString(R.string.sex_male) : getResources().getString(R.string.sex_female));
                            b.putString("PatientIdCard", temp.getString("PatientIdCard"));
                            b.putString("PhoneNbr", temp.getString("PhoneNbr"));
                            b.putString("Addr", temp.getString("Addr"));
                            b.putString("PatientId", temp.getString("PatientId"));
                            msg.obj = b;
                            msg.what = 1;
                            handler.sendMessage(msg);
						} else {
                            msg.what = 0;
                            handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
}
