package com.baidu.mapapi.search.core;

/** 百度地图 SDK 建议城市 CityInfo 的替身。 */
public class CityInfo {
	public String city;
}
