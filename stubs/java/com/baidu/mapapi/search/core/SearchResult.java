package com.baidu.mapapi.search.core;

/** 百度地图 SDK 检索结果基类 SearchResult 的替身：错误码。 */
public class SearchResult {
	/**
	 * There are only four codes; the real enum also has network and key errors.
	 */
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, AMBIGUOUS_ROURE_ADDR
	}

	public ERRORNO error;

	protected SearchResult(ERRORNO error) {
		this.error = error;
	}
}
