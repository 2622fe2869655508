package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

/** 百度地图 SDK 步行路线结果的替身。 */
public class WalkingRouteResult extends RouteResult {
	WalkingRouteResult(RouteLine line) {
		super(line);
	}
}
