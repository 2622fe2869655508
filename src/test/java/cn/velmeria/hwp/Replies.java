/*
 * Collects what SDK callbacks deliver, each under a key the test chooses, and lets the test wait
 * for it. put checks that it runs on the main thread. get runs the main looper through Waits.until
 * until the key arrives, then removes it, so the same key can be used again for the next call.
 */
package cn.velmeria.hwp;

import static org.junit.Assert.assertSame;

import android.os.Looper;

import cn.velmeria.hwp.util.HWPCallback;
import cn.velmeria.hwp.util.HWPCallbackEx;

import com.raldemex.Waits;

import java.util.HashMap;
import java.util.Map;

/** Collects what the SDK's callbacks deliver (on the main thread) and waits for it. */
public class Replies {
    private static final Object NONE = new Object();
    private final Map<String, Object> got = new HashMap<>();

    public HWPCallback cb(String key) {
        return json -> put(key, json);
    }

    public HWPCallbackEx cbx(String key) {
        return (taskId, json) -> put(key, json);
    }

    public void put(String key, Object value) {
        assertSame("callback on the main thread", Looper.getMainLooper(), Looper.myLooper());
        // A null reply is stored as NONE so that containsKey still sees the callback fired; get
        // turns it back into null.
        got.put(key, value == null ? NONE : value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        Waits.until(key, () -> got.containsKey(key));
        Object v = got.remove(key);
        return v == NONE ? null : (T) v;
    }
}
