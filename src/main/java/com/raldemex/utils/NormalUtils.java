/*
 * Returns true when there is an active network that is connected or connecting, and false when
 * there is no active network.
 */
package com.raldemex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 常用方法
 */
public class NormalUtils {

	/** 是否有网络 (正在连接也算) */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}
}
