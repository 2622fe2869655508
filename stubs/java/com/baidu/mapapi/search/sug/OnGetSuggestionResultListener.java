package com.baidu.mapapi.search.sug;

/** 百度地图 SDK 输入提示回调接口的替身。 */
public interface OnGetSuggestionResultListener {
	void onGetSuggestionResult(SuggestionResult result);
}
