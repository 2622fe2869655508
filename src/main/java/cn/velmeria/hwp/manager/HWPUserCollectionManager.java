/*
 * Asks the health server for the user's collection list and passes the raw reply to an
 * HWPCallback. getUserCollectionList builds an anonymous HWPRequestTask and calls execute(); the
 * task puts the action, collection id and collection type into the JSON body. No result code is
 * extracted. onFinish forwards the whole reply JSON and onError forwards null, so the callback
 * must handle both cases and read any status itself.
 */
package cn.velmeria.hwp.manager;

import cn.velmeria.hwp.config.HWPConstants;
import cn.velmeria.hwp.config.HttpUrlConfig;
import cn.velmeria.hwp.task.HWPRequestTask;
import cn.velmeria.hwp.util.HWPCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//收藏列表
public class HWPUserCollectionManager {

    /**
     * actType, collectId and collectType are passed through unchanged and unchecked as integers.
     */
    public static void getUserCollectionList(final String taskId,final int actType,final int collectId,final int collectType,
                                             final HWPCallback callback) {
        new HWPRequestTask() {
            @Override
            public Map<String, String> onGetParams(Map<String, String> params) {
                return params;
            }

            @Override
            public JSONObject onGetJsonObject(JSONObject jsonObject) throws JSONException {
                jsonObject.put("action_type",actType);
                jsonObject.put("collect_id",collectId);
                jsonObject.put("collect_type",collectType);
                // gender is sent as the fixed value 0; it is not taken from the caller.
                jsonObject.put("gender",0);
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

            //1018
            @Override
            public int getOptType() {
                return HWPConstants.OPTYPE_GET_USER_COLLECTION_DATA;
            }
        }.execute();
    }
}
