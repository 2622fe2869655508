package com.baidu.mapapi.search.core;

import java.util.List;

/** 百度地图 SDK 路线 RouteLine 的替身：各段路，全程距离（米）和耗时（秒）为各段之和。 */
public class RouteLine {
	private final List<RouteStep> steps;

	public RouteLine(List<RouteStep> steps) {
		this.steps = steps;
	}

	public List<RouteStep> getAllStep() {
		return steps;
	}

	public int getDistance() {
		int d = 0;
		for (RouteStep s : steps)
			d += s.getDistance();
		return d;
	}

	public int getDuration() {
		int d = 0;
		for (RouteStep s : steps)
			d += s.getDuration();
		return d;
	}
}
