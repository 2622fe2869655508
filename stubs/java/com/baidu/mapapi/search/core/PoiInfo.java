package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** 百度地图 SDK 兴趣点 PoiInfo 的替身：名称、地址、位置。 */
public class PoiInfo {
	public String name;
	public String address;
	public LatLng location;
}
