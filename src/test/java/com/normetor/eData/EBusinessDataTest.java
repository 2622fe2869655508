/*
 * Checks that, with no active network, the price SDK's category call still answers through its
 * callback. The callback stores the code and JSON under a key, and Waits.until runs the main
 * looper until that key appears.
 */
package com.normetor.eData;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.raldemex.Waits;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The price SDK without a network: it answers without a request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EBusinessDataTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Map<String, Object[]> got = new HashMap<>();

    private com.normetor.common.JsonCallBack cb(String key) {
        return (code, json) -> got.put(key, new Object[] {code, json});
    }

    @Test
    public void noNetworkIsReportedWithoutARequest() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network info set to null, ConnectivityManager reports the device as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        EBusinessData.getCategory(app, "", cb("cat"));
        Waits.until("cat", () -> got.containsKey("cat"));
        // Element 0 is the code the callback passed, expected to be 30002.
        assertEquals(30002, got.get("cat")[0]);
    }
}
