package com.baidu.mapapi.search.core;

import java.util.List;

/** 百度地图 SDK 路线 RouteLine 的替身：各段路。 */
public class RouteLine {
	private final List<RouteStep> steps;

	public RouteLine(List<RouteStep> steps) {
		this.steps = steps;
	}

	/**
	 * Only the steps are kept; the real route line also reports distance and duration.
	 */
	public List<RouteStep> getAllStep() {
		return steps;
	}
}
