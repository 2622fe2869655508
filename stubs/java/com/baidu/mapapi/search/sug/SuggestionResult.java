package com.baidu.mapapi.search.sug;

/** 百度地图 SDK 输入提示结果 SuggestionResult 的替身：本应用从不发起输入提示检索。 */
public class SuggestionResult {
}
