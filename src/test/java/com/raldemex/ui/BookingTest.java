/*
 * Tests booking from choosing a number to cancelling it, for two kinds of source. jk slots use
 * cityid "9" and have no check code; Nanjing slots use cityid "8" and need an SMS check code. The
 * helpers build slot intents, run ResourcesFrom to pick the first number, and give HaoInfo a
 * patient by returning a result from the patient screen. They also open a tab of
 * MyRegistrationActivity and open RegistrationRecords once it has rows. Patients and SMS codes
 * come from PatientsTest, and NanJingImplement is called directly to place or read Nanjing
 * reservations outside the screens.
 */
package com.raldemex.ui;

import static com.raldemex.ui.HospitalScreensTest.next;
import static com.raldemex.ui.PatientsTest.app;
import static com.raldemex.ui.PatientsTest.login;
import static com.raldemex.ui.PatientsTest.njPatient;
import static com.raldemex.ui.PatientsTest.sms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldemex.R;
import com.raldemex.StandIn;
import com.raldemex.Waits;
import com.raldemex.interface_.NanJingImplement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

/** 选号、挂号（九康与南京）、挂号结果、我的挂号、挂号记录与取消。 */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /** DocDetail 的九康号源给 ResourcesFrom 的内容（苏州的医院） */
    static Intent jkSlot(String schemeId, String date, String daypart, String hosp, String dep, String doc) {
        // The fixed extras are the same for every jk slot; only scheme, date, daypart, hospital,
        // department and doctor vary, and cityid is "9".
        return new Intent().putExtra("ResDate", date).putExtra("SchemeDaypart", daypart).putExtra("SchemeId", schemeId)
                .putExtra("fee", "15.0").putExtra("time", daypart).putExtra("HospitalId", hosp).putExtra("PhoneNbr", "13800000000")
                .putExtra("department_name", "内科").putExtra("hosp_name", "医院").putExtra("doc_name", "医生")
                .putExtra("doc_level", "主任医师").putExtra("doc_id", doc).putExtra("Depid", dep).putExtra("cityid", "9");
    }

    static Intent chooseNumber(Intent slot) {
        // The numbers are listed once the adapter is set; the first row is clicked and the intent
        // it starts is returned without being launched.
        ResourcesFrom r = Robolectric.buildActivity(ResourcesFrom.class, slot).setup().get();
        ListView lv = r.findViewById(R.id.linear);
        Waits.until("numbers", () -> lv.getAdapter() != null);
        lv.performItemClick(null, 0, 0);
        return shadowOf(r).getNextStartedActivity();
    }

    /** 在 HaoInfo 上点“选择就诊人”，就诊人页交回结果：选列表第一位，或 name 不为 null 时新增这位九康就诊人 */
    static HaoInfo withPatient(Intent hao, String name, String id, String phone) {
        HaoInfo h = Robolectric.buildActivity(HaoInfo.class, hao).setup().get();
        h.findViewById(R.id.patient).performClick();
        Intent all = shadowOf(h).getNextStartedActivity();
        // With a name the patient screen is never built: addJkPatient supplies the data for a new
        // patient, delivered with result code 1.
        if (name != null) {
            shadowOf(h).receiveResult(all, 1, PatientsTest.addJkPatient(all, name, id, phone));
            return h;
        }
        // Without a name, AllPatient is built from the started intent and its first row's
        // linear123 is tapped; the code and data it sets are handed back to HaoInfo as the result.
        AllPatient a = Robolectric.buildActivity(AllPatient.class, all).setup().get();
        LinearLayout rows = a.findViewById(R.id.linear_add);
        Waits.until("patients", () -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.linear123).performClick();
        shadowOf(h).receiveResult(all, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        return h;
    }

    static Intent njSlot(String hos, String dep, String doc, String sch) {
        // Nanjing slots reuse the scheme id as NumId and all use date 2026-12-22, daypart "0" and
        // cityid "8".
        return new Intent().putExtra("ResDate", "2026-12-22").putExtra("SchemeDaypart", "0").putExtra("SchemeId", sch)
                .putExtra("NumId", sch).putExtra("fee", "20.00").putExtra("time", "0").putExtra("hosp_name", "医院")
                .putExtra("department_name", "科室").putExtra("doc_name", "医生").putExtra("doc_id", doc)
                .putExtra("Depid", dep).putExtra("HospitalId", hos).putExtra("cityid", "8");
    }

    @Test
    public void chooseNumberOpensHaoInfoWithTheDate() {
        login();
        Intent next = chooseNumber(jkSlot("7001", "2026-12-21", "0", "1001", "11", "501"));
        assertEquals(HaoInfo.class.getName(), next.getComponent().getClassName());
        assertEquals("2026-12-21", next.getStringExtra("ResDate"));
        assertEquals("7001", next.getStringExtra("SchemeId"));
        assertEquals("9", next.getStringExtra("cityid"));
        // NumId must be SchemeId, a dash and ResNumber without its 号 suffix; a number "3号" would
        // give "7001-3".
        assertEquals("7001-" + next.getStringExtra("ResNumber").replace("号", ""), next.getStringExtra("NumId"));
    }

    /** 九康城市：新增就诊人、挂号、挂号结果，再在我的挂号（与南京的就诊人一起）和挂号记录里看到 */
    @Test
    public void bookJiuKangThenMyBookingsAndRecordsShowEveryPatient() throws Exception {
        // p[0] and p[2] identify the patient to NanJingImplement, and p[1] is the phone whose SMS
        // code is read.
        String[] p = njPatient(login(), "王六");
        // makeDeal books a Nanjing reservation directly, so the booking lists must later show it
        // beside the jk one.
        new NanJingImplement(app()).makeDeal(p[0], p[2], "S9030101", null, null, sms(p[1]));
        Intent hao = chooseNumber(jkSlot("7005", "2026-12-22", "2", "1002", "21", "504"));
        HaoInfo h = withPatient(hao, "郑四", PatientsTest.idNo(), "13700000004");
        // A jk slot shows no check code row.
        assertEquals(View.GONE, h.findViewById(R.id.checkcode_border).getVisibility());
        try (AutoCloseable none = StandIn.noReply()) { // 平台没有回答：等待框关掉，说出来
            h.findViewById(R.id.btn_ok).performClick();
            // The dialog shown by the tap is captured so the wait can watch it close.
            Dialog wait = ShadowDialog.getLatestDialog();
            Waits.until("the failure", () -> !wait.isShowing());
        }
        // With no answer the page must report "未知错误" and stay open, so the same tap is repeated
        // below.
        assertEquals("未知错误", ShadowToast.getTextOfLatestToast());
        h.findViewById(R.id.btn_ok).performClick();
        Waits.until("result", () -> shadowOf(h).peekNextStartedActivity() != null);
        Intent r = next(h, RegisterResult.class);
        assertEquals("预约成功", r.getStringExtra("ResultMsg"));
        // Daypart "2" is shown as 晚上 after the date, both in the extra and on the result page.
        assertEquals("2026-12-22 晚上", r.getStringExtra("time"));
        assertEquals("13700000004", r.getStringExtra("patient_mobile"));
        RegisterResult result = Robolectric.buildActivity(RegisterResult.class, r).setup().get();
        assertEquals("2026-12-22 晚上", ((TextView) result.findViewById(R.id.doc_time)).getText().toString());
        // btn_ok on the result page starts MyRegistrationActivity; that intent is used to build it
        // below.
        result.findViewById(R.id.btn_ok).performClick();

        ActivityController<MyRegistrationActivity> mine = Robolectric.buildActivity(MyRegistrationActivity.class, next(result, MyRegistrationActivity.class)).setup();
        // Tab 1 is visited before recreate, so the check covers a tab that is built again after
        // recreation.
        tab(mine.get(), 1);
        // 转屏后重建：标签页重新读取
        MyRegistrationActivity m = mine.recreate().get();
        ListView wait = tab(m, 1);
        // Tab 1 must list both bookings, the Nanjing one first.
        assertEquals(2, wait.getAdapter().getCount());
        HashMap<?, ?> nj = (HashMap<?, ?>) wait.getAdapter().getItem(0);
        assertEquals("王六", nj.get("name"));
        assertEquals("待就诊", nj.get("state"));
        assertEquals("郑四", ((HashMap<?, ?>) wait.getAdapter().getItem(1)).get("name"));
        // records() returns once any row exists, so both records are waited for here; their order
        // is not checked.
        ListView lv = records();
        Waits.until("both records", () -> lv.getAdapter().getCount() == 2);
        String names = "";
        for (int i = 0; i < 2; i++) names += ((HashMap<?, ?>) lv.getAdapter().getItem(i)).get("name");
        assertTrue(names, names.contains("王六") && names.contains("郑四"));
    }

    HaoInfo njHaoInfo(String sch, String[] p) throws Exception {
        HaoInfo h = withPatient(njSlot("320002", "2011", "90201", sch), null, null, null);
        // A Nanjing slot opens HaoInfo with the first listed patient and must show the check code
        // row.
        assertEquals(View.VISIBLE, h.findViewById(R.id.checkcode_border).getVisibility());
        h.findViewById(R.id.send).performClick();
        // 开户时已有一条短信: 等到页面说新验证码已发出
        Waits.until("sms", () -> h.getString(R.string.checkcodesend).equals(ShadowToast.getTextOfLatestToast()));
        return h;
    }

    @Test
    public void bookNanjingWithTheCodeSent() throws Exception {
        String[] p = njPatient(login(), "钱五");
        HaoInfo h = njHaoInfo("S9020101", p);
        ((EditText) h.findViewById(R.id.etCode)).setText(sms(p[1]));
        h.findViewById(R.id.btn_ok).performClick();
        Waits.until("booked", h::isFinishing);
        next(h, RegistrationRecords.class);
        // A successful booking must leave a reservation whose first entry has state "2".
        assertEquals("2", new NanJingImplement(h).getReservation(p[0], p[2]).get(0).get("state"));
    }

    @Test
    public void wrongCheckCodeIsRefused() throws Exception {
        String[] p = njPatient(login(), "钱五");
        HaoInfo h = njHaoInfo("S9020101", p);
        ((EditText) h.findViewById(R.id.etCode)).setText("000000");
        h.findViewById(R.id.btn_ok).performClick();
        Waits.until("refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(h.isFinishing());
        // A refused code must leave no reservation for the patient.
        assertTrue(new NanJingImplement(h).getReservation(p[0], p[2]).isEmpty());
    }

    /** 点标签，取该标签的列表 */
    static ListView tab(MyRegistrationActivity m, int id) {
        ViewPager pager = m.findViewById(R.id.pager);
        // The tabs are clicked only after the pager has its adapter.
        Waits.until("tabs", () -> pager.getAdapter() != null);
        ((ViewGroup) m.findViewById(R.id.hsv_content)).getChildAt(id).performClick();
        // A one-element array lets the lambda hand the found list out, since it can only capture
        // effectively final locals.
        ListView[] lv = new ListView[1];
        Waits.until("tab " + id, () -> {
            // Each poll runs the main looper for 20 ms so fragment views are created and laid out
            // before they are searched.
            shadowOf(m.getMainLooper()).idleFor(Duration.ofMillis(20)); // 让界面排版
            for (Fragment f : m.getSupportFragmentManager().getFragments())
                if (f.getArguments().getInt("id") == id && f.getView() != null) lv[0] = f.getView().findViewById(R.id.list);
            return lv[0] != null;
        });
        return lv[0];
    }

    @Test
    public void myBookingsWithNoPatientShowsEmptyTabs() {
        login();
        MyRegistrationActivity m = Robolectric.buildActivity(MyRegistrationActivity.class, new Intent()).setup().get();
        ListView other = tab(m, 0);
        // Five tabs exist; with no patient, tab 0 has no rows and shows its empty view.
        assertEquals(5, ((ViewPager) m.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(0, other.getAdapter().getCount());
        assertEquals(View.VISIBLE, other.getEmptyView().getVisibility());
    }

    static ActivityController<RegistrationRecords> recordsScreen() {
        ActivityController<RegistrationRecords> r = Robolectric.buildActivity(RegistrationRecords.class, new Intent()).setup();
        ListView lv = r.get().findViewById(R.id.listview);
        // Returns only after at least one record is listed, so it suits only accounts that already
        // have a booking.
        Waits.until("records", () -> lv.getAdapter().getCount() > 0);
        return r;
    }

    static ListView records() {
        return recordsScreen().get().findViewById(R.id.listview);
    }

    @Test
    public void recordsOpenTheSheetThatCancels() throws Exception {
        String[] p = njPatient(login(), "陈八");
        new NanJingImplement(app()).makeDeal(p[0], p[2], "S9010201", null, null, sms(p[1]));
        ActivityController<RegistrationRecords> r = recordsScreen();
        ListView lv = r.get().findViewById(R.id.listview);
        assertEquals("待就诊", ((HashMap<?, ?>) lv.getAdapter().getItem(0)).get("state"));
        lv.performItemClick(null, 0, 0);
        // The list's context is the RegistrationRecords activity, and the intent it started opens
        // the cancel sheet; id 1 is that record's id.
        Intent sheet = shadowOf((android.app.Activity) lv.getContext()).getNextStartedActivity();
        assertEquals(1, sheet.getIntExtra("id", 0));
        CancelSheet c = Robolectric.buildActivity(CancelSheet.class, sheet).setup().get();
        assertEquals("陈八", ((TextView) c.findViewById(R.id.name)).getText().toString());
        c.findViewById(R.id.btn_cancel).performClick();
        Waits.until("cancelled", c::isFinishing);
        // 回到记录页，上一次读取还没完又回来一次：记录只列一遍
        r.pause().resume().pause().resume();
        // Waiting until RegistrationRecords reports settled lets both overlapping reads finish
        // before the rows are counted.
        Waits.until("records again", () -> Waits.settled(RegistrationRecords.class));
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("已取消", ((HashMap<?, ?>) lv.getAdapter().getItem(0)).get("state"));
    }
}
