/*
 * Account screen that shows the stored username, nickname and avatar, refreshes the profile from
 * the server on each resume, and sends row taps to other screens, to feedback, or to an update
 * check. Worker threads report back by posting numbered messages to one handler, which is created
 * on the main thread and updates dialogs, preferences and views there. The update flow runs from
 * the check thread through message 0, a dialog, message 3, the download thread and the progress
 * callbacks, and ends with an install intent. preferences is assigned only in onResume, so the
 * handler, exit and getUserData rely on onResume having run.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldemex.R;
import com.raldemex.interface_.LovefitImplement;
import com.raldemex.update.DownloadUtils;
import com.raldemex.utils.ActionbarSettings;
import com.raldemex.utils.BestToneApplication;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.GlidTransformCorner;
import com.raldemex.utils.HttpUtlis;
import com.bumptech.glide.Glide;
import com.umeng.fb.FeedbackAgent;

import cn.velmeria.hwp.entity.HWPMaster;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class MyAccountActivity extends Activity implements View.OnClickListener, DownloadUtils.DownloadListener{
	private RelativeLayout layout1;
	private RelativeLayout layout2;
	private RelativeLayout layout3;
	private RelativeLayout layout4;
	private RelativeLayout layout5;
	private RelativeLayout layout9;
	private RelativeLayout layout19;
	private RelativeLayout layout0;
	private ActionbarSettings actionBar;
	private Button login_btn;
	private SharedPreferences preferences;
	/**
	 * Progress dialog for the update check, dismissed by messages 0 to 2.
	 */
	ProgressDialog dialog;
	ProgressDialog downPro;
	Dbutils db;
	TextView nick;
	ImageView img0;
	LovefitImplement lovefit;
	/**
	 * APK target, set when message 3 starts a download and read by downloaded() to launch the
	 * installer.
	 */
	File file;
	String username = "";
	String nickname = "";
	private FeedbackAgent agent;
	// 0/1/2: update check results, 3: start download, 4: progress, 5: download done, 6: user data loaded
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// A newer version was found, and msg.obj carries the server JSON for the dialog.
			case 0:
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				showVersion((JSONObject) msg.obj, msg.what, false);
				break;
			// The server answered but reported no newer versionCode, or no versionCode at all.
			case 1:
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				showVersion(null, msg.what, false);
				break;
			case 2:
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				Toast.makeText(MyAccountActivity.this, R.string.network_erro, Toast.LENGTH_LONG).show();
				break;
			case 3:
				try {
					if (msg.obj instanceof JSONObject) {
						final JSONObject data = (JSONObject) msg.obj;
						final String url = data.getString("downloadUrl");
						String name = data.getString("apkFileName");
						// The APK goes to the Download folder on external storage, under a file
						// name taken from the server response.
						File downloadDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Download");
						File target = new File(downloadDir, name);
						// Canonical paths resolve ".." segments and links, so a name such as
						// "../x.apk" fails this prefix test and no download starts.
						if (!target.getCanonicalPath().startsWith(downloadDir.getCanonicalPath() + File.separator)) {
							break;
						}
						file = target;
						downPro = new ProgressDialog(MyAccountActivity.this);
						downPro.setIndeterminate(false);
						downPro.setTitle("正在下载");
						downPro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						downPro.show();
						// The download runs off the main thread, and DownloadUtils reports through
						// this activity's downloading/downloaded callbacks.
						Thread st = new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									DownloadUtils.download(url, file, false, MyAccountActivity.this);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						});
						st.start();
					}

				} catch (Exception ex) {

					ex.printStackTrace();
				}
				break;
			case 4:
				if (downPro != null) 
					downPro.setProgress(msg.arg1);
				break;
			case 5:
				if (downPro != null && downPro.isShowing()) {
					downPro.dismiss();
				}
				break;
			case 6: 
				// The map comes from getUserData, which posts only non-null, non-empty maps.
				HashMap<String , String> map = (HashMap<String, String>) msg.obj;
				if (map.containsKey("nickname")) {
					nickname= map.get("nickname");
					nick.setText(nickname);
					try {
						preferences.edit().putString("NICKNAME", map.get("nickname")).commit();						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				if (map.containsKey("birthyear")) {
					try {
						// A non-numeric birth year or month is logged and skipped, and the
						// previously stored value stays.
						preferences.edit().putInt("year", Integer.valueOf(map.get("birthyear"))).commit();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					
				}
				if (map.containsKey("birthmonth")) {
					try {
						preferences.edit().putInt("month", Integer.valueOf(map.get("birthmonth"))).commit();						
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					
				}
				// The avatar URL is saved first, so the next onResume can show it before the
				// server replies.
				if (map.containsKey("avatar")) {
					try {
						preferences.edit().putString("avatar", map.get("avatar")).commit();
						Glide.with(MyAccountActivity.this).load(map.get("avatar")).
						transform(new GlidTransformCorner(MyAccountActivity.this, 2, 0)).into(img0);						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			super.handleMessage(msg);
		}

	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount);
		agent = new FeedbackAgent(this);
		actionBar = new ActionbarSettings(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BestToneApplication.cleraActivities(false);
				finish();
			}
		}, null);
		actionBar.setTopLeftIcon(R.drawable.back);
		actionBar.setTitle(R.string.myaccount);
		db = new Dbutils(this);
		lovefit = new LovefitImplement(this, db);
	}
	
	/**
	 * Fetches the profile on a worker thread with the stored UID, which is sent as "-1" when none
	 * is stored. A null or empty result posts nothing, so the cached values shown in onResume
	 * remain.
	 */
	void getUserData() {
		new Thread(new Runnable() {
			public void run() {
				HashMap<String, String> map = lovefit.getUserData(preferences.getInt("UID", -1)+"");
				if (map!= null && map.size() > 0) {
					handler.obtainMessage(6, map).sendToTarget();
				}
			};
		}).start();
}
	
	@Override
	protected void onResume() {
		// preferences is first set here rather than in onCreate, and getUserData just below
		// already reads it.
		preferences = getApplicationContext().getSharedPreferences("cn.raldemex.app", Context.MODE_PRIVATE);
		getUserData();
		TextView use = (TextView) findViewById(R.id.user);
		nick = (TextView) findViewById(R.id.nickname);
		img0 = (ImageView) findViewById(R.id.img0);
		try {
			// With no stored avatar the literal "avatar" is handed to Glide, and any exception
			// thrown while starting the load is only logged.
			Glide.with(this).load(preferences.getString("avatar", "avatar")).
			transform(new GlidTransformCorner(this, 2, 0)).into(img0);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		login_btn = (Button) findViewById(R.id.login_btn);
		// An ISMEMBER of 0, or none stored, means logged out, so the button offers login; any
		// other value offers logout.
		if (preferences.getInt("ISMEMBER", 0) == 0) {
			login_btn.setText(R.string.login);
		} else
			login_btn.setText(R.string.bt_logout);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout1.setOnClickListener(this);
		layout19 = (RelativeLayout) findViewById(R.id.layout19);
		layout19.setOnClickListener(this);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout2.setOnClickListener(this);
		layout0 = (RelativeLayout) findViewById(R.id.layout0);
		layout0.setOnClickListener(this);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layout3.setOnClickListener(this);
		layout4 = (RelativeLayout) findViewById(R.id.layout4);
		layout4.setOnClickListener(this);
		// The order and favourite-doctor rows are hidden, so their click cases cannot be reached
		// while they stay gone.
		layout4.setVisibility(View.GONE);
		layout5 = (RelativeLayout) findViewById(R.id.layout5);
		layout5.setOnClickListener(this);
		layout5.setVisibility(View.GONE);
		layout9 = (RelativeLayout) findViewById(R.id.layout9);
		layout9.setOnClickListener(this);
		username = preferences.getString("USERNAME", "未登录");
		// The nickname falls back to the username, which itself falls back to a fixed placeholder.
		nickname = preferences.getString("NICKNAME", username);
		use.setText(username);
		// Usernames containing "QZone" or "weibo" hide the username line while the nickname stays
		// visible.
		if (username.contains("QZone") || username.contains("weibo")) {
			use.setVisibility(View.GONE);
		}
		nick.setText(nickname);
		super.onResume();
	}
	
	/**
	 * Takes a View so it can be bound from the layout. Non-members go straight to login, and
	 * members are asked to confirm logout.
	 */
	public void exit(View view) {
		if (preferences.getInt("ISMEMBER", 0) == 0) {
			startActivity(new Intent(this,LoginActivity.class));
		}else {
			AlertDialog.Builder aDailog1 = new AlertDialog.Builder(this);
			aDailog1.setTitle(R.string.logout);
			aDailog1.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// clear() removes every key in this preferences file, including UID, ISMEMBER,
					// avatar and nickname, and the static HttpUtlis and HWPMaster credentials are
					// reset after it.
					preferences.edit().clear().commit();
					HttpUtlis.setPassword(null);
					HttpUtlis.setUserName(null);
					HWPMaster.setUserId(0);
					BestToneApplication.addActivity(MyAccountActivity.this, false);
					startActivity(new Intent(MyAccountActivity.this,LoginActivity.class));
				}
			});
			aDailog1.setNegativeButton(R.string.can, new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			aDailog1.show();
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout0:
			startActivity(new Intent(this,PersonalDataActivity.class));
			break;
		case R.id.layout1:
			startActivity(new Intent(this,AllPatient.class));
			break;
		case R.id.layout2:
			startActivity(new Intent(this,MyQuestionsActivity.class));
			break;
		case R.id.layout3:
			startActivity(new Intent(this,RegistrationRecords.class));
			break;
		case R.id.layout4:
			startActivity(new Intent(this,MyOrderActivity.class));
			break;
		case R.id.layout5:
			startActivity(new Intent(this,FavDocActivity.class));
			break;
		case R.id.layout9:
			checkUpdate(MyAccountActivity.this);
			break;
		case R.id.layout19:
			agent.startFeedbackActivity();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The worker posts exactly one message. It sends 0 when the server versionCode exceeds the
	 * installed one, and 1 when the JSON parsed but is not newer or lacks versionCode. It sends 2
	 * when the request returned null or any step threw. For example, server 12 against installed
	 * 11 gives 0, and 11 against 11 gives 1.
	 */
	private void checkUpdate(final Context context) {
		dialog = HttpUtlis.initProgressDialog(context, true, "正在检查", null);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					String json = HttpUtlis.getRequest2("http://air.appvendor.example/index.php?m=home&c=Bst&a=getLastVersion",
							null);
					if (json != null) {
						JSONObject jsonObject = new JSONObject(json);
						if (jsonObject.has("versionCode")) {
							int verCode = jsonObject.getInt("versionCode");
							PackageManager pManager = getPackageManager();
							PackageInfo pInfo = pManager.getPackageInfo(getPackageName(), 0);
							if (verCode > pInfo.versionCode) {
								handler.obtainMessage(0, jsonObject).sendToTarget();
								// Returning here keeps the failure message at the end from also
								// being sent.
								return;
							}
						}
						handler.obtainMessage(1, jsonObject).sendToTarget();
						return;
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

				handler.obtainMessage(2).sendToTarget();

			}
		});
		thread.start();
	}

	/**
	 * Only code 0 reads data, and the dots in updateContent become line breaks, so "a.b" becomes
	 * "a\nb". The download button posts message 3 with the same JSON. Every caller here passes
	 * false for showOnAvailable, so any non-zero code gets the up-to-date text.
	 */
	private void showVersion(final JSONObject data, int code, boolean showOnAvailable) {
		try {
				AlertDialog.Builder ab = new AlertDialog.Builder(this);
				ab.setTitle("检查更新");
				if(code == 0){
					String str = data.getString("updateContent").replace(".", "\n");
					ab.setMessage(" " + str);
					ab.setPositiveButton(R.string.downloadfile, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							handler.obtainMessage(3, data).sendToTarget();
						}
					});
				} else if(!showOnAvailable)
					ab.setMessage("当前已是最新版本");
				ab.setNegativeButton(R.string.ok, null);
				ab.create().show();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(getApplicationContext(), "请稍后再试", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void downloading(int progress) {
		// Called from the download thread, so the progress goes through the handler to reach the
		// ProgressDialog on the main thread.
		handler.obtainMessage(4, progress, 0).sendToTarget();
		
	}


	@Override
	public void downloaded() {
		// When the file is missing, message 5 is not sent, so the download progress dialog stays
		// open and no installer opens.
		if (file != null && file.exists()) {
			handler.obtainMessage(5).sendToTarget();
			Intent intent = new Intent(Intent.ACTION_VIEW);  
			// NEW_TASK is added to the intent that opens the APK file URI with the package-archive
			// type.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");  
			MyAccountActivity.this.startActivity(intent);
		}
	}
	
	
	
}
