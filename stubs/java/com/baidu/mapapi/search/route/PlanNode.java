package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

/** 百度地图 SDK 路线起终点 PlanNode 的替身：只有按坐标给出的点。 */
public class PlanNode {
	final LatLng location;

	private PlanNode(LatLng location) {
		this.location = location;
	}

	public static PlanNode withLocation(LatLng location) {
		return new PlanNode(location);
	}
}
