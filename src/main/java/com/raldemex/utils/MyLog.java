/*
 * Passes verbose log messages straight to Log.v.
 */
package com.raldemex.utils;

import android.util.Log;

/**
 * 日志
 */
public class MyLog {

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
