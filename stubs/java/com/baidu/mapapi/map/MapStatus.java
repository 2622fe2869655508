package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** 百度地图 SDK 地图状态 MapStatus 的替身：中心点和缩放级别。 */
public class MapStatus {
	/**
	 * Only the centre and zoom are kept; the real status also holds rotation and overlook.
	 */
	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
