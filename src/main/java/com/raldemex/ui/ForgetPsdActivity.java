/*
 * Resets a forgotten password using a code sent by SMS. The code button checks the phone number,
 * remembers it in the field's tag and fetches a code on a background thread; handler then stores
 * the code in shared preferences and runs a countdown on the button. The change button checks the
 * password length, that the number is unchanged and that the typed code matches the stored one. It
 * then sends MD5 hashes of the new password and of a date-based key to LovefitImplement.resetUser
 * on another thread. Results come back as numbered messages to handler, which dismisses the
 * progress dialog and shows a toast.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.interface_.LovefitImplement;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class ForgetPsdActivity extends Activity implements View.OnClickListener {
	private ActionbarSettings action;
	private EditText etPhone,newPsd,etFbCode;
	private Button btnCode,login,btnChange;
	private Dbutils db;
	boolean hasSent=false;
	/**
	 * Counts the countdown seconds left. Handler decrements it on each tick and restores it to 59
	 * when the countdown ends.
	 */
	int delay=59;
	private LovefitImplement lovefit;
	private SharedPreferences share;
	private int uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpsd);
		share=getSharedPreferences("cn.raldemex.app", MODE_MULTI_PROCESS);
		uid=share.getInt("UID", -1);
		db=new Dbutils(this);
		lovefit=new LovefitImplement(this,db);
		action=new ActionbarSettings(this, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		action.setTitle(R.string.updatepwd);
		findView();
	}
	private void findView() {
		etPhone = (EditText) findViewById(R.id.account);
		etFbCode = (EditText) findViewById(R.id.identifying_code);
		newPsd=(EditText)findViewById(R.id.pwd);
		btnCode = (Button) findViewById(R.id.btn_code);
		login = (Button)findViewById(R.id.login);
		btnChange = (Button)findViewById(R.id.register);
		btnChange.setText(R.string.updatepwd);

		btnCode.setOnClickListener(this);
		login.setOnClickListener(this);
		btnChange.setOnClickListener(this);
		findViewById(R.id.check).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_code:
				String phone = etPhone.getText().toString();
				// Accepted numbers have exactly 11 characters and start with "1".
				if (phone != null && phone.length() == 11 && phone.startsWith("1")) {
					// The tag records which number the code was sent to. The change step refuses
					// to go on if the field no longer matches it, posting 2.
					etPhone.setTag(phone);
					getCodeByPhone(phone);
				} else
					Toast.makeText(this, R.string.acc, Toast.LENGTH_SHORT).show();
				break;
			case R.id.login:
				finish();
				break;
			case R.id.register:
				// Passwords shorter than 6 characters post 7.
				if (newPsd.getText()!=null&&newPsd.getText().length()>=6) {
					SimpleDateFormat s = new SimpleDateFormat("MM-dd");
					String[] day = s.format(new Date()).split("-");
					if (etPhone.getTag() != null && etPhone.getTag().toString().equals(etPhone.getText().toString())) {
						// The typed code is compared with the one handler stored under "rcode".
						// Before any code has arrived, the default "-" is compared instead.
						if (share.getString("rcode","-").equals(etFbCode.getText().toString())) {
							final String mobile = etPhone.getText().toString();
							// The tag only ever holds an accepted 11-character number, so mobile
							// here has 11 characters and the substring takes its last 5.
							if (mobile.length() > 5) {
								// The key is the MD5 of month, last five digits and day from the
								// device clock. For example, on 07 March with a number ending
								// 12345 it hashes "031234507".
								final String auth = LoginActivity.MD5(day[0] + mobile.substring(mobile.length() - 5, mobile.length()) + day[1]);
								final String pwd = LoginActivity.MD5(newPsd.getText().toString());
								dialog = HttpUtlis.initProgressDialog(this, true, getString(R.string.data_wait), null);
								new Thread(new Runnable() {
									@Override
									public void run() {
										String ret = lovefit.resetUser(pwd, auth, etPhone.getText().toString());
										// Success is detected by the raw reply text containing
										// "status":0. A null reply or any other text counts as
										// failure and posts 6.
										if (ret != null && ret.contains("\"status\":0")) {
											handler.sendEmptyMessage(8);
										} else {
											handler.sendEmptyMessage(6);
										}
									}
								}).start();
							}
						} else
							handler.sendEmptyMessage(2);
					} else
						handler.sendEmptyMessage(2);
				}else
					handler.sendEmptyMessage(7);
				break;
		}
	}

	private void getCodeByPhone(final String num) {
		dialog = HttpUtlis.initProgressDialog(this, true, getString(R.string.data_wait), null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> args = new HashMap<String, String>();
				args.put("mobile", num);
				try {
					// This runs on the worker thread. Any exception there, whether from the
					// request or from parsing, posts 4 to handler.
					String result = HttpUtlis.getRequest("http://sms.example/index.php/home/user//sendcodeHB/mobile/"+num, null);
					if (result.contains("\"status\":0")) {// 返回0，发送成功
						hasSent = true;
						String code = new JSONObject(result).getString("content");
						if (code != null && code.length() >= 1) {
							handler.obtainMessage(0, code).sendToTarget();
						} else {// 返回状态正确，却没有返回验证码
							// A success reply without a code repeats the whole request, which
							// opens a fresh dialog and thread.
							getCodeByPhone(num);
						}
					} else
						handler.obtainMessage(3).sendToTarget();
				} catch (Exception e) {
					handler.obtainMessage(4).sendToTarget();
					e.printStackTrace();
				}
			};
		}).start();
	}

	ProgressDialog dialog;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the dialog, including countdown ticks.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
				case 0:
					// Only the first tick carries the code; later ticks are empty messages, so the
					// stored code is not overwritten.
					if (msg.obj != null && msg.obj.toString().length() > 0) {
						share.edit().putString("rcode", msg.obj.toString()).commit();
					}
					btnCode.setEnabled(false);
					// Starting at 59, the button shows 59, 58 and so on down to 0, one second
					// apart. After 0 is shown, delay is -1, so the button is re-enabled and delay
					// reset to 59, about 60 seconds in all.
					btnCode.setText(delay-- + "");
					if (delay > -1)
						handler.sendEmptyMessageDelayed(0, 1000);
					else {
						hasSent = true;
						btnCode.setEnabled(true);
						btnCode.setText(R.string.getcode);
						delay = 59;
					}
					break;
				case 2:
					Toast.makeText(ForgetPsdActivity.this, getString(R.string.codeerror), Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(ForgetPsdActivity.this, getString(R.string.waitmoment), Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(ForgetPsdActivity.this, getString(R.string.connect_error), Toast.LENGTH_SHORT).show();
					break;
				case 5:
					Toast.makeText(ForgetPsdActivity.this, getString(R.string.nouser), Toast.LENGTH_SHORT).show();
					break;
				case 6:
					Toast.makeText(ForgetPsdActivity.this, getString(R.string.args_wrong), Toast.LENGTH_SHORT).show();
					break;
				case 7:
					Toast.makeText(ForgetPsdActivity.this, getString(R.string.accmanage_pwd_erro), Toast.LENGTH_SHORT).show();
					break;
				case 8:
					Toast.makeText(ForgetPsdActivity.this, getString(R.string.finish), Toast.LENGTH_LONG).show();
					// Success closes the screen after showing the toast.
					finish();
					break;
			}
			super.handleMessage(msg);
		}

	};
}
