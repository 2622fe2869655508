/*
 * Exercises the first tab of HomeTabActivity, whose fragment lists doctors from the server. The
 * first test checks the two doctor rows with their online state, a pull-to-refresh, the doctor
 * info screen and the records screen. The second closes the home screen while the doctor request
 * is still unanswered, then waits for SupportDocsFragment to settle. The third expires the session
 * and follows the login prompt to the login screen, then delivers result 10011 and expects the
 * list to load again.
 */
package com.raldemex.avc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldemex.StandIn;
import com.raldemex.R;
import com.raldemex.Waits;
import com.raldemex.interface_.RaldeMexApi;
import com.raldemex.ui.HomeTabActivity;
import com.raldemex.ui.HomeTabActivityTest;
import com.raldemex.ui.LoginActivity;
import com.raldemex.utils.HttpUtlis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SupportDocsFragmentTest {

    /** 打开首页，点第一个选项卡（视频问诊） */
    static HomeTabActivity host() {
        HomeTabActivity a = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        HomeTabActivityTest.tab(a, 0);
        return a;
    }

    /**
     * Passes null as convertView so a fresh row is inflated and no recycled view can carry another
     * row's text.
     */
    static String row(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text1)).getText().toString();
    }

    @Test
    public void listsTheDoctorsRefreshesAndOpensOneOrTheRecords() throws Exception {
        AvcDoctorInfoActivityTest.login(org.robolectric.RuntimeEnvironment.getApplication());
        HomeTabActivity a = host();
        ListView list = (ListView) a.findViewById(android.R.id.list);
        // The adapter fills only after the doctor request answers, so the count is waited for
        // rather than read at once.
        Waits.until("the doctors", () -> list.getAdapter().getCount() == 2);
        assertEquals("刘文(在线)", row(list, 0));
        assertEquals("赵倩(离线)", row(list, 1));
        // 下拉刷新
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.swiperefresh);
        // SwipeRefreshLayout has no public getter for its listener, so the private mListener field
        // is read by reflection and onRefresh is called directly; setRefreshing(true) first puts
        // the view in the state a real pull leaves it in, and the wait below ends when the
        // fragment turns refreshing off.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        Waits.until("the refreshed list", () -> !swipe.isRefreshing());
        assertEquals(2, list.getAdapter().getCount());

        // Position 1 is the second doctor, whose "data" map must carry id "2".
        list.performItemClick(null, 1, 1);
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(AvcDoctorInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("2", ((HashMap<?, ?>) info.getSerializableExtra("data")).get("id"));
        ((android.view.View) a.findViewById(R.id.actionright).getParent()).performClick();
        assertEquals(DiagnosisRecord.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAnswerAfterLeavingIsDropped() throws Exception {
        // The controller is kept so the activity can be paused, stopped and destroyed while the
        // doctor request is still pending.
        ActivityController<HomeTabActivity> c = Robolectric.buildActivity(HomeTabActivity.class).setup();
        StandIn.unanswered(() -> { // 医生列表还没有回答，首页就关闭了
            HomeTabActivityTest.tab(c.get(), 0);
            c.pause().stop().destroy();
        });
        // No assertion follows: the test passes once the late answer has been handled and
        // SupportDocsFragment reports settled.
        Waits.until("the answer handled", () -> Waits.settled(SupportDocsFragment.class));
    }

    @Test
    public void anExpiredSessionOffersTheLoginScreenAndReloadsAfterIt() throws Exception {
        // The server session belongs to zhangsan while the stored user name is blanked and the
        // session is then expired, so the fragment's first request meets an expired session it
        // cannot silently renew.
        RaldeMexApi.loginRaldemex("zhangsan", "123456"); // 会话是 zhangsan 的，本机没有存账号
        HttpUtlis.setUserName("");
        StandIn.call("/__expire?user=zhangsan", "");
        HomeTabActivity a = host();
        // ProgressDialog is excluded because it is an AlertDialog subclass, and the loading dialog
        // would otherwise end the wait before the login prompt appears.
        Waits.until("the login prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until("the login screen", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // 登录页登录成功后返回 10011
        AvcDoctorInfoActivityTest.login(a);
        // Result code 10011 is delivered for the login intent with no data, and the fragment must
        // then fetch the two doctors again.
        shadowOf(a).receiveResult(login.intent, 10011, null);
        ListView list = (ListView) a.findViewById(android.R.id.list);
        Waits.until("the doctors", () -> list.getAdapter().getCount() == 2);
    }
}
