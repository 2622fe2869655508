/*
 * Robolectric tests of the doctor video-consultation page against the test server. They cover four
 * cases: a request leads to the call screen and a stored diagnosis, an offline doctor cannot be
 * called, a repeated request shows a single dialog, and leaving while queued ends the wait.
 * Helpers set up a logged-in session, open the page with a doctor map as its extra, and read the
 * chat status on the server. Doctor-side actions are posted to server routes through StandIn.call,
 * while Waits.until runs the main looper as the page's threads poll.
 */
package com.raldemex.avc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.raldemex.StandIn;
import com.raldemex.R;
import com.raldemex.Waits;
import com.raldemex.interface_.RaldeMexApi;
import com.raldemex.rtc.RtcActivity;
import com.raldemex.utils.Dbutils;
import com.raldemex.utils.HttpUtlis;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AvcDoctorInfoActivityTest {

    /** 登录页留下的状态：诊所账号 zhangsan 及其会话 */
    static void login(Context c) throws Exception {
        // The member flag and credentials are written to the preferences and to HttpUtlis, and a
        // server login is made.
        c.getSharedPreferences("cn.raldemex.app", 0).edit().putInt("ISMEMBER", 1)
                .putString("USERNAME", "zhangsan").putString("PASSWORD", "123456").commit();
        HttpUtlis.setUserName("zhangsan");
        HttpUtlis.setPassword("123456");
        RaldeMexApi.loginRaldemex("zhangsan", "123456");
    }

    /** 测试服务器上的医生端操作 */
    static int chatStatus() throws Exception {
        // Reads status from the result object of the room call; the last test expects 0 once the
        // page has left.
        return new JSONObject(RaldeMexApi.roomRaldeMex()).getJSONObject("result").getInt("status");
    }

    /**
     * The page gets its doctor from a HashMap extra named data. Status "1" leaves the button
     * usable and "0" disables it, as the second test checks.
     */
    static ActivityController<AvcDoctorInfoActivity> open(String id, String status) {
        HashMap<String, String> data = new HashMap<>();
        data.put("id", id);
        data.put("status", status);
        data.put("docName", "医生" + id);
        return Robolectric.buildActivity(AvcDoctorInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AvcDoctorInfoActivity.class).putExtra("data", data)).setup();
    }

    @Test
    public void requestLeadsToTheCallForThePolledRoomAndTheDoctorsDiagnosis() throws Exception {
        login(RuntimeEnvironment.getApplication());
        AvcDoctorInfoActivity a = open("1", "1").get();
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.startavc).performClick();
        // The call screen is started for a result only after the request goes through, so the test
        // waits for it.
        Waits.until("the call screen", () -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult call = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RtcActivity.class.getName(), call.intent.getComponent().getClassName());
        assertTrue(call.requestCode >= 0);
        // The page opened with id "1" passes doctor id 1001 to the call screen.
        assertEquals(1001, call.intent.getIntExtra("docId", 0));
        RtcActivity rtc = Robolectric.buildActivity(RtcActivity.class, call.intent).setup().get();

        // Posting a diagnosis with a one-drug prescription must make the call page load a URL that
        // names the drug, and must store the diagnosis locally with its spec.
        StandIn.call("/__diagnose?user=zhangsan", "diagnosis=" + URLEncoder.encode("感冒", "UTF-8") + "&prescription="
                + URLEncoder.encode("[{\"drug_id\":\"7\",\"drug\":\"布洛芬\",\"spec\":\"0.3g\",\"amount\":\"1盒\"}]", "UTF-8"));
        Waits.until("the prescription on the call page",
                () -> String.valueOf(shadowOf((android.webkit.WebView) rtc.findViewById(R.id.xWalkView)).getLastLoadedUrl()).contains("布洛芬"));
        String diagId = new Dbutils(a).getDiagnosis(null).get(0).DiagnosisID;
        assertEquals("0.3g", new Dbutils(a).getDiagnosis(diagId).get(0).mDiaDrugs.get(0).Spec);

        // Ending the call on the server finishes the call screen with the end-call code. That
        // result is handed to the page by hand, and the page must then open the detail for the
        // stored diagnosis id.
        StandIn.call("/__endcall?user=zhangsan", "");
        Waits.until("the call to end", rtc::isFinishing);
        assertEquals(AvcDoctorInfoActivity.RESULT_CODE_ENDCALL_DOC, shadowOf(rtc).getResultCode());
        shadowOf(a).receiveResult(call.intent, shadowOf(rtc).getResultCode(), null);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DiagDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(diagId, detail.getStringExtra("id"));
    }

    @Test
    public void anOfflineDoctorCannotBeCalled() throws Exception {
        login(RuntimeEnvironment.getApplication());
        Button start = (Button) open("2", "0").get().findViewById(R.id.startavc);
        assertFalse(start.isEnabled());
        assertEquals("医生不在线", start.getText().toString());
        // 列表显示在线，但医生已下线：服务器拒绝请求
        AvcDoctorInfoActivity a = open("2", "1").get();
        a.findViewById(R.id.startavc).performClick();
        // The refusal appears as the new message of the progress dialog opened by the click, not
        // as a separate dialog.
        ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
        Waits.until("the refusal", () -> shadowOf(d).getMessage().toString().equals("医生不在线"));
    }

    @Test
    public void aRequestMadeAgainBeforeTheRoomShowsOneDialog() throws Exception {
        login(RuntimeEnvironment.getApplication());
        ActivityController<AvcDoctorInfoActivity> c = open("1", "1");
        c.get().findViewById(R.id.startavc).performClick();
        ProgressDialog first = (ProgressDialog) ShadowDialog.getLatestDialog();
        // 进房间之前轮询到状态 0 时，轮询线程让页面重新请求
        c.get().handler.obtainMessage(AvcDoctorInfoActivity.MSG_GET_RECONNECT, "1").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        // The repeat must replace the first dialog: a new one showing and the old one dismissed.
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(first.isShowing());
        c.pause().stop().destroy();
    }

    @Test
    public void leavingWhileWaitingQuitsTheQueueAndStopsPolling() throws Exception {
        login(RuntimeEnvironment.getApplication());
        ActivityController<AvcDoctorInfoActivity> c = open("1", "1");
        c.get().findViewById(R.id.startavc).performClick();
        ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Waiting for this message means the request is queued before the page is left.
        Waits.until("the queue", () -> shadowOf(d).getMessage().toString().equals("正在等待响应"));
        c.pause().stop().destroy();
        // Waiting 3.5 s, over two poll periods, gives any remaining poll a chance to act. Status 0
        // and no started call then show that the queue was left and polling stopped.
        long end = System.currentTimeMillis() + 3500;
        Waits.until("two poll periods", () -> System.currentTimeMillis() > end);
        assertEquals(0, chatStatus());
        assertNull(shadowOf(c.get()).getNextStartedActivityForResult());
        assertTrue(c.get().isDestroyed());
    }
}
