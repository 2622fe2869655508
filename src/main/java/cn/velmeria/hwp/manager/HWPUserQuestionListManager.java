/*
 * Fetches a list of the user's questions from the health server, selected by an integer symbol,
 * and reports the result to HWPOnGetUserQuestionListCallback. getUserQuestionLists builds and
 * executes an anonymous HWPRequestTask that supplies the server settings, operation type and JSON
 * body. In onFinish the task reads the reply's code; in onError it substitutes HEALTH_FAILED_CODE.
 */
package cn.velmeria.hwp.manager;

import cn.velmeria.hwp.config.HWPConstants;
import cn.velmeria.hwp.config.HttpUrlConfig;
import cn.velmeria.hwp.task.HWPRequestTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//用户问题列表
public class HWPUserQuestionListManager {

    public static void getUserQuestionLists(final String taskId, final int symbol, final HWPOnGetUserQuestionListCallback mQuestionListCallback){

        new HWPRequestTask() {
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

            @Override
            public JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException {
                // The task id goes into the JSON body as task_id, in addition to being returned by
                // getTaskId; gender is fixed at 0.
                jsonObject.put("task_id",taskId);
                jsonObject.put("symbol",symbol);
                jsonObject.put("gender",0);
                return jsonObject;
            }

            @Override
            public void onFinish(JSONObject resultJson) throws JSONException {
                int result = resultJson.optInt("code", -1);
                // getTaskId() returns the captured taskId, so the caller can match the reply to
                // its request. A reply without a code is reported as -1.
                mQuestionListCallback.onGetUserQuestionListChanged(result, getTaskId(), resultJson);
            }

            @Override
            public void onError() {
                // The JSON argument is null on failure, so the callback must check it before
                // reading.
                mQuestionListCallback.onGetUserQuestionListChanged(HWPConstants.HEALTH_FAILED_CODE, getTaskId(), null);
            }

            @Override
            public String getTaskId() {
                return taskId;
            }
            @Override
            public int getOptType() {
                return HWPConstants.OPTYPE_GET_USER_QUESTION_DATA;
            }
        }.execute();
    }

    public interface HWPOnGetUserQuestionListCallback {
        void onGetUserQuestionListChanged(int result, String taskId, JSONObject resultJson);
    }
}
