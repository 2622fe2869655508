package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** 百度地图 SDK 路线的一段 RouteStep 的替身：起止点。 */
public class RouteStep {
	private final LatLng entrance, exit;

	public RouteStep(LatLng entrance, LatLng exit) {
		this.entrance = entrance;
		this.exit = exit;
	}

	public LatLng getEntrance() {
		return entrance;
	}

	public LatLng getExit() {
		return exit;
	}
}
