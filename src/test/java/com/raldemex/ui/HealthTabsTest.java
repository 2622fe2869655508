/*
 * Tests the home screen's health (step count) and news tabs. The step test first registers a step
 * counter with the SensorManager shadow and seeds yesterday's totals through Dbutils. It then
 * opens the tab and toggles its switch, starts StepService by hand from the captured intent, and
 * feeds counter readings. The news tests wait for each category's list, try to page past the end,
 * open an article, and cover an article that does not exist and one left before its reply arrives.
 * The last test shows a page cached while online, once the network shadow reports no connection.
 */
package com.raldemex.ui;

import static com.raldemex.ui.HospitalScreensTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drariro.android.lovewalk.bluetooth.service.StepService;
import com.raldemex.R;
import com.raldemex.StandIn;
import com.raldemex.Waits;
import com.raldemex.interface_.LovefitImplement;
import com.raldemex.utils.Dbutils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** 首页的健康（计步）与资讯两个选项卡。 */
@RunWith(RobolectricTestRunner.class)
public class HealthTabsTest {
    Application app = RuntimeEnvironment.getApplication();

    /** 打开首页，点第 i 个选项卡 */
    static Fragment host(int i) {
        // Builds a fresh HomeTabActivity on every call, so each test gets its own activity and
        // fragment.
        return HomeTabActivityTest.tab(Robolectric.buildActivity(HomeTabActivity.class).setup().get(), i);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void healthTabShowsTheStepsAndItsSwitchStartsAndStopsTheService() {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The same Sensor object is registered here and used below to build the events, so the
        // readings come from the counter the app sees.
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sm).addSensor(counter);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        // Yesterday is saved as 3000 steps, 2100 and 120000. The row below shows them as 2.10 公里
        // and 120 千卡, so distance is stored in metres and calories are divided by 1000 for
        // display.
        new Dbutils(app).SaveSpBasicData(3000, 2100, 120000, 1, yesterday, yesterday);

        View v = host(3).getView();
        LinearLayout recent = v.findViewById(R.id.recent);
        // Seven rows, with today at index 0 (checked further down) and yesterday at index 1.
        assertEquals(7, recent.getChildCount());
        assertEquals(yesterday + "：3000步，2.10公里，120千卡", ((TextView) recent.getChildAt(1)).getText().toString());
        assertEquals("0", text(v, R.id.today_step));

        SharedPreferences share = app.getSharedPreferences("cn.raldemex.app", 0);
        // Turning the switch on stores softstep = 1 and asks for StepService. Robolectric only
        // records that request, so the test builds the service from the recorded intent and runs
        // onStartCommand itself.
        v.findViewById(R.id.step_switch).performClick();
        assertEquals(1, share.getInt("softstep", 0));
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<StepService> svc = Robolectric.buildService(StepService.class, started).create().startCommand(0, 1);
        // Two cumulative counter readings, 1000 then 1100, show as 100 steps today: the tab
        // displays the difference, not the raw total. 100 steps appear as 0.07 km and 4 kcal.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] {1000}).build());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] {1100}).build());
        assertEquals("100", text(v, R.id.today_step));
        assertEquals("0.07", text(v, R.id.today_dis));
        assertEquals("4", text(v, R.id.today_cal));
        assertEquals(100, ((ProgressBar) v.findViewById(R.id.step_progress)).getProgress());
        assertTrue(((TextView) recent.getChildAt(0)).getText().toString().contains("：100步"));

        v.findViewById(R.id.step_switch).performClick();
        assertEquals(0, share.getInt("softstep", 1));
        // Turning the switch off stores softstep = 0. After the main looper runs, the service has
        // called stopSelf, and a stopService request has also been recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(svc.get()).isStoppedBySelf());
        assertEquals(StepService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void newsTabListsEachCategoryPagesAndOpensTheArticle() {
        HealthNewsFragment f = (HealthNewsFragment) host(4);
        ListView list = f.getView().findViewById(R.id.news_list);
        // Tab 4 is the news fragment; its first category loads six headlines.
        Waits.until("headlines", () -> list.getCount() == 6);
        RadioGroup cls = f.getView().findViewById(R.id.news_class);
        assertEquals(6, cls.getChildCount());
        // Each of the other five category buttons (1 to 5) is clicked in turn and must load at
        // least one row before the next click.
        for (int i = 1; i < 6; i++) {
            cls.getChildAt(i).performClick();
            Waits.until("category " + i, () -> list.getCount() > 0);
        }
        cls.getChildAt(1).performClick();
        Waits.until("养生", () -> list.getCount() == 2);
        assertEquals("冬季如何预防流感", row(list, 0, "title"));
        // An idle scroll state asks for the next page. The server has none, so the fragment toasts
        // 没有更多数据了 and keeps the two rows.
        f.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Waits.until("no second page", () -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getCount());

        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        // The article id travels as the int extra newid; the opened article is also cached and can
        // be read back by that id.
        assertEquals(101, open.getIntExtra("newid", 0));
        NewsDetailActivity d = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        Waits.until("article", () -> "冬季如何预防流感".equals(((TextView) d.findViewById(R.id.title)).getText().toString()));
        assertEquals("冬季如何预防流感", new Dbutils(app).getNewDetailByNid(101).getTitle());
    }

    @Test
    public void anArticleThatIsGoneOrLeftEndsTheWait() throws Exception {
        NewsDetailActivity gone = Robolectric.buildActivity(NewsDetailActivity.class, new Intent(app, NewsDetailActivity.class).putExtra("newid", 999)).setup().get();
        // An id the server does not know must still hide the progress view pro, so the wait ends.
        Waits.until("no article", () -> gone.findViewById(R.id.pro).getVisibility() == View.GONE);
        StandIn.unanswered(() -> { // 文章回来之前按了返回
            // The activity is backed out and destroyed while StandIn holds the reply back. The
            // check below waits until no work for NewsDetailActivity is pending, so the late reply
            // is handled without error.
            ActivityController<NewsDetailActivity> left = Robolectric.buildActivity(NewsDetailActivity.class, new Intent(app, NewsDetailActivity.class).putExtra("newid", 101)).setup();
            left.get().onBackPressed();
            left.pause().stop().destroy();
        });
        Waits.until("the reply handled", () -> Waits.settled(NewsDetailActivity.class));
    }

    @Test
    public void newsTabWithoutNetworkShowsTheCachedList() {
        new LovefitImplement(app, new Dbutils(app)).getHotNew(1, 2); // 在线时缓存过的一页
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HealthNewsFragment f = (HealthNewsFragment) host(4);
        ((RadioGroup) f.getView().findViewById(R.id.news_class)).getChildAt(2).performClick();
        ListView list = f.getView().findViewById(R.id.news_list);
        assertEquals(1, list.getCount());
        assertEquals("儿童咳嗽不要乱用药", row(list, 0, "title"));
        assertEquals(app.getString(R.string.network_erro), ShadowToast.getTextOfLatestToast());
    }
}
