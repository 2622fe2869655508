/*
 * Shows a full-screen animated splash and, in the background, logs in with saved credentials,
 * takes one location fix and caches nearby hospitals for the resolved city. onCreate starts the
 * location client and posts a message delayed by 3000 ms; on message 0 the handler starts or stops
 * the step service according to settings and opens HomeTabActivity. When a location arrives,
 * onChanged stops the client, maps the city and province names to an area id through lovefit,
 * saves it to preferences and calls prepare. prepare fills the local hospital table on its own
 * thread when the table has no rows for that city, using the cityid set by the location thread.
 */
package com.raldemex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.raldemex.R;
import com.raldemex.interface_.RaldeMexApi;
import com.raldemex.interface_.JiuKangImplement;
import com.raldemex.interface_.LovefitImplement;
import com.raldemex.interface_.NanJingImplement;
import com.raldemex.interface_.OnLocationChanged;
import com.raldemex.listener.BaiduLocationListenner;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;
import com.raldemex.view.GifView;
import com.drariro.android.lovewalk.bluetooth.service.StepService;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 闪屏页
 */
public class SplashActivity extends Activity implements OnLocationChanged {
	/**
	 * bstPreference holds login, city and member settings; share only holds the first-launch flag.
	 */
	private SharedPreferences bstPreference, share;
	ImageView imageView;
	BDLocation currentLocation;
	LocationClient mLocClient;
	BaiduLocationListenner myListener;
	private String cityid;
	private Dbutils db;
	private LovefitImplement lovefit;
	private NanJingImplement nanjing;
	private JiuKangImplement jiukang;
	/** 是否第一次进入 */
	private boolean isFirstIn = false;
	/**
	 * Runs on the main thread, so it may start activities; only message 0 has a case.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 处理消息
			switch (msg.what) {
			case 0:
				SharedPreferences sharedPreferences = SplashActivity.this
						.getSharedPreferences("cn.raldemex.app",
								SplashActivity.MODE_MULTI_PROCESS);
				// Both ISMEMBER branches open HomeTabActivity, so the value does not change where
				// the user goes.
				int ismember=sharedPreferences.getInt("ISMEMBER", 0);
				// Applies the step setting before the splash closes.
				StartDrariroService(SplashActivity.this);
				if (ismember == 0) {
					Intent intent = new Intent(SplashActivity.this,
							HomeTabActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(SplashActivity.this,
							HomeTabActivity.class);
					startActivity(intent);
					finish();
				}

				break;
			}

			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window w=this.getWindow();
		// Hiding the navigation bar needs API 14 or newer, so older devices get only the
		// fullscreen flag below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		    WindowManager.LayoutParams attrs = w.getAttributes();
		    attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		    w.setAttributes(attrs);
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.splash);
		GifView gif = (GifView) findViewById(R.id.gif);
		gif.setMovieResource(R.raw.movie);

		bstPreference = this.getSharedPreferences("cn.raldemex.app",
				Activity.MODE_MULTI_PROCESS);
		share = this.getSharedPreferences("first_splash",
				Activity.MODE_MULTI_PROCESS);
		isFirstIn = share.getBoolean("isFirstIn", true);
		db = new Dbutils(this);
		nanjing = new NanJingImplement(this);
		jiukang = new JiuKangImplement(this);
		// A failure while starting location is caught, so the delayed message is still posted and
		// the splash still moves on.
		try {
			getLocationOnce();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// isFirstIn defaults to true when the flag was never saved, which selects message 0.
		if (isFirstIn) {
			mHandler.sendEmptyMessageDelayed(0, 3000);
		} else {
			mHandler.sendEmptyMessageDelayed(-1, 3000);

		}
		lovefit = new LovefitImplement(this, db);
		userLogin();
	}

	/**
	 * Credentials are read from preferences with "" when absent. Both are set on HttpUtlis before
	 * the login call, off the main thread because it goes over the network.
	 */
	void userLogin() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpUtlis.setUserName(bstPreference.getString("USERNAME", ""));
					HttpUtlis.setPassword(bstPreference.getString("PASSWORD", ""));
					RaldeMexApi.loginRaldemex(
							bstPreference.getString("USERNAME", ""),
							bstPreference.getString("PASSWORD", ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 开始百度定位，获取当前位置
	 */
	private void getLocationOnce() {
		myListener = new BaiduLocationListenner();
		myListener.setOnLocationChanged(this);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		// GPS is on, coordinates use gcj02 and addresses are requested, since onChanged needs city
		// and province names. The 60000 ms scan span would repeat fixes, but onChanged stops the
		// client after the first one.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02"); // 设置坐标类型
		option.setScanSpan(60000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void onDestroy() {
		// Guarded because mLocClient is null if getLocationOnce failed, and onChanged may already
		// have stopped and unregistered it.
		try {
			mLocClient.stop();
			mLocClient.unRegisterLocationListener(myListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * 按当前城市编码准备附近的医院
	 */
	void prepare() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<HashMap<String, String>> rs;
				// The local cache wins: one or more stored hospitals for this city means no
				// network fetch.
				rs = db.getExhospital(cityid);
				if (rs != null && rs.size() >= 1){
					return;
				}
				try {
					// The hospital source is chosen by city: cities that Dbutils marks as JiuKang
					// use jiukang, all others use nanjing.
					if(Dbutils.isJiuKangCity(cityid))
						rs = jiukang.getHosp(cityid, 0);
					else
						rs = nanjing.getHosp(cityid, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Saves only when the fetch returned at least two entries; a single entry is not
				// stored.
				if(rs==null || rs.size()<=1){
					return;
				}
				for(HashMap<String, String> map:rs){
					db.saveExHospital(map.get("hosp_addr"),
							map.get("_id"), map.get("hosp_tel"),
							map.get("hosp_level"), map.get("hosp_url"),
							map.get("_name"), map.get("hosp_savetime"),
							map.get("cityid"));
				}
			}
		}).start();
		
	}

	@Override
	public void onChanged(final BDLocation location) {
		// Stopping here makes the lookup run once per launch.
		mLocClient.stop();
		mLocClient.unRegisterLocationListener(myListener);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String str = location.getCity();
					String pro = location.getProvince();
					// Suffixes are removed so names match the area table: "江苏省" becomes "江苏" and
					// "南京市" becomes "南京".
					if (str != null) {
						if (pro.contains("省"))
							pro = pro.replace("省", "");
						if (str.contains("市"))
							str = str.replace("市", "");
						HashMap<String, String> rs = lovefit
								.getAreaIdByName(str, pro);
						if (rs != null && rs.size() > 0) {
							// areaid is parsed to an int and written back as text, so "025" would
							// be stored as "25".
							int id = Integer.valueOf(rs.get("areaid"));
							cityid = id + "";
							bstPreference.edit().putString("CityID", id + "").commit();
							bstPreference.edit().putString("CityName", str).commit();
							prepare();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}
	
	/**
	 * softstep equal to 1 starts StepService. Any other value, including a missing key, broadcasts
	 * "DrariroConfig" with command 2 and then stops the service.
	 */
	static void StartDrariroService(Context context) {
		SharedPreferences share = context.getSharedPreferences("cn.raldemex.app",
				android.app.Activity.MODE_MULTI_PROCESS);
		Intent intentstep = new Intent(context,
				StepService.class);
		Intent intentdct = new Intent("DrariroConfig");
		intentdct.putExtra("command", 2);

		if (share.getInt("softstep", 0) == 1) {
			context.startService(intentstep);
		} else {
			try {
				context.sendBroadcast(intentdct);
				context.stopService(intentstep);
			} catch (Exception nullpoint) {
				nullpoint.printStackTrace();
			}
		}
	}
}
