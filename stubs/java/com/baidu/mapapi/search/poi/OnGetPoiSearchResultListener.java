package com.baidu.mapapi.search.poi;

/** 百度地图 SDK 兴趣点检索回调接口的替身。 */
public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
