/*
 * Wraps four health-server device requests and one image download. Each request method builds an
 * anonymous HWPRequestTask. Its onGetJsonObject adds that method's fields, its getOptType names
 * the operation, and its onFinish or onError hands the response, or null on error, to the caller's
 * callback. getSupportDevices uses the single-argument HWPCallback. The GSM methods use
 * HWPCallbackEx and also pass back the caller's task id, so one callback can tell requests apart.
 * downloadDeviceImg instead builds a URL by hand, fetches the file through HWPFileManager and
 * reports whether the fetch code was 0.
 */
package cn.velmeria.hwp.manager;

import cn.velmeria.hwp.config.HWPConstants;
import cn.velmeria.hwp.config.HttpUrlConfig;
import cn.velmeria.hwp.task.HWPRequestTask;
import cn.velmeria.hwp.util.HWPCallback;
import cn.velmeria.hwp.util.HWPCallbackEx;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询设备支持类
 */
public class HWPDeviceManager {

	public static void getSupportDevices(final String taskId, final String symbol,
			final String token, final HWPCallback callback) {

		new HWPRequestTask() {

			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				return params;
			}

			@Override
			public JSONObject onGetJsonObject(JSONObject jsonObject)
					throws JSONException {
				// gender is sent as 0 and phone_os as 1, neither taken from the caller.
				jsonObject.put("symbol", symbol);
				jsonObject.put("gender", 0);
				jsonObject.put("token", token);
				jsonObject.put("phone_os",1);
				return jsonObject;
			}

			@Override
			public void onFinish(JSONObject resultJson) throws JSONException {
				callback.onHWPCallback(resultJson);
			}

			@Override
			public void onError() {
				callback.onHWPCallback(null);
			}

			@Override
			public String getTaskId() {
				return taskId;
			}

			@Override
			public int getOptType() {
				// The operation number is written as a literal rather than taken from
				// HWPConstants.
				return 1012;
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
	 * actionType is passed through unchanged, so the caller chooses the action; the callback gets
	 * taskId with the response, or null on error.
	 */
	public static void bindOrUnbindGsmDevice(final String taskId,
			final int deviceType, final String deviceSn, final int actionType,int gender,
			final HWPCallbackEx callback) {
		new HWPRequestTask() {

			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				return params;
			}

			@Override
			public JSONObject onGetJsonObject(JSONObject jsonObject)
					throws JSONException {
				jsonObject.put("device_type", deviceType);
				jsonObject.put("device_sn", deviceSn);
				jsonObject.put("action_type", actionType);
				jsonObject.put("gender", gender);

				return jsonObject;
			}

			@Override
			public void onFinish(JSONObject resultJson) throws JSONException {
				callback.onHWPCallback(getTaskId(), resultJson);
			}

			@Override
			public void onError() {
				callback.onHWPCallback(getTaskId(), null);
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
				return HWPConstants.OPTYPE_GET_BIND_OR_UNBIND_GSM_DEVICE;
			}
		}.execute();
	}

	/**
	 * Looks up binding information by device serial number; the response is handed over unparsed.
	 */
	public static void getGsmDeviceBinderBySn(final String taskId,int gender,
			final String deviceSn, final HWPCallbackEx callback) {
		new HWPRequestTask() {

			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				return params;
			}

			@Override
			public JSONObject onGetJsonObject(JSONObject jsonObject)
					throws JSONException {
				jsonObject.put("device_sn", deviceSn);
				jsonObject.put("gender", gender);

				return jsonObject;
			}

			@Override
			public void onFinish(JSONObject resultJson) throws JSONException {
				callback.onHWPCallback(getTaskId(), resultJson);
			}

			@Override
			public void onError() {
				callback.onHWPCallback(getTaskId(), null);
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
				return HWPConstants.OPTYPE_GET_BINDER_BY_GSM_SN;
			}
		}.execute();
	}

	/**
	 * userId comes from the caller here, not from HWPMaster, so any user's bound devices can be
	 * queried by id.
	 */
	public static void getBindedGsmDevices(final String taskId,
			final int userId,
			final int gender,final HWPCallbackEx callback) {
		new HWPRequestTask() {

			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				return params;
			}

			@Override
			public JSONObject onGetJsonObject(JSONObject jsonObject)
					throws JSONException {
				jsonObject.put("user_id", userId);
				jsonObject.put("gender", gender);
				return jsonObject;
			}

			@Override
			public void onFinish(JSONObject resultJson) throws JSONException {
				callback.onHWPCallback(getTaskId(), resultJson);
			}

			@Override
			public void onError() {
				callback.onHWPCallback(getTaskId(), null);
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
				return HWPConstants.OPTYPE_GET_BINDED_GSM_DEVICES;
			}
		}.execute();
	}

	/**
	 * 下载图片
	 */
	public static boolean downloadDeviceImg(String taskFlag, String fileName,String filePath) {
		// The URL is the avatar file server base followed directly by the op type, then "/5/" and
		// the file name. No separator is added between the base and the op type, so the base must
		// end with one.
		StringBuffer buffer = new StringBuffer(HttpUrlConfig.getAvatarFileServerUrl());
		buffer.append(HWPConstants.OPTYPE_DOWNLOAD_DEVICEIMG);
		buffer.append("/").append(5).append("/").append(fileName);
		// fileName serves both as the last URL segment and as the local file name under filePath.
		int code = HWPFileManager.getFileFromServer(taskFlag, buffer.toString(), fileName, filePath);
		// Only code 0 counts as success; every other code returns false.
		if (code == 0) return true;
		return false;
	}
}
