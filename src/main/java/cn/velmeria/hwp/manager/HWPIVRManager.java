/*
 * Requests the IVR list by handing an anonymous HWPRequestTask to execute(). The task adds symbol,
 * a fixed gender and the last-update time to the request JSON, then hands the server's reply, or
 * null on error, to the caller's callback.
 */
package cn.velmeria.hwp.manager;

import cn.velmeria.hwp.config.HWPConstants;
import cn.velmeria.hwp.config.HttpUrlConfig;
import cn.velmeria.hwp.task.HWPRequestTask;
import cn.velmeria.hwp.util.HWPCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音提醒业务处理类
 *
 */
public class HWPIVRManager {

	/**
	 * 获取语音提醒列表
	 * @param taskId    用于区分Task，自定义
	 * @param symbol  请求参数symbol
	 * @param lastUpdateDt  最后更新时间，format：yyyy-MM-dd HH:mm:ss
	 * @param callback  
	 */
	public static void getIVRList(final String taskId, final String symbol, final String lastUpdateDt, final HWPCallback callback) {
		new HWPRequestTask(){
			
			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				return params;
			}

			@Override
			public JSONObject onGetJsonObject(JSONObject jsonObject)
					throws JSONException {
				jsonObject.put("symbol", symbol);
				// gender is always sent as 0, whatever the caller wants.
				jsonObject.put("gender", 0);
				jsonObject.put("last_upt_dt", lastUpdateDt);
				return jsonObject;
			}

			@Override
			public void onFinish(JSONObject resultJson) throws JSONException {
				callback.onHWPCallback(resultJson);
			}

			@Override
			public void onError() {
				// Failure reaches the callback as null, so the callback must treat null as an
				// error.
				callback.onHWPCallback(null);
			}

			@Override
			public String getTaskId() {
				return taskId;
			}

			@Override
			public String getServerUrl() {
				return HttpUrlConfig.getServerUrl();
			}

			@Override
			public int getServerType() {
				return HWPConstants.SERVER_TYPE_HEALTH;
			}

			@Override
			public int getOptType() {
				return HWPConstants.OPTYPE_GET_IVR_LIST;
			}
			
		}.execute();
	}
}
