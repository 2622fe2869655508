/*
 * Tests HomeTabActivity: its five tabs with the cloud hospital tab selected first, first-run
 * seeding of the disease and drug libraries, the back-key exit dialog, mapping a location to a
 * city, and the update check that downloads an APK and opens the installer. The published version
 * is set through version(), and reset() restores 29 and clears the location property after every
 * test so neither leaks into the next. tab() and offered() are also used by other test classes.
 */
package com.raldemex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.raldemex.StandIn;
import com.raldemex.R;
import com.raldemex.Waits;
import com.raldemex.utils.Dbutils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTabActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("cn.raldemex.app", 0);

    @After
    public void reset() throws Exception {
        System.clearProperty("raldemex.location");
        version(29);
    }

    /** 替身服务器发布的最新版本号 (29: 本应用的版本) */
    static void version(int code) throws Exception {
        // Sends the code to the /__version path through StandIn.call; the reply is ignored.
        StandIn.call("/__version?code=" + code, "");
    }

    /** 在首页点第 i 个选项卡，返回该页 */
    public static Fragment tab(HomeTabActivity home, int i) {
        ((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(i).performClick();
        // Idling the main looper lets the fragment transaction run before the fragment is looked
        // up. Tags are the R.array.menu entries at the same index as the tabs.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentByTag(home.getResources().getStringArray(R.array.menu)[i]);
    }

    static boolean offered() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // True only when the latest AlertDialog exists and is titled 检查更新; before any dialog has
        // been shown it is null and this returns false.
        return d != null && "检查更新".contentEquals(shadowOf(d).getTitle());
    }

    @Test
    public void fiveTabsWithTheCloudHospitalFirstSeededLibraryAndBackAsks() throws Exception {
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        TabHost host = home.findViewById(android.R.id.tabhost);
        TabWidget tabs = host.getTabWidget();
        String[] names = home.getResources().getStringArray(R.array.menu);
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++)
            assertEquals(names[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.textview)).getText().toString());
        assertEquals(2, host.getCurrentTab());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(names[2]) instanceof CloudHospFragment);
        // The first start sets hasInit and seeds the libraries, so record 1 of each is readable
        // with no server call.
        assertTrue(prefs.getBoolean("hasInit", false));
        Dbutils db = new Dbutils(home);
        assertEquals("感冒", db.getDiseaseById("1").getName());
        assertEquals("阿莫西林胶囊", db.getDrugByID("1").getChinese_name());
        // 同一版本: 五秒后的检查什么也不说
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The sleep gives any work running off the main thread time to finish, and the following
        // idle delivers whatever that work posted back.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offered());
        // Back does not finish the activity; it only opens the dialog with the exitapp message.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(home.getString(R.string.exitapp), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(home.isFinishing());
    }

    @Test
    public void locationGoesToTheRegistrationTab() {
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        tab(home, 1);
        // The location is supplied through a system property as comma-separated values. After 60
        // seconds of main-looper time, city id 9 is stored and the name is saved without the
        // trailing 市.
        System.setProperty("raldemex.location", "31.2990,120.5853,苏州市,江苏省");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Waits.until("苏州 as the city", () -> "9".equals(prefs.getString("CityID", null)));
        assertEquals("苏州", prefs.getString("CityName", null));
    }

    @Test
    public void newerVersionOffersTheDownloadThenTheInstaller() throws Exception {
        version(30);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Waits.until("the offer", HomeTabActivityTest::offered);
        // Accepting the offer downloads version 30. The installer intent is ACTION_VIEW with the
        // APK MIME type and points at a non-empty raldemex-30.apk, and the progress dialog closes
        // at 100.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("raldemex-30.apk", apk.getName());
        assertTrue(apk.length() > 0);
        Waits.until("the progress closed", () -> !home.downPro.isShowing());
        assertEquals(100, home.downPro.getProgress());
    }
}
