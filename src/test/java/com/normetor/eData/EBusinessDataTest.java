package com.normetor.eData;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.raldemex.Waits;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The price SDK's six calls, with the app's package and EBUS_APPKEY, against the stand-in price service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EBusinessDataTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Map<String, Object[]> got = new HashMap<>();

    private JSONObject await(String key) {
        Waits.until(key, () -> got.containsKey(key));
        Object[] r = got.remove(key);
        assertEquals(0, r[0]);
        return (JSONObject) r[1];
    }

    private com.normetor.common.JsonCallBack cb(String key) {
        return (code, json) -> got.put(key, new Object[] {code, json});
    }

    @Test
    public void categoriesGoodsNewGoodsPriceChangesAndHistory() throws Exception {
        EBusinessData.getCategory(app, "", cb("cat"));
        JSONObject cat = await("cat");
        assertEquals("0", cat.getString("resultCode"));
        assertEquals(3, cat.getJSONArray("data").length());
        EBusinessData.getEGoods(app, 1, 10, 11, "感冒灵", null, cb("goods"));
        assertEquals(2, await("goods").getInt("total"));
        EBusinessData.getEGoodsIds(app, 1, 10, "9003,9005", cb("ids"));
        assertEquals("9005", await("ids").getJSONArray("data").getJSONObject(1).getString("id"));
        EBusinessData.getENewGoods(app, 1, 2, 0, "", "京东大药房", cb("new"));
        JSONArray fresh = await("new").getJSONArray("data");
        assertEquals("9006", fresh.getJSONObject(0).getString("id"));
        assertEquals(2, fresh.length());
        EBusinessData.getPriceChange(app, 1, 10, cb("change"));
        JSONObject change = await("change");
        assertEquals(3, change.getInt("total"));
        assertEquals("-0.50", change.getJSONArray("data").getJSONObject(0).getString("change"));
        EBusinessData.getEPriceHistory(app, "京东大药房", "9001", cb("hist"));
        assertEquals(3, await("hist").getJSONArray("data").length());
    }

    @Test
    public void noNetworkIsReportedWithoutARequest() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        EBusinessData.getCategory(app, "", cb("cat"));
        Waits.until("cat", () -> got.containsKey("cat"));
        assertEquals(30002, got.get("cat")[0]);
    }
}
