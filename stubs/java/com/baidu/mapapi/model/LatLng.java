package com.baidu.mapapi.model;

/** 百度地图 SDK 经纬度 LatLng 的替身。 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
