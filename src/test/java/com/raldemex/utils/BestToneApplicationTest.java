package com.raldemex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.velmeria.hwp.config.HttpUrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BestToneApplicationTest {

    @Test
    public void startSetsTheServersAndFinishesOneGroupAtATime() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BestToneApplication);
        assertEquals("http://hws.health.langma.cn/", HttpUrlConfig.getServerUrl());
        assertEquals("http://askapi.39.net/", HttpUrlConfig.getAskServerUrl());
        Activity booking = Robolectric.buildActivity(Activity.class).setup().get();
        Activity account = Robolectric.buildActivity(Activity.class).setup().get();
        BestToneApplication.addActivity(booking, true);
        BestToneApplication.addActivity(account, false);
        BestToneApplication.finishAll(true);
        assertTrue(booking.isFinishing());
        assertFalse(account.isFinishing());
        BestToneApplication.finishAll(false);
        assertTrue(account.isFinishing());
    }
}
