package cn.velmeria.hwp.util;

import android.util.Log;

import cn.velmeria.hwp.config.HWPConstants;

/** 日志 */
public class HWPLoger {

	public static void log(String tag, String msg) {
		Log.i(HWPConstants.HEALTH_LOG_TAG, tag + ": " + msg);
	}
}
