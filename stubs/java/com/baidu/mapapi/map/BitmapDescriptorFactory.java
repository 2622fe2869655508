package com.baidu.mapapi.map;

import android.view.View;

/** 百度地图 SDK BitmapDescriptorFactory 的替身：替身地图不画图标。 */
public class BitmapDescriptorFactory {
	/**
	 * Ignores the view; the real factory renders it into a bitmap.
	 */
	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor();
	}
}
