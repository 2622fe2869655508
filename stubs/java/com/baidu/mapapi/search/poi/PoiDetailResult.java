package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** 百度地图 SDK 兴趣点详情结果的替身：本应用从不检索详情，替身也从不给出它。 */
public class PoiDetailResult extends SearchResult {
	private final String name, address;

	PoiDetailResult(ERRORNO error, String name, String address) {
		super(error);
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
