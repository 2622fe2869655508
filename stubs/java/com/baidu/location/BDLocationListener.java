package com.baidu.location;

/** 百度定位 SDK（旧版）定位回调接口的替身：只有本应用实现的两个方法。 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
