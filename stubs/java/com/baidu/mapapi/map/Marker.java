package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/** 百度地图 SDK 标注 Marker 的替身。 */
public class Marker extends Overlay {
	/**
	 * Read-only, unlike the SDK's Marker.
	 */
	private final MarkerOptions o;

	Marker(MarkerOptions options) {
		o = options;
	}

	public String getTitle() {
		return o.title;
	}

	public Bundle getExtraInfo() {
		return o.extraInfo;
	}

	public LatLng getPosition() {
		return o.position;
	}
}
