/*
 * Sends three kinds of requests to the health server, each by subclassing HWPRequestTask
 * anonymously and calling execute(). They save one measurement record, fetch or delete records,
 * and fetch records over a date range. In each, onGetJsonObject adds the method's arguments to the
 * JSON the task supplies, and onFinish or onError hands the reply, or null on error, to the
 * caller's callback. With client type 2 the taskId is also sent as user_id.
 */
package cn.velmeria.hwp.manager;

import android.util.Log;

import cn.velmeria.hwp.config.HWPConstants;
import cn.velmeria.hwp.config.HttpUrlConfig;
import cn.velmeria.hwp.entity.HWPMaster;
import cn.velmeria.hwp.task.HWPRequestTask;
import cn.velmeria.hwp.util.HWPCallbackEx;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: HWPMeasureRecordManager.java
 * </p>
 */
public class HWPMeasureRecordManager {
	public static final String TAG = "HWPMeasureRecordManager";

	/**
	 * Receives the save result together with the record type it belongs to; jsonObject is null
	 * when the request failed.
	 */
	public static interface HWPOnSaveMeasureResultCallback{
		public void onSaveMesureResultStateChanged(String recordType, JSONObject jsonObject);
	}

	/**
	 * 保存测量记录
	 * @param taskId    用于区分Task，自定义
	 * @param deviceId  设备ID
	 * @param recordType    记录类型
	 * @param insertDt  数据插入时间 
	 * @param uploadDt  数据上传时间
	 * @param systolic 收缩压
	 * @param diastolic 舒张压
	 * @param isMedication  是否用药
	 * @param heartRate  心率
	 * @param bloodGlucose 血糖
	 * @param userState   测血糖用户状态
	 * @param stepNum 今日步数
	 * @param distance 记步距离
	 * @param calorie 运动消耗能量 
	 * @param stepData 步数数据(JSON数组)，为空时按空数组处理
	 * @param sleepTime 睡眠时间
	 * @param deepSleepTime  深度睡眠时间
	 * @param sleepBegin 入睡时间
	 * @param sleepEnd 起床时间
	 * @param height 身高
	 * @param temperature 体温
	 * @param weight 体重
	 * @param boneMass  骨量
	 * @param waterRate 水分百分比
	 * @param visceralFat 内脏脂肪
	 * @param protein 蛋白质
	 * @param fatRate 脂肪百分比
	 * @param muscleRate 肌肉百分比
	 * @param gender 性别
	 * @param cityName  定位城市
	 * @param onSaveMeasureResultCallback 结果回调，回传recordType
	 */
	public static void getMesureDataSave(final String taskId, final int deviceId, 
			final String recordType, final String insertDt,
			final String uploadDt, final int systolic, final int diastolic, final int isMedication,
			final int heartRate, final float bloodGlucose, final int userState,
			final int stepNum, final float distance, final float calorie, final String stepData,
			final float sleepTime, final float deepSleepTime, final String sleepBegin, final String sleepEnd,
			final int height,
			final float temperature,
			final float weight, final float boneMass, final float waterRate, final float visceralFat, final float protein, final float fatRate, final float muscleRate,
			final int gender, final String cityName, final HWPOnSaveMeasureResultCallback onSaveMeasureResultCallback) {
		// Each call creates and runs its own task. HWPMaster's pharmacy id and client type are
		// read when the task builds its JSON, not when this method is called.
		new HWPRequestTask(){

			
			@Override
			public int getOptType() {
				return HWPConstants.OPTYPE_GET_MESURE_DATA_SAVE;
			}

			@Override
			public String getTaskId() {
				return taskId;
			}

			@Override
			public JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException {
				// Logs the JSON as the task hands it in, before any field is added.
				Log.i(TAG+"->getMesureDataSave()->onGetJsonObject()->json:", jsonObject.toString());
				
				// putOpt skips a key whose value is null. Boxed numbers are never null, so only
				// the String fields here (record_type, insert_dt, upload_dt, sleep_begin,
				// sleep_end) can be left out.
				jsonObject.putOpt("device_id", deviceId);
				jsonObject.put("pharmacy_id", HWPMaster.getPharmacyId());
				jsonObject.putOpt("record_type", recordType);
				jsonObject.putOpt("insert_dt", insertDt);
				jsonObject.putOpt("upload_dt", uploadDt);
				jsonObject.putOpt("systolic_value", systolic);
				jsonObject.putOpt("diastolic_value", diastolic);
				jsonObject.putOpt("is_medication", isMedication);
				jsonObject.putOpt("heart_rate_value", heartRate);
				jsonObject.putOpt("blood_sugar", bloodGlucose);
				jsonObject.putOpt("user_state", userState);
				jsonObject.putOpt("step_num", stepNum);
				jsonObject.putOpt("distance", distance);
				// Float values are widened to double; a NaN or infinite value makes JSONObject
				// throw JSONException.
				jsonObject.put("calorie", calorie);
				// getServerType here always returns SERVER_TYPE_HEALTH, so the test depends only
				// on the client type; when it is 2, the taskId doubles as the user id.
				if(HWPMaster.getClientType() == 2 && getServerType() == HWPConstants.SERVER_TYPE_HEALTH) {
                    jsonObject.put("user_id", taskId);
                }

				// stepData must be JSON array text. Null or "" becomes an empty array, while text
				// such as "{}" makes the JSONArray constructor throw JSONException out of
				// onGetJsonObject.
				String step = stepData;
				if(step == null || "".equals(step)) {
					step = "[]";
				}
				JSONArray stepJsonArray = new JSONArray(step);
				jsonObject.put("step_data", stepJsonArray);
				jsonObject.putOpt("sleep_time", sleepTime);
				jsonObject.putOpt("deep_sleep_time", deepSleepTime);
                jsonObject.putOpt("sleep_begin", sleepBegin);
                jsonObject.putOpt("sleep_end", sleepEnd);
                jsonObject.putOpt("height", height);
                jsonObject.putOpt("temperature", temperature);
                jsonObject.putOpt("weight", weight);
                jsonObject.putOpt("bone_mass", boneMass);
                jsonObject.putOpt("water_rate", waterRate);
                jsonObject.putOpt("visceral_fat", visceralFat);
                jsonObject.put("protein_value", protein);
                jsonObject.putOpt("fat_rate", fatRate);
                jsonObject.putOpt("muscle_rate", muscleRate);
                jsonObject.put("gender", gender);
                jsonObject.put("city_name", cityName);
				return jsonObject;
			}

			@Override
			public void onFinish(JSONObject resultJson) throws JSONException {
				// recordType is passed back so one callback can tell apart the results of several
				// saves.
				onSaveMeasureResultCallback.onSaveMesureResultStateChanged(recordType, resultJson);
			}

			@Override
			public void onError() {
				// Failure is reported as null JSON with the same recordType.
				onSaveMeasureResultCallback.onSaveMesureResultStateChanged(recordType, null);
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
			public Map<String, String> onGetParams(Map<String, String> params) {
				// This request adds nothing to the form parameters and returns them unchanged.
				return params;
			}
		}.execute();
	}
	
	/**
	 * 获取或删除测量记录
	 * @param taskId    用于区分Task，自定义
	 * @param recordType   记录类型
	 * @param actType   操作类型
	 * @param symbol    请求参数symbol
	 * @param insertDt 数据插入时间
	 * @param gender 性别
	 * @param callback
	 */
	public static void getOrDelMeasureRecords(final String taskId, final int recordType, final int actType, final String symbol,
			final String insertDt, final int gender, final HWPCallbackEx callback){
		// Uses operation code 1013 directly. The request carries the record type, symbol,
		// act_type, insert time and gender.
		new HWPRequestTask(){

			@Override
			public int getOptType() {
				return 1013;
			}

			@Override
			public String getTaskId() {
				return taskId;
			}

			@Override
			public JSONObject onGetJsonObject(JSONObject jsonObject)
					throws JSONException {
				// Logs the JSON as handed in, before the request fields are added.
				Log.i(TAG+"->getOrDelMeasureRecords()->onGetJsonObject()->json:", jsonObject.toString());

				// recordType is an int here, unlike the String record_type sent by
				// getMesureDataSave.
				jsonObject.put("record_type", recordType);
				jsonObject.put("symbol", symbol);
				jsonObject.put("act_type", actType);
				jsonObject.put("insert_dt", insertDt);
				jsonObject.put("gender", gender);
				// As in the save request, taskId is sent as user_id for client type 2.
				if(HWPMaster.getClientType() == 2 && getServerType() == HWPConstants.SERVER_TYPE_HEALTH) {
					jsonObject.put("user_id", taskId);
				}
				return jsonObject;
			}

			@Override
			public void onFinish(JSONObject resultJson) throws JSONException {
				// Both outcomes report the taskId, so a shared HWPCallbackEx can match replies to
				// requests; null signals failure.
				callback.onHWPCallback(getTaskId(), resultJson);
			}

			@Override
			public void onError() {
				callback.onHWPCallback(getTaskId(), null);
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
			public Map<String, String> onGetParams(Map<String, String> params) {
				return params;
			}
		}.execute();
	}
	
	/**
	 * 获取历史数据
	 * @param taskId    用于区分Task，自定义
	 * @param recordType   记录类型，作为action_type发送
	 * @param beginDt 开始时间
	 * @param endDt 结束时间
	 * @param dataType  数据类型
	 * @param gender 性别
	 * @param callbackEx
	 */
	public static void getHistoricalMeasureRecords(final String taskId, final int recordType, final String beginDt, final String endDt,
			final int dataType, final int gender, final HWPCallbackEx callbackEx){
		// The date range is sent as the caller's begin and end strings, unparsed, together with
		// the data type and gender.
		new HWPRequestTask(){

			@Override
			public int getOptType() {
				return HWPConstants.OPTYPE_GET_MEASURE_RECORD;
			}

			@Override
			public String getTaskId() {
				return taskId;
			}

			@Override
			public JSONObject onGetJsonObject(JSONObject jsonObject)
					throws JSONException {
				// Logs the JSON as handed in, before the range fields are added.
				Log.i(TAG+"->getHistoricalMeasureRecords()->onGetJsonObject()->json:", jsonObject.toString());
				
				jsonObject.put("action_type", recordType);
				jsonObject.put("begin_date", beginDt);
				jsonObject.put("end_date", endDt);
				jsonObject.put("data_type", dataType);
				jsonObject.put("gender", gender);
				// The same client-type-2 rule applies, with taskId sent as user_id.
				if(HWPMaster.getClientType() == 2 && getServerType() == HWPConstants.SERVER_TYPE_HEALTH) {
					jsonObject.put("user_id", taskId);
				}
				return jsonObject;
			}

			@Override
			public void onFinish(JSONObject resultJson) throws JSONException {
				// Replies are tagged with taskId, and onError sends null under the same id.
				callbackEx.onHWPCallback(getTaskId(), resultJson);
			}

			@Override
			public void onError() {
				callbackEx.onHWPCallback(getTaskId(), null);
			}

			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				return params;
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
}
