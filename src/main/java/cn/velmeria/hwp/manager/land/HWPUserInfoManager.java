/*
 * Queries or updates the user's profile through one request built as an anonymous HWPRequestTask
 * and started with execute. The hooks give the task its JSON body, task id, server URL, server
 * type and operation type. The HWPCallback receives the response JSON on completion or null on
 * error.
 */
package cn.velmeria.hwp.manager.land;

import cn.velmeria.hwp.config.HWPConstants;
import cn.velmeria.hwp.config.HttpUrlConfig;
import cn.velmeria.hwp.task.HWPRequestTask;
import cn.velmeria.hwp.util.HWPCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HWPUserInfoManager {

    /*查询或修改用户个人信息*/
    public static void getOrUpdateUserInfo(final String taskId, final int actionType, final int gender, final String birthday, final HWPCallback callback) {

        new HWPRequestTask() {

            @Override
            public Map<String, String> onGetParams(Map<String, String> params) {
                // This request sends no form parameters; the supplied map is returned unchanged.
                return params;
            }

            @Override
            public JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException {
                // All three fields are sent on every call, so a query still carries gender and
                // birthday; the server side must tell the cases apart by action_type alone.
                jsonObject.put("action_type", actionType);
                jsonObject.put("gender", gender);
                jsonObject.put("birthday", birthday);
                return jsonObject;
            }

            @Override
            public void onFinish(JSONObject resultJson) throws JSONException {
                callback.onHWPCallback(resultJson);
            }

            @Override
            public void onError() {
                // A null result is how callers learn the request failed.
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
                return HWPConstants.OPTYPE_GET_UPDATE_USER_INFO;
            }
        }.execute();
    }

}
