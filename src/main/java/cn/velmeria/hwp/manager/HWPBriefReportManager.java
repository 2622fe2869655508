/*
 * Requests a brief report from the health server by building an anonymous HWPRequestTask and
 * calling execute(). Its JSON body carries the report date, birthday, gender, home flag and token.
 * The report date doubles as the task id, so the callback's taskId tells which date a result
 * belongs to. onFinish passes the code with the full response, and onError passes
 * HEALTH_FAILED_CODE with a null body.
 */
package cn.velmeria.hwp.manager;

import cn.velmeria.hwp.config.HWPConstants;
import cn.velmeria.hwp.config.HttpUrlConfig;
import cn.velmeria.hwp.task.HWPRequestTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简报管理类
 */
public class HWPBriefReportManager {

	public static void getBriefReport(final String reportDate,final String birthday,final int gender,final String token,final int isHome, final HWPOnGetBriefReportCallback callback) {

		new HWPRequestTask() {

			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				return params;
			}

			@Override
			public JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException {
				jsonObject.put("rpt_date", reportDate);
				jsonObject.put("birthday", birthday);
				jsonObject.put("gender", gender);
				jsonObject.put("is_home", isHome);
				jsonObject.put("token", token);
				return jsonObject;
			}

			@Override
			public void onFinish(JSONObject resultJson) throws JSONException {
				// The default is -1 here, unlike optInt's usual 0, so a response without a code
				// never comes out as 0.
				int result = resultJson.optInt("code", -1);
				callback.onGetBriefReportStateChanged(result,getTaskId(),resultJson);
			}

			@Override
			public void onError() {
				callback.onGetBriefReportStateChanged(HWPConstants.HEALTH_FAILED_CODE,getTaskId(),null);
			}

			@Override
			public String getTaskId() {
				return reportDate;
			}

			@Override
			public int getOptType() {
				return HWPConstants.OPTYPE_GET_MY_HEALTH;
			}

			@Override
			public String getServerUrl() {
				return HttpUrlConfig.getServerUrl();
			}

			@Override
			public int getServerType() {
				return HWPConstants.SERVER_TYPE_HEALTH;
			}
		}.execute();
	}


	/**
	 * Callers get the code, the report date as taskId and the response, which is null on error.
	 */
	public interface HWPOnGetBriefReportCallback {
		 void onGetBriefReportStateChanged(int code,String taskId,JSONObject json);
	}
}
