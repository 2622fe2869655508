/*
 * Looks up the weather for a city on the health server and turns a successful reply into a Weather
 * object for HWPOnGetWeatherInfoCallback. getWeatherInfo executes an anonymous HWPRequestTask that
 * sends the city name in the JSON body, with gender fixed at 0. onFinish logs the raw reply in
 * debug mode, then compares the reply's code with HEALTH_SUCCESS_CODE and calls parseData only on
 * a match. Every other outcome reaches the callback with a null Weather, whether it is a different
 * code or a request error.
 */
package cn.velmeria.hwp.manager;

import cn.velmeria.hwp.config.HWPConstants;
import cn.velmeria.hwp.config.HttpUrlConfig;
import cn.velmeria.hwp.entity.Weather;
import cn.velmeria.hwp.task.HWPRequestTask;
import cn.velmeria.hwp.util.HWPLoger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HWPWeatherManager {

    public static void getWeatherInfo(final String taskId, final String cityName, final HWPOnGetWeatherInfoCallback callback) {
        new HWPRequestTask() {
            @Override
            public String getTaskId() {
                return taskId;
            }

            @Override
            public int getOptType() {
                return HWPConstants.OPTYPE_GET_WEATHER_INFO;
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
                jsonObject.put("city_name", cityName);
                jsonObject.put("gender", 0);
                return jsonObject;
            }

            @Override
            public void onFinish(JSONObject resultJson) throws JSONException {
                if (HWPConstants.IS_DEBUG_MODE) {
                    HWPLoger.log("HWPWeatherManager", "HWPWeatherManager->getWeatherInfo()->resultJson:" + resultJson.toString());
                }
                int code = resultJson.optInt("code", -1);
                // A reply without a code reads as -1, falls into the else branch and gives a null
                // Weather rather than a partly filled one.
                if(HWPConstants.HEALTH_SUCCESS_CODE==code){
                    callback.onGetWeatherInfoStateChanged(code,parseData(resultJson));
                }else{
                    callback.onGetWeatherInfoStateChanged(code,null);
                }
            }

            @Override
            public void onError() {
                // A failed request never reaches parseData; the callback gets HEALTH_FAILED_CODE
                // and null.
                callback.onGetWeatherInfoStateChanged(HWPConstants.HEALTH_FAILED_CODE, null);
            }
        }.execute();
    }

    public interface HWPOnGetWeatherInfoCallback {
        void onGetWeatherInfoStateChanged(int code,Weather mWeather);
    }

    /**
     * Copies four top-level string fields of the reply into a new Weather. A missing PM2.5 or
     * weather text becomes "--", while a missing city name or date becomes an empty string. For
     * example, a reply carrying only "city_name" yields pm "--", temperature "--", that city, and
     * date "".
     */
    private static Weather parseData(JSONObject resultJson){
        Weather weather = new Weather();
        //获取的数据实例
        //"pm2.5" : "40",
        //"weather" : "晴 20/29℃",
        //"city_name" : "北京",
        //"date" : "周六",
        weather.setPm(resultJson.optString("pm2.5", "--"));
        // The temperature comes from the combined "weather" string, which holds both the
        // conditions and the temperature range as in the sample above.
        weather.setTemperature(resultJson.optString("weather", "--"));
        weather.setCityName(resultJson.optString("city_name",""));
        weather.setDate(resultJson.optString("date",""));
        return weather;
    }

}
