/*
 * Both static methods send a health-server request by building an anonymous HWPRequestTask,
 * filling in its hooks and calling execute() on it. onGetJsonObject adds the method's own fields
 * to the JSON body. getOptType, getServerUrl and getServerType pick the operation and target, and
 * getTaskId tags the request. Results go back to the caller's callback from onFinish, while
 * onError reports a failure value instead.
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
 * 账号管理类
 */
public class HWPAccountManager {

	public static void modifyPwd(final String taskId, final int gender,final String newPwd, final OnHWPModifyPwdCallback callback) {

		new HWPRequestTask() {

			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				return params;
			}

			@Override
			public JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException {
				// old_pwd is always sent as an empty string, so only new_pwd and gender carry
				// caller data.
				jsonObject.put("old_pwd", "");
				jsonObject.put("new_pwd", newPwd);
				jsonObject.put("gender", gender);
				return jsonObject;
			}

			@Override
			public void onFinish(JSONObject resultJson) throws JSONException {
				// optInt returns 0 when "code" is missing or not numeric, so a response without a
				// code reaches the callback as 0.
				callback.onHWPModifyPwdStateChanged(resultJson.optInt("code"));
			}

			@Override
			public void onError() {
				// Only a code reaches this callback, never the response body, so a failure shows
				// up solely as HEALTH_FAILED_CODE.
				callback.onHWPModifyPwdStateChanged(HWPConstants.HEALTH_FAILED_CODE);
			}

			@Override
			public String getTaskId() {
				return taskId;
			}

			@Override
			public int getOptType() {
				return HWPConstants.OPTYPE_MODIFY_PWD;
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
	 * 获取39登录信息
	 */
	public static void get39LoginInfo(final String taskId,final HWPCallback callback) {
		new HWPRequestTask() {
			
			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				return params;
			}
			
			@Override
			public JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException {
				// gender is fixed at 0 here rather than taken from the caller.
				jsonObject.put("gender", 0);
				return jsonObject;
			}
			
			@Override
			public void onFinish(JSONObject resultJson) throws JSONException {
				callback.onHWPCallback(resultJson);
			}
			
			@Override
			public void onError() {
				// A null argument is how the callback learns the request failed, so
				// implementations must null-check before reading fields.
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
				return HWPConstants.OPTYPE_GET_39_LOGIN_INFO;
			}
		}.execute();
	}
	
	/**
	 * Callback for modifyPwd that receives either the server's code or HEALTH_FAILED_CODE.
	 */
	public interface OnHWPModifyPwdCallback {

		/**
		 * 账号服务--修改密码回调
		 * 
		 * @param code
		 *            请求结构码
		 */
		void onHWPModifyPwdStateChanged(int code);
	}
}
