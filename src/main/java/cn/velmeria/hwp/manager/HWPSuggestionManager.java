/*
 * Sends one piece of user feedback to the health server, together with the sender's contact
 * details and phone, OS and ROM description. SuggestionToAPP wraps these values in an anonymous
 * HWPRequestTask and calls execute(). The task's overrides supply the task id, operation type,
 * server URL and server type, and put every argument into the JSON body. Whatever the outcome, the
 * caller learns only an integer code through GetUserSuggestionListener; the reply body is not
 * passed on.
 */
package cn.velmeria.hwp.manager;

import cn.velmeria.hwp.config.HWPConstants;
import cn.velmeria.hwp.config.HttpUrlConfig;
import cn.velmeria.hwp.task.HWPRequestTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HWPSuggestionManager {

    public static void SuggestionToAPP(final String taskId, final String userName, final int    gender, final String userEmail, final String userPhoneNo,
                                       final String userPhoneType, final String userPhoneOsVersion, final String RomVersion,final String Content,
                                       final GetUserSuggestionListener userSuggestionListener) {
        new HWPRequestTask() {
            @Override
            public Map<String, String> onGetParams(Map<String, String> params) {
                return params;
            }


            @Override
            public JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException {
                // gender is the only numeric field in the body; every other value is sent as the
                // string it was given.
                jsonObject.put("gender",gender);
                jsonObject.put("name", userName);
                jsonObject.put("email_addr", userEmail);
                jsonObject.put("phone_number", userPhoneNo);
                jsonObject.put("phone_type", userPhoneType);
                jsonObject.put("phone_os_version",userPhoneOsVersion);
                jsonObject.put("rom_version", RomVersion);
                jsonObject.put("content", Content);
                return jsonObject;
            }

            @Override
            public void onFinish(JSONObject resultJson) throws JSONException {
                // Here a missing "code" defaults to 0, while the sibling managers default to -1,
                // so a reply without the field reaches the listener as code 0.
                int code = resultJson.optInt("code", 0);
                userSuggestionListener.onGetUserSuggestionChange(code);
            }

            @Override
            public void onError() {
                // A failed request is reported as HEALTH_FAILED_CODE, the same integer a server
                // reply could carry, so the listener cannot tell the two apart by code alone.
                userSuggestionListener.onGetUserSuggestionChange(HWPConstants.HEALTH_FAILED_CODE);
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
                return HWPConstants.OPTYPE_USER_SEGGESTION;
            }
        }.execute();
    }

    public interface GetUserSuggestionListener {
        void onGetUserSuggestionChange(int code);
    }
}
