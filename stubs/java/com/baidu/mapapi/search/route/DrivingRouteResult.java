package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

/** 百度地图 SDK 驾车路线结果的替身。 */
public class DrivingRouteResult extends RouteResult {
	DrivingRouteResult(RouteLine line) {
		super(line);
	}
}
