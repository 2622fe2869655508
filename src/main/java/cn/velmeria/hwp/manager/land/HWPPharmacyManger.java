/*
 * Sends a pharmacy login request by building an anonymous HWPRequestTask and starting it with
 * execute. The task pulls everything it needs from the overridden hooks: the JSON body, the task
 * id, server URL, server type and operation type. The outcome reaches the caller only through the
 * HWPCallback, either as the response JSON or as null on error.
 */
package cn.velmeria.hwp.manager.land;

import cn.velmeria.hwp.config.HWPConstants;
import cn.velmeria.hwp.config.HttpUrlConfig;
import cn.velmeria.hwp.task.HWPRequestTask;
import cn.velmeria.hwp.util.HWPCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HWPPharmacyManger {

    /**
     * 药房登陆
     *
     * @param taskId      操作ID
     * @param pharmacyId  药房ID
     * @param pharmacyPwd 药房密码
     * @param callback    回调
     */
    public static void login(final String taskId, final int pharmacyId, final String pharmacyPwd, final HWPCallback callback) {

        new HWPRequestTask() {
            @Override
            public Map<String, String> onGetParams(Map<String, String> params) {
                // No form parameters are added for login; the map the task supplies is passed back
                // as is.
                return params;
            }

            @Override
            public JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException {
                // The id goes into the body as a JSON number and the password as the string given;
                // both are added to the object the task hands in.
                jsonObject.put("pharmacy_id", pharmacyId);
                jsonObject.put("pharmacy_password", pharmacyPwd);
                return jsonObject;
            }

            @Override
            public void onFinish(JSONObject resultJson) throws JSONException {
                callback.onHWPCallback(resultJson);
            }

            @Override
            public void onError() {
                // Null is the only failure signal the callback receives, so callers must check for
                // it before reading fields.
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
                return HWPConstants.OPTYPE_PHARMACY_LOGIN;
            }
        }.execute();
    }

}
