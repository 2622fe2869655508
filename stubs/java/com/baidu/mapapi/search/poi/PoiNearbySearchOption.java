package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

/** 百度地图 SDK 周边检索参数 PoiNearbySearchOption 的替身。 */
public class PoiNearbySearchOption {
	String keyword;
	int pageCapacity = 10, pageNum, radius = 1000;
	LatLng location;

	public PoiNearbySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiNearbySearchOption pageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
		return this;
	}

	public PoiNearbySearchOption pageNum(int pageNum) {
		this.pageNum = pageNum;
		return this;
	}

	public PoiNearbySearchOption location(LatLng location) {
		this.location = location;
		return this;
	}

	/** 检索半径（米） */
	public PoiNearbySearchOption radius(int radius) {
		this.radius = radius;
		return this;
	}
}
