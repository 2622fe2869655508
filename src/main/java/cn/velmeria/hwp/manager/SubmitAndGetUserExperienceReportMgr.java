/*
 * Sends an experience-report request to the health server and returns the server code and reply
 * through SubmitAndGetUserExperienceReport. The request carries the action type, an authorization
 * flag and the user's contact and postal details. The single static method builds an anonymous
 * HWPRequestTask, fills its JSON body from the arguments and calls execute(). The server URL,
 * server type and untouched parameter map match the other managers. Results arrive in onFinish or
 * onError, and both call the same listener method.
 */
package cn.velmeria.hwp.manager;

import cn.velmeria.hwp.config.HWPConstants;
import cn.velmeria.hwp.config.HttpUrlConfig;
import cn.velmeria.hwp.task.HWPRequestTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitAndGetUserExperienceReportMgr {

    /**
     * Every argument here is a String, gender and the authorization flag included, whereas the
     * other managers send gender as an int. The values go into the body exactly as given, without
     * validation.
     */
    public static void SubmitAndGetUserExperienceReport(final String taskId, final String actionType, final String isAuthorize, final String email,
                                                        final String userName, final String gender, final String address, final String userPhone,
                                                        final String zipCode, final SubmitAndGetUserExperienceReport submitAndGetUserExperienceReport) {
        new HWPRequestTask() {
            @Override
            public Map<String, String> onGetParams(Map<String, String> params) {
                return params;
            }

            @Override
            public JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException {
                jsonObject.put("action_type",actionType);
                jsonObject.put("is_authorize", isAuthorize);
                jsonObject.put("e_mail", email);
                jsonObject.put("user_name", userName);
                jsonObject.put("address", address);
                jsonObject.put("user_phone", userPhone);
                jsonObject.put("zip_code", zipCode);
                jsonObject.put("gender", gender);
                return jsonObject;
            }

            @Override
            public void onFinish(JSONObject resultJson) throws JSONException {
                // A reply lacking "code" is reported as -1, and the full reply is passed along so
                // the caller can read any returned report data.
                int code = resultJson.optInt("code", -1);
                submitAndGetUserExperienceReport.onSubmitAndGetUserExperienceReportChange(code, resultJson);
            }

            @Override
            public void onError() {
                // A failed request gives HEALTH_FAILED_CODE with a null JSON, so the listener must
                // check for null before reading fields.
                submitAndGetUserExperienceReport.onSubmitAndGetUserExperienceReportChange(HWPConstants.HEALTH_FAILED_CODE, null);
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
                return HWPConstants.OPTYPE_EXPERIENCE_REPORT;
            }
        }.execute();
    }

    public interface SubmitAndGetUserExperienceReport {
        void onSubmitAndGetUserExperienceReportChange(int code, JSONObject resultJson);
    }
}
