package com.baidu.mapapi.search.route;

/** 百度地图 SDK 路线检索回调接口的替身：本应用实现的三种路线。 */
public interface OnGetRoutePlanResultListener {
	void onGetDrivingRouteResult(DrivingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetWalkingRouteResult(WalkingRouteResult result);
}
