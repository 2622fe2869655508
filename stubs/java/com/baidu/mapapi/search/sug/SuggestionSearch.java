package com.baidu.mapapi.search.sug;

/** 百度地图 SDK 输入提示检索 SuggestionSearch 的替身：本应用只注册监听，从不检索。 */
public class SuggestionSearch {
	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	/**
	 * Drops the listener; the Baidu SDK keeps it and calls it with each suggestion result.
	 */
	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
	}
}
