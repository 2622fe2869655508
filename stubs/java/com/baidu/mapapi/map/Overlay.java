package com.baidu.mapapi.map;

/** 百度地图 SDK 覆盖物 Overlay 的替身：记得自己所在的地图，可以移除。 */
public class Overlay {
	BaiduMap map;

	public void remove() {
		if (map != null)
			map.overlays.remove(this);
		map = null;
	}
}
