/*
 * Static request methods for drug data and health keywords, each building a one-off anonymous
 * HWPRequestTask subclass and calling execute on it. The subclass describes the request through
 * hooks: onGetParams fills a string map, onGetJsonObject may add fields to a JSON object, and
 * getServerUrl, getServerType, getOptType and getTaskId choose the target. Drug methods use the
 * YPT server type with string params and opt type 0. The disease, symptom and hot-word methods use
 * the health server type, put token and gender into the JSON object and pass the caller's task id.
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
 * Holds no state, and every method is static; each request method creates a fresh task, so
 * separate calls share no request object.
 */
public class HWPDrugsManager {
	/**
	 * 获取药品列表
	 * @param word 药品名称
	 * @param tag 药品标签
	 * @param callback
	 */
	public static void getDrugs(final String word, final String tag, final int limit, final int curPage, final HWPCallback callback)
	{
		// getDrugs itself returns nothing; the outcome reaches the caller only through callback,
		// from onFinish or onError.
		new HWPRequestTask() {
			
			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				// word is put as given, even when null or empty, unlike tag below.
				params.put("word", word);
				// The tags key is left out entirely when tag is null or empty, so it is absent
				// rather than blank.
				if(tag != null && !"".equals(tag))
					params.put("tags", tag);
				// Ints become strings by concatenation, e.g. limit 20 and curPage 1 are sent as
				// "20" and "1".
				params.put("limit", "" + limit);
				params.put("curPage", "" + curPage);
				return params;
			}
			
			@Override
			public JSONObject onGetJsonObject(JSONObject jObj) throws JSONException {
				// The object is returned untouched because this request carries its data only in
				// params.
				return jObj;
			}
			
			@Override
			public void onFinish(JSONObject result) throws JSONException {
				// A successful finish passes the result straight through, so callers must handle
				// both a real object and the null sent by onError.
				callback.onHWPCallback(result);
			}
			
			@Override
			public void onError() {
				// Failure is reported as a null result, so the callback cannot tell what kind of
				// error occurred.
				callback.onHWPCallback(null);
			}
			
			@Override
			public String getTaskId() {
				// The YPT requests return null or an empty string here; only the health requests
				// return a caller-supplied task id.
				return null;
			}
			
			@Override
			public String getServerUrl() {
				return HttpUrlConfig.getYptDrugsUrl();
			}
			
			@Override
			public int getServerType() {
				return HWPConstants.SERVER_TYPE_YPT;
			}
			
			@Override
			public int getOptType() {
				// 0 is used by every YPT request in this class; only the health requests set a
				// named opt type constant.
				return 0;
			}
		}.execute();
	}
	
	
	/***
	 * 获取药品说明书
	 * @param DrugId
	 * @param UserId
	 * @param callback
	 */
	public static void getDrugInstructions(final int DrugId, final int UserId, final HWPCallback callback)
	{
		new HWPRequestTask() {
			
			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				// Both ids are sent as decimal strings, e.g. DrugId 123 gives "123".
				params.put("id",  DrugId + "");
				params.put("userId",  UserId + "");
				return params;
			}
			
			@Override
			public JSONObject onGetJsonObject(JSONObject jObj) throws JSONException {
				return jObj;
			}
			
			@Override
			public void onFinish(JSONObject result) throws JSONException {
				callback.onHWPCallback(result);
			}
			
			@Override
			public void onError() {
				callback.onHWPCallback(null);
			}
			
			@Override
			public String getTaskId() {
				return null;
			}
			
			@Override
			public String getServerUrl() {
				return HttpUrlConfig.getYptDrugInstructionsUrl();
			}
			
			@Override
			public int getServerType() {
				return HWPConstants.SERVER_TYPE_YPT;
			}
			
			@Override
			public int getOptType() {
				return 0;
			}
		}.execute();
		
	}
	/**
	 * 获取药品评论列表
	 * @param drugId
	 * @param Limit
	 * @param curPag
	 * @param callback
	 */
	public static void getDrugComments(final int drugId,final int Limit,final int curPag,final HWPCallback callback) {
		new HWPRequestTask() {
			
			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				// Map keys are case-sensitive strings, and this method spells them drugId, Limit
				// and curPag, so changing any spelling changes what is sent.
				params.put("drugId",drugId+"");
				params.put("Limit",Limit+"");
				params.put("curPag",curPag+"");
				return params;
			}
			
			@Override
			public JSONObject onGetJsonObject(JSONObject jObj) throws JSONException {
				return jObj;
			}
			
			@Override
			public void onFinish(JSONObject result) throws JSONException {
				callback.onHWPCallback(result);
				
			}
			
			@Override
			public void onError() {
				callback.onHWPCallback(null);
				
			}
			
			@Override
			public String getTaskId() {
				return null;
			}
			
			@Override
			public String getServerUrl() {
				return HttpUrlConfig.getYptDrugCommentsUrl();
			}
			
			@Override
			public int getServerType() {
				return HWPConstants.SERVER_TYPE_YPT;
			}
			
			@Override
			public int getOptType() {
				return 0;
			}
		}.execute();
	}
	
	/**
	 * 获取药品问答
	 * @param drugName
	 * @param limit
	 * @param curPage
	 * @param callback
	 */
	public static void getDrugAsk(final String drugName,final int limit, final int curPage,final HWPCallback callback) {
		new HWPRequestTask() {

			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				// drugName is put as given, including null or empty values.
				params.put("drugName",drugName);
				params.put("limit", "" + limit);
				params.put("curPage", "" + curPage);
				return params;
			}
			
			@Override
			public JSONObject onGetJsonObject(JSONObject jObj)throws JSONException {
				return jObj;
			}
			
			@Override
			public void onFinish(JSONObject result) throws JSONException {
				callback.onHWPCallback(result);
				
			}
			
			@Override
			public void onError() {
				callback.onHWPCallback(null);
				
			}
			
			@Override
			public String getTaskId() {
				return null;
			}
			
			@Override
			public String getServerUrl() {
				return HttpUrlConfig.getYptDrugAskUrl();
			}
			
			@Override
			public int getServerType() {
				return HWPConstants.SERVER_TYPE_YPT;
			}
			
			@Override
			public int getOptType() {
				return 0;
			}
		}.execute();
	}
	
	
	/**
	 * 获取疾病关键词
	 * 
	 * @param taskId
	 * @param callback
	 */
	public static void getDiseaseConfig(final String taskId, final String token, final HWPCallback callback) {
		new HWPRequestTask() {

			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				// Params stay empty because this request sends its data through the JSON object
				// instead.
				return params;
			}

			@Override
			public JSONObject onGetJsonObject(JSONObject jObj) throws JSONException {
				// gender is fixed at 0; org.json removes a key when put is given a null value, so
				// a null token leaves no token field.
				jObj.put("gender", 0);
				jObj.put("token", token);
				return jObj;
			}

			@Override
			public void onFinish(JSONObject result) throws JSONException {
				callback.onHWPCallback(result);
			}

			@Override
			public void onError() {
				callback.onHWPCallback(null);
			}

			@Override
			public String getTaskId() {
				// Returns the caller's taskId, unlike the drug requests, which return null or an
				// empty string.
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
				// This constant is what sets this request apart from getSymptomList, which shares
				// the URL, server type and JSON fields.
				return HWPConstants.OPTYPE_GET_DISEASE_CONFIG;
			}
		}.execute();
	}

	/**
	 * 获取症状关键词
	 * 
	 * @param taskId
	 * @param callback
	 */
	public static void getSymptomList(final String taskId, final String token, final HWPCallback callback) {
		new HWPRequestTask() {

			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				return params;
			}

			@Override
			public JSONObject onGetJsonObject(JSONObject jObj) throws JSONException {
				jObj.put("gender", 0);
				jObj.put("token", token);
				return jObj;
			}

			@Override
			public void onFinish(JSONObject result) throws JSONException {
				callback.onHWPCallback(result);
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
			public String getServerUrl() {
				return HttpUrlConfig.getServerUrl();
			}

			@Override
			public int getServerType() {
				return HWPConstants.SERVER_TYPE_HEALTH;
			}

			@Override
			public int getOptType() {
				// Same URL, server type and JSON fields as getDiseaseConfig; only this opt type
				// differs.
				return HWPConstants.OPTYPE_GET_SYMPTOM_LIST;
			}
		}.execute();
	}

	/**
	 * 获取热词
	 * 
	 * @param taskId
	 * @param wordType
	 *            词类型
	 * @param callback
	 */
	public static void getHotWords(final String taskId, final int wordType, final String token,
			final HWPCallback callback) {
		new HWPRequestTask() {

			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				return params;
			}

			@Override
			public JSONObject onGetJsonObject(JSONObject jObj) throws JSONException {
				// word_type carries wordType as a JSON number next to the token and gender 0 used
				// by the other health requests.
				jObj.put("word_type", wordType);
				jObj.put("token", token);
				jObj.put("gender", 0);
				return jObj;
			}

			@Override
			public void onFinish(JSONObject result) throws JSONException {
				callback.onHWPCallback(result);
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
			public String getServerUrl() {
				return HttpUrlConfig.getServerUrl();
			}

			@Override
			public int getServerType() {
				return HWPConstants.SERVER_TYPE_HEALTH;
			}

			@Override
			public int getOptType() {
				return HWPConstants.OPTYPE_GET_HOT_WORDS;
			}
		}.execute();
	}
	
	/**
	 * 根据条码查询药品
	 * @param barCode
	 * @param userId
	 * @param callback
	 */
	public static void getDrugByBar(final String barCode, final int userId, final HWPCallback callback){
		new HWPRequestTask() {
			
			// onGetParams is declared last here, but the order of overrides in the class body does
			// not change when the task calls them.
			@Override
			public JSONObject onGetJsonObject(JSONObject jObj)
					throws JSONException {
				return jObj;
			}
			
			@Override
			public void onFinish(JSONObject result) throws JSONException {
				callback.onHWPCallback(result);
			}
			
			@Override
			public void onError() {
				callback.onHWPCallback(null);
			}
			
			@Override
			public String getTaskId() {
				return null;
			}
			
			@Override
			public String getServerUrl() {
				return HttpUrlConfig.getYptGetDrugByBarUrl();
			}
			
			@Override
			public int getServerType() {
				return HWPConstants.SERVER_TYPE_YPT;
			}
			
			@Override
			public int getOptType() {
				return 0;
			}
			
			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				// barCode and userId go out as params, with userId turned into a decimal string.
				params.put("barCode", barCode);
				params.put("userId", userId + "");
				return params;
			}
		}.execute();
	}
	
	public static void getDrugPrice(final int drugId, final String cityName, final int ver, final HWPCallback callback){
		new HWPRequestTask() {

			@Override
			public Map<String, String> onGetParams(
					Map<String, String> params) {
				params.put("drugId", drugId + "");
				// The param key is city, not cityName, and ver is the version number sent as a
				// string.
				params.put("city", cityName);
				params.put("ver", ver + "");
				return params;
			}

			@Override
			public JSONObject onGetJsonObject(JSONObject jObj) throws JSONException {
				return jObj;
			}

			@Override
			public void onFinish(JSONObject result) throws JSONException {
				callback.onHWPCallback(result);
				
			}

			@Override
			public void onError() {
				callback.onHWPCallback(null);
				
			}

			@Override
			public String getTaskId() {
				// Returns an empty string instead of null, as getDrugByCode does too.
				return "";
			}

			@Override
			public String getServerUrl() {
				return HttpUrlConfig.getYptDrugPriceUrl();
			}

			@Override
			public int getServerType() {
				return HWPConstants.SERVER_TYPE_YPT;
			}

			@Override
			public int getOptType() {
				return 0;
			}
			
		}.execute();
	};
	public static void getDrugByCode(final String codeName, final int userId, final HWPCallback callback){
		new HWPRequestTask() {
			
			@Override
			public Map<String, String> onGetParams(
					Map<String, String> params) {
				// Same shape as getDrugByBar, but the lookup key is codeName and the URL comes
				// from getYptGetDrugByCodeUrl.
				params.put("codeName", codeName);
				params.put("userId", userId + "");
				return params;
			}
			
			@Override
			public JSONObject onGetJsonObject(JSONObject jObj)
					throws JSONException {
				return jObj;
			}
			
			@Override
			public void onFinish(JSONObject result) throws JSONException {
				callback.onHWPCallback(result);
				
			}
			
			@Override
			public void onError() {
				callback.onHWPCallback(null);
				
			}
			
			@Override
			public String getTaskId() {
				return "";
			}
			
			@Override
			public String getServerUrl() {
				return HttpUrlConfig.getYptGetDrugByCodeUrl();
			}
			
			@Override
			public int getServerType() {
				return HWPConstants.SERVER_TYPE_YPT;
			}
			
			@Override
			public int getOptType() {
				return 0;
			}
		}.execute();
	}
	
	public static boolean downloadMedicinalImg(String taskFlag, String url, String fileName, String filePath) {
		int code = HWPFileManager.getFileFromServer(taskFlag, url.replace("http://", "http://n"), fileName, filePath);

		// Only a result code of 0 counts as success; any other code gives false.
		return (code == 0);
	}
}
