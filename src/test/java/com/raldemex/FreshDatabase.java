package com.raldemex;

import com.raldemex.utils.DbHelper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * DbHelper keeps its database in a static that would outlive a test: before each test (registered in
 * META-INF/services) it is let go, so every test starts, like a fresh install, with an empty database.
 */
public class FreshDatabase implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field f = DbHelper.class.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
