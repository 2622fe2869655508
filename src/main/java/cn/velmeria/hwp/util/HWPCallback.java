package cn.velmeria.hwp.util;

import org.json.JSONObject;

/** 请求回调, 出错时json为null */
public interface HWPCallback {
	void onHWPCallback(JSONObject json);
}
