package com.normetor.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.velmeria.hwp.config.HttpUrlConfig;
import cn.velmeria.hwp.util.FileUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/** 电商数据SDK的公共方法 */
public class CommonFun {

	/** 是否有可用网络 */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getPName(Context context) {
		return context.getPackageName();
	}

	/** 读取应用的meta-data, 没有时为null */
	public static String getKey(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get(name);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 同步GET, 返回JSON对象, 任何失败返回null */
	public static JSONObject get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(HttpUrlConfig.route(url)).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != 200) return null;
			return new JSONObject(FileUtils.getStringBySream(conn.getInputStream()));
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
