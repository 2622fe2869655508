package cn.velmeria.hwp.util;

import org.json.JSONObject;

/** 带taskId的请求回调, 出错时json为null */
public interface HWPCallbackEx {
	void onHWPCallback(String taskId, JSONObject json);
}
