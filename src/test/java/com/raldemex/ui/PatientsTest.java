/*
 * Creates patients in two ways and then drives the patient picker and the add-patient screen.
 * njPatient registers an account through NanJingImplement and links it to a user with
 * LovefitImplement; addJkPatient does it through the UI the way a user would. Each call to login()
 * writes a fresh random UID to preferences, so calling it twice switches to a new account. The
 * random phone and id numbers keep repeated runs from clashing on the servers. The add test also
 * checks that a failed connection reports an error and that retrying then succeeds.
 */
package com.raldemex.ui;

import static com.raldemex.ui.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldemex.StandIn;
import com.raldemex.R;
import com.raldemex.Waits;
import com.raldemex.interface_.LovefitImplement;
import com.raldemex.interface_.NanJingImplement;
import com.raldemex.utils.Dbutils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** 就诊人：选取、查找、改密码/手机、新增（验证码）。 */
@RunWith(RobolectricTestRunner.class)
public class PatientsTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Returns a value from 0 to n-1.
     */
    static int rnd(int n) {
        return (int) (Math.random() * n);
    }

    static String phone() {
        // Pads the random part to eight digits, so the result is always 11 digits; rnd 4567 gives
        // "13700004567".
        return "137" + String.format("%08d", rnd(100000000));
    }

    static String idNo() {
        // 14 fixed digits plus 4 random ones make 18 characters, so indexes 14 to 17 (including
        // charAt(16), used later) are random.
        return "32010219850101" + String.format("%04d", rnd(10000));
    }

    /** 登录后的状态：ISMEMBER 与 UID */
    static String login() {
        // Picks a UID from 600000 to 899999 and stores it under the preference file name the app
        // reads.
        String uid = String.valueOf(600000 + rnd(300000));
        app().getSharedPreferences("cn.raldemex.app", Context.MODE_PRIVATE).edit()
                .putInt("ISMEMBER", 1).putInt("UID", Integer.parseInt(uid)).commit();
        return uid;
    }

    /** 用户读到的短信验证码 */
    static String sms(String phone) throws Exception {
        return StandIn.call("/__sms?phone=" + phone, null);
    }

    /** 在南京平台注册并存为该用户的就诊人；返回 {id, phone, MD5 密码} */
    static String[] njPatient(String uid, String name) throws Exception {
        NanJingImplement nj = new NanJingImplement(app());
        String id = idNo(), phone = phone();
        // The code must be sent before createAccount, which receives the code read back with sms.
        nj.sendCheckCode("0", phone, null, null);
        HashMap<String, String> m = nj.createAccount(name, "0", phone, "0", id, "", "南京", sms(phone));
        // A result of "1" means the account was created; the password and birthday from that reply
        // are reused below.
        assertEquals("1", m.get("result"));
        // Links the new patient to uid, so AllPatient lists it for this user.
        new LovefitImplement(app(), new Dbutils(app())).setUserpatients(uid, phone, m.get("password"), "0", id, "南京",
                "1", name, "0", m.get("birthday"), phone, "");
        return new String[]{id, phone, m.get("password")};
    }

    /** 在九康城市的就诊人页（HaoInfo 打开的 AllPatient）像用户那样新增就诊人；返回就诊人页交回 HaoInfo 的结果 */
    static Intent addJkPatient(Intent toAll, String name, String id, String phone) {
        AllPatient all = Robolectric.buildActivity(AllPatient.class, toAll).setup().get();
        all.findViewById(R.id.add_patient).performClick();
        Intent next = shadowOf(all).getNextStartedActivity();
        AddPatient a = Robolectric.buildActivity(AddPatient.class, next).setup().get();
        // With the cityid this helper's caller passes, the check-code field stays hidden;
        // addPatientWithTheCodeAsked covers the case where it is shown.
        assertEquals(View.GONE, a.findViewById(R.id.checkcode_border).getVisibility());
        type(a, R.id.name, name);
        type(a, R.id.id_card, id);
        type(a, R.id.mobile, phone);
        type(a, R.id.addr, "苏州");
        ((View) a.findViewById(R.id.actionright).getParent()).performClick();
        Waits.until("added", a::isFinishing);
        // Activities built separately do not pass results to each other on their own, so
        // AddPatient's result is handed to AllPatient, which then sets its own result code 1.
        shadowOf(all).receiveResult(next, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals(1, shadowOf(all).getResultCode());
        return shadowOf(all).getResultIntent();
    }

    @Test
    public void pickSearchAndChangeThePhone() throws Exception {
        // 另一个账号在九康城市加的就诊人，这里按身份证号查到
        login();
        String jkId = idNo();
        addJkPatient(new Intent().putExtra("cityid", "9"), "周二", jkId, "13700000002");
        String uid = login();
        String[] nj = njPatient(uid, "孙一");
        AllPatient a = Robolectric.buildActivity(AllPatient.class,
                new Intent().putExtra("HospitalId", "1001").putExtra("PhoneNbr", "13700000002")).setup().get();
        LinearLayout rows = a.findViewById(R.id.linear_add);
        // Only the patient linked through njPatient is listed for this UID.
        Waits.until("patients", () -> rows.getChildCount() == 1);
        type(a, R.id.f_edit, jkId);
        a.findViewById(R.id.search).performClick();
        // The search result is added as a second row after the existing one.
        Waits.until("search", () -> rows.getChildCount() == 2);
        assertEquals("周二", ((TextView) rows.getChildAt(1).findViewById(R.id.name)).getText().toString());

        // 长按南京就诊人：改手机
        rows.getChildAt(0).findViewById(R.id.linear123).performLongClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.pwdo)).setText(nj[0].substring(12));
        ((EditText) d.findViewById(R.id.phone)).setText("13911112222");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView mobile = rows.getChildAt(0).findViewById(R.id.mobile);
        Waits.until("phone changed", () -> mobile.getText().toString().equals("13911112222"));
        // The server copy holds the new phone number too, not just the row on screen.
        assertEquals("13911112222", new LovefitImplement(a, new Dbutils(a)).getUserpatients(uid).get(0).get("phone"));

        // A plain click picks the patient: AllPatient finishes with code 1 and the patient's
        // details.
        rows.getChildAt(0).findViewById(R.id.linear123).performClick();
        ShadowActivity s = shadowOf(a);
        assertEquals(1, s.getResultCode());
        assertEquals("南京", s.getResultIntent().getStringExtra("address"));
        // Gender comes from the digit at index 16: odd gives "0" and even gives "1". For example,
        // digit 7 gives 1 - 7 % 2 = 0.
        assertEquals("" + (1 - (nj[0].charAt(16) - '0') % 2), s.getResultIntent().getStringExtra("gender"));
    }

    @Test
    public void addPatientWithTheCodeAsked() throws Exception {
        String uid = login();
        // This intent has no cityid, so the check-code field is shown, unlike in addJkPatient.
        AllPatient all = Robolectric.buildActivity(AllPatient.class, new Intent()).setup().get();
        all.findViewById(R.id.add_patient).performClick();
        // AllPatient starts AddPatient for a result, so the intent is taken from the for-result
        // queue.
        Intent next = shadowOf(all).getNextStartedActivityForResult().intent;
        AddPatient a = Robolectric.buildActivity(AddPatient.class, next).setup().get();
        String id = idNo(), phone = phone();
        type(a, R.id.name, "吴三");
        type(a, R.id.id_card, id);
        type(a, R.id.mobile, phone);
        type(a, R.id.addr, "鼓楼区");
        a.findViewById(R.id.sendcode).performClick();
        // The code arrives asynchronously; an exception while polling counts as not yet.
        Waits.until("sms", () -> {
            try {
                return !sms(phone).isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        type(a, R.id.checkcode, sms(phone));
        // Closing the resource at the end of the block restores the connection before the retry
        // below.
        try (AutoCloseable down = StandIn.down()) { // 连不上服务器：等待框关掉，说出原因
            ((View) a.findViewById(R.id.actionright).getParent()).performClick();
            Dialog wait = ShadowDialog.getLatestDialog();
            Waits.until("the failure", () -> !wait.isShowing());
        }
        assertEquals(a.getString(R.string.connect_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((View) a.findViewById(R.id.actionright).getParent()).performClick();
        Waits.until("added", a::isFinishing);
        // AddPatient itself returns code 2, while AllPatient passes 1 on to its caller.
        assertEquals(2, shadowOf(a).getResultCode());
        assertEquals("鼓楼区", shadowOf(a).getResultIntent().getStringExtra("address"));
        assertEquals(id, new LovefitImplement(a, new Dbutils(a)).getUserpatients(uid).get(0).get("idcard"));
        // The patient is registered on the NanJingImplement side too, not only linked locally.
        assertTrue(new NanJingImplement(a).checkRegister("0", id).get("isRegistered").equals("1"));
    }
}
