package com.normetor.eData;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.raldemex.Waits;

import java.util.HashMap;
import java.util.Map;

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

    private com.normetor.common.JsonCallBack cb(String key) {
        return (code, json) -> got.put(key, new Object[] {code, json});
    }

    /** The price service checks the SDK's app key, a licence that nobody holds here: each call is refused. */
    @Test
    public void everyCallIsRefusedWithoutALicensedKey() throws Exception {
        EBusinessData.getCategory(app, "", cb("cat"));
        EBusinessData.getEGoods(app, 1, 10, 11, "感冒灵", null, cb("goods"));
        EBusinessData.getEGoodsIds(app, 1, 10, "9003,9005", cb("ids"));
        EBusinessData.getENewGoods(app, 1, 2, 0, "", "京东大药房", cb("new"));
        EBusinessData.getPriceChange(app, 1, 10, cb("change"));
        EBusinessData.getEPriceHistory(app, "京东大药房", "9001", cb("hist"));
        for (String key : new String[] {"cat", "goods", "ids", "new", "change", "hist"}) {
            Waits.until(key, () -> got.containsKey(key));
            assertEquals(0, got.get(key)[0]);
            assertEquals("2", ((JSONObject) got.get(key)[1]).getString("resultCode"));
        }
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
