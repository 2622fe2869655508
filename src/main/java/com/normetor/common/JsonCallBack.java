package com.normetor.common;

import org.json.JSONObject;

/** 数据回调: statusCode 0 成功, 30001 无结果, 30002 无网络 */
public interface JsonCallBack {
	void jsonLoaded(int statusCode, JSONObject jsonObject);
}
