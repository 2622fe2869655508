package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** 百度地图 SDK 路线的一段 RouteStep 的替身：起止点、说明、距离（米）、耗时（秒）。 */
public class RouteStep {
	private final LatLng entrance, exit;
	private final String instructions;
	private final int distance, duration;

	public RouteStep(LatLng entrance, LatLng exit, String instructions, int distance, int duration) {
		this.entrance = entrance;
		this.exit = exit;
		this.instructions = instructions;
		this.distance = distance;
		this.duration = duration;
	}

	public LatLng getEntrance() {
		return entrance;
	}

	public LatLng getExit() {
		return exit;
	}

	public String getInstructions() {
		return instructions;
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}
}
