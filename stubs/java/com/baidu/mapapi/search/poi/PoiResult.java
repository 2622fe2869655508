package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/** 百度地图 SDK 兴趣点检索结果 PoiResult 的替身：本页的兴趣点；替身只有一座城市的数据，没有建议城市。 */
public class PoiResult extends SearchResult {
	/**
	 * No page counts, which the SDK's PoiResult also reports.
	 */
	private final List<PoiInfo> pois;

	PoiResult(ERRORNO error, List<PoiInfo> pois) {
		super(error);
		this.pois = pois;
	}

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	public List<CityInfo> getSuggestCityList() {
		return new ArrayList<CityInfo>();
	}
}
