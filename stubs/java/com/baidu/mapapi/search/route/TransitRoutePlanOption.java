package com.baidu.mapapi.search.route;

/** 百度地图 SDK 公交路线检索参数的替身：另有所在城市。 */
public class TransitRoutePlanOption extends RoutePlanOption<TransitRoutePlanOption> {
	String city;

	public TransitRoutePlanOption city(String city) {
		this.city = city;
		return this;
	}
}
