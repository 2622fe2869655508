package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

/** 百度地图 SDK 公交路线结果的替身。 */
public class TransitRouteResult extends RouteResult {
	TransitRouteResult(RouteLine line) {
		super(line);
	}
}
