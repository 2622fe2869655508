/*
 * Requests a special report from the health server for one person and hands the outcome to a
 * callback. getSpecialReport builds an anonymous HWPRequestTask and calls execute() on it. Its
 * overrides supply the task id, operation type, server URL and server type, leave the parameter
 * map as it is, and fill the JSON body from the captured arguments. The reply comes back through
 * onFinish or onError. Each of these forwards to the single HWPOnGetSpecialReportCallBack method
 * along with the caller's task id.
 */
package cn.velmeria.hwp.manager;

import cn.velmeria.hwp.config.HWPConstants;
import cn.velmeria.hwp.config.HttpUrlConfig;
import cn.velmeria.hwp.task.HWPRequestTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HWPSpecialReportManager {

    public static void getSpecialReport(final String taskId, final int reportType, final String reportDate, final String birthday, final String cityName, final int gender,
                                        final String token, final HWPOnGetSpecialReportCallBack callBack) {
        new HWPRequestTask() {
            @Override
            public String getTaskId() {
                return taskId;
            }

            @Override
            public int getOptType() {
                return HWPConstants.OPTYPE_GET_SPECIAL_REPORT;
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

            @Override
            public JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException {
                // All report inputs, the token included, travel in the JSON body; onGetParams adds
                // nothing to the parameter map.
                jsonObject.put("rpt_type", reportType);
                jsonObject.put("birthday", birthday);
                jsonObject.put("area", cityName);
                jsonObject.put("gender", gender);
                jsonObject.put("rpt_date", reportDate);
                jsonObject.put("token", token);
                return jsonObject;
            }

            @Override
            public void onFinish(JSONObject resultJson) throws JSONException {
                // A reply with no numeric "code" field is reported as -1 instead of throwing, and
                // the full reply is still passed on.
                int result = resultJson.optInt("code", -1);
                callBack.onHWPGetSpecialReportStateChanged(result, taskId, resultJson);
            }

            @Override
            public void onError() {
                // On failure the JSON argument is null, so a callback must check it before reading
                // any field.
                callBack.onHWPGetSpecialReportStateChanged(HWPConstants.HEALTH_FAILED_CODE, taskId, null);
            }
        }.execute();
    }


    public interface HWPOnGetSpecialReportCallBack {
        void onHWPGetSpecialReportStateChanged(int result, String taskId, JSONObject resultJson);
    }

}
