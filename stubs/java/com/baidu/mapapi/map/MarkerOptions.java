package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/** 百度地图 SDK 标注选项 MarkerOptions 的替身。 */
public class MarkerOptions extends OverlayOptions {
	Bundle extraInfo;
	LatLng position;
	String title;

	public MarkerOptions extraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	/**
	 * Drops the icon, while the real options keep it to draw the marker.
	 */
	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	@Override
	Overlay create() {
		return new Marker(this);
	}
}
