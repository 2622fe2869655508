/*
 * Runs the splash screen under Robolectric, with the location stub fed through the
 * raldemex.location system property. With a fix and a stored account, it waits until
 * getExhospital("8") returns more than one entry and the doctor list request replies with code
 * 0000. It then advances the main looper three seconds and expects the tab screen, a started step
 * service and a finishing splash. Without a fix it expects the tab screen, a DrariroConfig
 * broadcast, a stopped step service and no stored city.
 */
package com.raldemex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import com.drariro.android.lovewalk.bluetooth.service.StepService;
import com.raldemex.Waits;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened in mode 0 (private); the test writes the account here and reads the stored city back
     * from it.
     */
    SharedPreferences prefs = app.getSharedPreferences("cn.raldemex.app", 0);

    @After
    public void reset() {
        // Clears the fix so that the other test, which runs in the same JVM, starts without one.
        System.clearProperty("raldemex.location");
    }

    @Test
    public void locatedStartLogsInCachesTheCityAndOpensTheTabs() {
        // The fields are latitude, longitude, city and province, in the order the location stub
        // splits them on commas.
        System.setProperty("raldemex.location", "32.0603,118.7969,南京市,江苏省");
        prefs.edit().putString("USERNAME", "zhangsan").putString("PASSWORD", "123456").putInt("softstep", 1).commit();
        Dbutils db = new Dbutils(app);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Waits.until("the city and its hospitals", () -> db.getExhospital("8").size() > 1);
        assertEquals("8", prefs.getString("CityID", null));
        // The suffix 市 is dropped: 南京市 from the fix is stored as 南京.
        assertEquals("南京", prefs.getString("CityName", null));
        Waits.until("the clinic session", () -> {
            try {
                return HttpUtlis.getRequest("https://www.clinic-service.example/api/doctor/list").contains("\"code\":\"0000\"");
            } catch (Exception e) {
                return false;
            }
        });
        // Nothing has started yet, because the launch waits until the main looper's clock is moved
        // forward below.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(HomeTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(StepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startWithoutLocationStopsTheStepsAndStillOpensTheTabs() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(HomeTabActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("DrariroConfig", shadowOf(app).getBroadcastIntents().get(0).getAction());
        // With no fix the step service is stopped, not started.
        assertEquals(StepService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(prefs.getString("CityID", null));
    }
}
