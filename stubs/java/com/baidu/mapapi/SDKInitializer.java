package com.baidu.mapapi;

import android.content.Context;

/** 百度地图 SDK 初始化 SDKInitializer 的替身：替身地图无需初始化，什么也不做。 */
public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
