/*
 * Sends a measurement-record request to the health server, built from the caller's record type,
 * symbol, action type and gender. The server's code and reply go back to a
 * MeasurementRecordOrDeleteListener. getMeasurementRecordOrDelete builds and executes an anonymous
 * HWPRequestTask. Unlike the sibling managers, the task returns its operation type as a literal
 * number instead of an HWPConstants field. The server URL, server type and untouched parameter map
 * match the other managers.
 */
package cn.velmeria.hwp.manager;

import cn.velmeria.hwp.config.HWPConstants;
import cn.velmeria.hwp.config.HttpUrlConfig;
import cn.velmeria.hwp.task.HWPRequestTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasurementRecordOrDeleteMgr {

    public static void getMeasurementRecordOrDelete(final String taskId, final String recordType, final String symbol, final String actType,
                                                    final int gender, final MeasurementRecordOrDeleteListener getMeasurementRecordOrDeleteListener) {
        new HWPRequestTask() {

            @Override
            public int getOptType() {
                return 1013;
            }
            @Override
            public String getTaskId() {
                return taskId;
            }
            @Override
            public JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException {
                // putOpt skips any pair whose value is null, so a null record type, symbol or
                // action type is left out of the body instead of being sent. gender is added with
                // put and is always present.
                jsonObject.putOpt("record_type", recordType);
                jsonObject.putOpt("symbol", symbol);
                jsonObject.putOpt("act_type",actType);
                jsonObject.put("gender", gender);
                return jsonObject;
            }

            @Override
            public void onFinish(JSONObject resultJson) throws JSONException {
                // A reply without a code is reported as -1, and the whole reply is still handed to
                // the listener.
                int code = resultJson.optInt("code", -1);
                getMeasurementRecordOrDeleteListener.onMeasurementRecordOrDeleteChange(code, resultJson);
            }

            @Override
            public void onError() {
                // On failure the listener receives HEALTH_FAILED_CODE and a null JSON, which it
                // must check before reading.
                getMeasurementRecordOrDeleteListener.onMeasurementRecordOrDeleteChange(HWPConstants.HEALTH_FAILED_CODE, null);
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

    public interface MeasurementRecordOrDeleteListener {
        void onMeasurementRecordOrDeleteChange(int code, JSONObject jo);
    }
}
