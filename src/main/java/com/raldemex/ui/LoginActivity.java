/*
 * Signs the user in through RaldeMexApi.loginRaldemex. onClick checks the two fields, shows a
 * progress dialog and sends the request on a worker thread. The thread reports back through
 * handler with what 0 (success, uid in arg1, user and password in obj), 1 (rejected) or 2
 * (exception). Only handler touches views and preferences, on the main thread. On success the
 * account is saved to the "cn.raldemex.app" preferences and passed to HttpUtlis and HWPMaster
 * before any forwarded screen opens.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.interface_.RaldeMexApi;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.BestToneApplication;
import com.raldemex.utils.HttpUtlis;

import org.json.JSONObject;

import cn.velmeria.hwp.entity.HWPMaster;
import cn.velmeria.hwp.manager.HWPAvatarManager;

/**
 * 登录：在问诊平台登录（RaldeMexApi.loginRaldemex），成功后保存账户，
 * 有 "toclass" 时打开该页面（其余参数照传），并关闭调用方登记的页面。
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText etUser, etPwd;
	private SharedPreferences preferences;
	private ProgressDialog dialog;

	/** MD5, 32 位小写十六进制 */
	public static String MD5(String text) {
		return HWPAvatarManager.MD5(text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ActionbarSettings actionBar = new ActionbarSettings(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, null);
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle(R.string.login);
		// Other screens, such as MyQuestionsActivity and PersonalDataActivity, read UID from this
		// same preferences file.
		preferences = getSharedPreferences("cn.raldemex.app", Context.MODE_PRIVATE);
		etUser = (EditText) findViewById(R.id.login_user);
		etPwd = (EditText) findViewById(R.id.login_pwd);
		// Fills in the last saved user name, which is empty on first use.
		etUser.setText(preferences.getString("USERNAME", ""));
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.login_to_register).setOnClickListener(this);
		findViewById(R.id.login_to_forget).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_to_register:
			startActivity(new Intent(this, NewRegisterActivity.class));
			break;
		case R.id.login_to_forget:
			startActivity(new Intent(this, ForgetPsdActivity.class));
			break;
		case R.id.btn_login:
			// The user name is trimmed but the password is not, so spaces in a password are kept.
			final String user = etUser.getText().toString().trim();
			final String pwd = etPwd.getText().toString();
			if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
				Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
				break;
			}
			// Kept in a field so that handler can dismiss it whatever the outcome.
			dialog = HttpUtlis.initProgressDialog(this, true, getString(R.string.data_wait), null);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						JSONObject json = new JSONObject(RaldeMexApi.loginRaldemex(user, pwd));
						// Only a "code" of "0000" counts as success. If "uid" is missing, getInt
						// throws and the user sees the connection error (what 2), not the
						// wrong-login message.
						if ("0000".equals(json.optString("code"))) {
							handler.obtainMessage(0, json.getInt("uid"), 0, new String[] { user, pwd }).sendToTarget();
						} else {
							handler.obtainMessage(1).sendToTarget();
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.obtainMessage(2).sendToTarget();
					}
				}
			}).start();
			break;
		}
	}

	/**
	 * Built when the activity is created on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 0:// 登录成功
				String[] account = (String[]) msg.obj;
				// commit writes synchronously, so the saved UID is already in place when the next
				// screen reads it.
				preferences.edit().putInt("ISMEMBER", 1).putInt("UID", msg.arg1)
						.putString("USERNAME", account[0]).putString("PASSWORD", account[1]).commit();
				// HttpUtlis keeps these to log in again when a session expires.
				HttpUtlis.setUserName(account[0]);
				HttpUtlis.setPassword(account[1]);
				HWPMaster.setUserId(msg.arg1);
				QuestionsLibraryActivity.getLogin39Info(getApplicationContext());// 新账号在问医生的会员号与令牌
				setResult(10011);// SupportDocsFragment 据此刷新
				String toclass = getIntent().getStringExtra("toclass");
				if (toclass != null) {// 如 "class com.raldemex.ui.HaoInfo"
					// Copies every extra from the incoming intent so the target screen gets the
					// same arguments, without "toclass".
					Intent intent = new Intent().putExtras(getIntent());
					intent.removeExtra("toclass");
					// Strips the "class " prefix of a Class.toString() value to get a plain class
					// name, e.g. "class com.raldemex.ui.HaoInfo" becomes
					// "com.raldemex.ui.HaoInfo".
					startActivity(intent.setClassName(LoginActivity.this, toclass.replace("class ", "").trim()));
				}
				BestToneApplication.finishAll(false);
				BestToneApplication.cleraActivities(false);
				finish();
				break;
			case 1:
				Toast.makeText(LoginActivity.this, R.string.login_wrong, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(LoginActivity.this, R.string.connect_error, Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
}
