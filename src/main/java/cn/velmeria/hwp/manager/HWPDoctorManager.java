/*
 * Wraps the doctor and question endpoints in static calls that are one step each. Almost every
 * method creates an anonymous HWPRequestTask and runs it with execute(). The task supplies form
 * fields through onGetParams or a JSON body through onGetJsonObject, along with its URL, server
 * type and operation type. A response goes to the caller's HWPCallback from onFinish, and a
 * failure reaches the same callback as null from onError. The three submit methods send JSON to
 * the health server with a shared operation type. The other request methods send form fields to
 * the ask server with operation type 0. The avatar download skips tasks and calls HWPFileManager
 * directly.
 */
package cn.velmeria.hwp.manager;

import cn.velmeria.hwp.config.HWPConstants;
import cn.velmeria.hwp.config.HttpUrlConfig;
import cn.velmeria.hwp.task.HWPRequestTask;
import cn.velmeria.hwp.util.HWPCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生管理器
 *
 */
public class HWPDoctorManager {
	
	/**
	 * 获取找医生的医生列表
	 * @param pageSize 每页显示的数量
	 * @param pageIndex 当前页数
	 */
	public static void getDoctorListByKeyWords(String taskId, final String keywords, final int searchType, final int onlineState, final int pageIndex, final int pageSize, final HWPCallback callback) {
		// The task is built and executed in one expression, so the caller gets no handle to it.
		// The outcome is only observable through callback, which therefore must not be null.
		new HWPRequestTask() {
			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				// The keys are passed exactly as the ask endpoint spells them, including the
				// mixed-case PageIndex and PageSize. Renaming a key changes the request the server
				// receives.
				params.put("keywords", keywords);
				// Integers are turned into decimal text by string concatenation, so a searchType
				// of 3 is sent as "3".
				params.put("searchtype", ""+searchType);
				params.put("online", ""+onlineState);
				params.put("PageIndex", ""+pageIndex);
				params.put("PageSize", ""+pageSize);
				return params;
			}
			
			@Override
			public JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException {
				// No JSON body fields are added for this request; the object is returned unchanged
				// and all input travels in the form parameters.
				return jsonObject;
			}
			
			@Override
			public void onFinish(JSONObject resultJson) throws JSONException {
				// The response JSON is handed to the caller untouched. Any parsing of the doctor
				// list happens in the callback.
				callback.onHWPCallback(resultJson);
			}

			@Override
			public void onError() {
				// Errors are reported as a null argument to the same callback, so every callback
				// must check for null before reading fields.
				callback.onHWPCallback(null);
			}

			@Override
			public String getTaskId() {
				// The caller's taskId is captured by the anonymous class. That is legal because
				// the parameter is never reassigned.
				return taskId;
			}
			@Override
			public String getServerUrl() {
				return HttpUrlConfig.getAskDoctorListUrl();
			}
			@Override
			public int getServerType() {
				return HWPConstants.SERVER_TYPE_ASK;
			}
			@Override
			public int getOptType() {
				// Operation type 0 is used by every ask-server request in this class. Only the
				// submit methods use a named operation constant.
				return 0;
			}
		}.execute();
	}
	
	
	/**
	 * 获取找医生的医生信息
	 * @param memberId 用户id
	 */
	public static void getDoctorInfo(String taskId, final int memberId, final HWPCallback callback) {
		new HWPRequestTask() {
			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				// memberid is the only parameter; the integer id is sent as text, so 1024 becomes
				// "1024".
				params.put("memberid", ""+memberId);
				return params;
			}
			
			@Override
			public JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException {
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
			public String getServerUrl() {
				return HttpUrlConfig.getAskDoctorInfoUrl();
			}
			@Override
			public int getServerType() {
				return HWPConstants.SERVER_TYPE_ASK;
			}
			@Override
			public int getOptType() {
				return 0;
			}
		}.execute();
	}
	
	
	/**
	 * 获取话题列表
	 * @param keyWord
	 * @param pageIndex
	 * @param pageSize
	 */
	public static void getRelatedTopicList(String taskId, final String keyWord, final int pageIndex, final int pageSize, final HWPCallback callback) {
		new HWPRequestTask() {
			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				params.put("keyword", keyWord);
				// This endpoint uses the short keys pn and ps for page number and page size, not
				// the PageIndex and PageSize used by the doctor list.
				params.put("pn", ""+pageIndex);
				params.put("ps", ""+pageSize);
				return params;
			}
			
			@Override
			public JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException {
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
			public String getServerUrl() {
				return HttpUrlConfig.getAskRelatedTopicListUrl();
			}
			@Override
			public int getServerType() {
				return HWPConstants.SERVER_TYPE_ASK;
			}
			@Override
			public int getOptType() {
				return 0;
			}
		}.execute();
	}
	
	/**
	 * 获取话题
	 * @param tid 问题编号
	 */
	public static void getTopic(String taskId, final int tid, final HWPCallback callback) {
		new HWPRequestTask() {
			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				// String.valueOf is used here, while other methods use "" + value. Both produce
				// the same decimal text for an int.
				params.put("tid", String.valueOf(tid));
				return params;
			}
			
			@Override
			public JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException {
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
			public String getServerUrl() {
				return HttpUrlConfig.getAskGetTopicUrl();
			}
			@Override
			public int getServerType() {
				return HWPConstants.SERVER_TYPE_ASK;
			}
			@Override
			public int getOptType() {
				return 0;
			}
		}.execute();
	}
	
	
	/**
 	 * @Description:提交用户提问记录
 	 */
	public static void submitUserAskData(String taskId, final int actionType, final String userName, final int askId, final String askDesc, final int askType, final String askDt, final HWPCallback callback) {
		// Sends an ask record to the health server, not the ask server, as a JSON body rather than
		// form fields.
		new HWPRequestTask() {
			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				// The form map is returned as received, because every field of this record goes
				// into the JSON object below.
				return params;
			}
			
			@Override
			public JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException {
				// The JSON keys use snake_case, unlike the form keys of the ask endpoints. The int
				// fields stay JSON numbers rather than text.
				jsonObject.put("action_type", actionType);
				jsonObject.put("user_name", userName);
				jsonObject.put("ask_id", askId);
				jsonObject.put("ask_desc", askDesc);
				jsonObject.put("ask_type", askType);
				jsonObject.put("ask_dt", askDt);
				// gender is always sent as 0 and cannot be set by the caller. The same holds in
				// the other two submit methods.
				jsonObject.put("gender", 0);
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
			public String getServerUrl() {
				return HttpUrlConfig.getServerUrl();
			}
			@Override
			public int getServerType() {
				return HWPConstants.SERVER_TYPE_HEALTH;
			}
			@Override
			public int getOptType() {
				// The ask, reply and accept submissions share this operation type. Within the
				// shown code they differ only in their JSON fields, and each also sends its own
				// actionType.
				return HWPConstants.OPTYPE_SUBMIT_USER_ACTION_DATA;
			}
			
		}.execute();
		
	}
	
	
	/**
 	 * @Description:提交医生回复记录
 	 */
	public static void submitUserReplyData(String taskId, final int actionType, final int askId, final int replyDoctorId, final String replyDoctorName, final String replyDesc, final String replyDt, final HWPCallback callback) {
		new HWPRequestTask() {
			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				return params;
			}
			
			@Override
			public JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException {
				// A reply record is tied to a question by ask_id and names the replying doctor by
				// both id and name.
				jsonObject.put("action_type", actionType);
				jsonObject.put("ask_id", askId);
				jsonObject.put("reply_doctor_id", replyDoctorId);
				jsonObject.put("reply_doctor_name", replyDoctorName);
				jsonObject.put("reply_desc", replyDesc);
				jsonObject.put("reply_dt", replyDt);
				jsonObject.put("gender", 0);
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
			public String getServerUrl() {
				return HttpUrlConfig.getServerUrl();
			}
			@Override
			public int getServerType() {
				return HWPConstants.SERVER_TYPE_HEALTH;
			}
			@Override
			public int getOptType() {
				return HWPConstants.OPTYPE_SUBMIT_USER_ACTION_DATA;
			}
		}.execute();
	}
	
	
	/**
 	 * @Description:提交用户采纳回复记录
 	 */
	public static void submitUserAcceptReplyData(String taskId, final int actionType, final int askId, final int acceptDoctorId, final String acceptDoctorName, final String acceptDesc, final String acceptDt, final HWPCallback callback) {
		new HWPRequestTask() {
			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				return params;
			}
			
			@Override
			public JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException {
				jsonObject.put("action_type", actionType);
				jsonObject.put("ask_id", askId);
				// The accept record repeats the reply record's layout with accept_ prefixes: the
				// id of the question, the accepted doctor, the text and its time.
				jsonObject.put("accept_doctor_id", acceptDoctorId);
				jsonObject.put("accept_doctor_name", acceptDoctorName);
				jsonObject.put("accept_desc", acceptDesc);
				jsonObject.put("accept_dt", acceptDt);
				jsonObject.put("gender", 0);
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
			public String getServerUrl() {
				return HttpUrlConfig.getServerUrl();
			}
			@Override
			public int getServerType() {
				return HWPConstants.SERVER_TYPE_HEALTH;
			}
			@Override
			public int getOptType() {
				return HWPConstants.OPTYPE_SUBMIT_USER_ACTION_DATA;
			}
		}.execute();
	}
	
	
	/**
	 * 发布问题，图片以文件参数上传
	 */
	public static void addTopic(final int isTreat, final String content, final int sex, final String age,
			final int imageCount, final int tomid, final String ip, String[] imageFilePaths, 
			final String newkeyname, final int symptomdate, final String customExt, 
			final String memberId, final String tokenId, final HWPCallback callback) {
		// fileParams stays null when there are no images, so the task is given null rather than an
		// empty map.
		Map<String, String> fileParams=null;
		// If imageCount is positive, imageFilePaths must be non-null because its length is read.
		// The number of file entries follows the array length, while imagecount is sent as the
		// caller gave it.
		if (imageCount > 0) {
			fileParams = new HashMap<String, String>();
			for (int i = 0; i < imageFilePaths.length; i++) {
				// Each path is keyed by its index, so two paths become images0 and images1.
				fileParams.put("images" + i, imageFilePaths[i]);
			}
		}

		HWPRequestTask task = new HWPRequestTask() {
			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				// Integers are appended to an empty string to become text, so an isTreat of 1 is
				// sent as "1".
				params.put("istreat", isTreat + "");
				params.put("content", content);
				params.put("sex", sex + "");
				// age is already a String. String.valueOf turns a null age into the text "null",
				// whereas a null content or ip is put into the map as null.
				params.put("age", String.valueOf(age));
				params.put("imagecount", imageCount + "");
				params.put("tomid", tomid + "");
				params.put("ip", ip);
				// sysio is a constant "2" for every call, here and in appraise. The caller cannot
				// change it.
				params.put("sysio", "2");
				params.put("newkeyname", newkeyname);
				params.put("symptomdate", symptomdate+"");
				params.put("CustomExt", customExt);
				params.put("memberid", memberId);
				params.put("tokenid", tokenId);
				return params;
			}

			@Override
			public JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException {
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
				// This method and the ones after it take no taskId. addTopic, askAgain and
				// appraise return an empty string, while rewardBanner returns null.
				return "";
			}

			@Override
			public String getServerUrl() {
				return HttpUrlConfig.getAskAddTopicUrl();
			}

			@Override
			public int getServerType() {
				return HWPConstants.SERVER_TYPE_ASK;
			}

			@Override
			public int getOptType() {
				return 0;
			}
			
		};
		// The file map is attached to the task before execute runs it. The task is held in a
		// variable here, unlike the other methods, so this call can be made between construction
		// and execution.
		task.setFileParams(fileParams);
		task.execute();
	}
	
	/**
	 * banner 奖励
	 * @param mid
	 * @param tokenId
	 * @param tid
	 * @param count
	 * @param callback
	 */
	public static void rewardBanner(final String mid, final String tokenId, final int tid,
			final int count, final HWPCallback callback)
	{
		
		// Sends mid, tokenid, tid and count to the reward-banner URL on the ask server. The
		// integers are sent as decimal text.
		new HWPRequestTask() {
			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				params.put("mid", mid);
				params.put("tokenid", tokenId);
				params.put("tid", tid + "");
				params.put("count", count + "");
				return params;
			}
			
			@Override
			public JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException {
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
				// A null task id is returned here, not the empty string used by the other methods
				// without a taskId parameter.
				return null;
			}
			@Override
			public String getServerUrl() {
				return HttpUrlConfig.getAskRewardBannerUrl();
			}
			@Override
			public int getServerType() {
				return HWPConstants.SERVER_TYPE_ASK;
			}
			@Override
			public int getOptType() {
				return 0;
			}
		}.execute();
	}
	
	/**
	 * 追问
	 * @param tokenId
	 * @param memberId
	 * @param tid
	 * @param rid
	 * @param content
	 * @param callback
	 */
	public static void askAgain(final String tokenId, final String memberId,
			final int tid, final int rid, final String content,
			final String ip,
			final HWPCallback callback)
	{
		
		new HWPRequestTask() {
			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				// The follow-up question carries the caller's token and member id together with
				// the question id tid and the reply id rid it answers.
				params.put("tokenid", tokenId);
				params.put("memberid", memberId);
				params.put("tid", tid + "");
				params.put("rid", rid + "");
				params.put("content", content);
				params.put("ip", ip);
				return params;
			}
			
			@Override
			public JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException {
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
				return "";
			}
			@Override
			public String getServerUrl() {
				return HttpUrlConfig.getAskNQuiryUrl();
			}
			@Override
			public int getServerType() {
				return HWPConstants.SERVER_TYPE_ASK;
			}
			@Override
			public int getOptType() {
				return 0;
			}
		}.execute();
	}
	
	/**
	 * 评价
	 * @param tokenId
	 * @param memberId
	 * @param tid
	 * @param rid
	 * @param typeId
	 * @param callback
	 */
	public static void appraise(final String tokenId, final String memberId,
			final int tid, final int rid, final int typeId, final String ip, 
			final HWPCallback callback)
	{
		
		// An appraisal posts typeid for the reply rid of question tid, along with the same token,
		// member id and ip as askAgain.
		new HWPRequestTask() {
			@Override
			public Map<String, String> onGetParams(Map<String, String> params) {
				params.put("tokenid", tokenId);
				params.put("memberid", memberId);
				params.put("tid", tid + "");
				params.put("rid", rid + "");
				params.put("typeid", typeId + "");
				params.put("sysio", "2");
				params.put("ip", ip);
				return params;
			}
			
			@Override
			public JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException {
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
				return "";
			}
			@Override
			public String getServerUrl() {
				return HttpUrlConfig.getAskAppraiseUrl();
			}
			@Override
			public int getServerType() {
				return HWPConstants.SERVER_TYPE_ASK;
			}
			@Override
			public int getOptType() {
				return 0;
			}
		}.execute();
	}

	/**
	 * 下载医生头像
	 * @param taskFlag 任务标记码
	 * @param url 请求url
	 * @param fileName 头像文件名
	 * @param cachePath 头像缓存路径
	 * @return true下载成功
	 */
	public static boolean downloadDoctorAvatar(String taskFlag, String url,String fileName, String cachePath) {
		// Returns true only when HWPFileManager.getFileFromServer returns 0. Any other result code
		// gives false, so the caller learns nothing about why a download failed.
		return HWPFileManager.getFileFromServer(taskFlag, url, fileName, cachePath) == 0;
	}
}
