/*
 * Drives the account screen and the screens its rows open, checking that each row starts the
 * expected activity and that profile, question and booking data reach the screen and the server.
 * Login state is set up in one of two ways: through the real login flow via AccountTest.login, or
 * by writing the login preference keys directly with loggedIn. account() builds a fresh account
 * activity on top of whatever state is already set. Replies from the server arrive later, so tests
 * poll with Waits.until rather than asserting at once. QuestionsTest reuses logOut, so logOut must
 * leave the app on the login screen.
 */
package com.raldemex.ui;

import static com.raldemex.ui.HomeTabActivityTest.version;
import static com.raldemex.ui.HospitalScreensTest.next;
import static com.raldemex.ui.AccountTest.prefs;
import static com.raldemex.ui.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldemex.R;
import com.raldemex.Waits;
import com.raldemex.interface_.LovefitImplement;
import com.raldemex.utils.BestToneApplication;
import com.raldemex.utils.Dbutils;

import cn.velmeria.hwp.entity.HWPMaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.HashMap;

/** 我的账户及其各页，对着测试服务器；登录状态按登录页留下的样子准备。 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    /**
     * Writes the keys the login screen leaves behind, so later screens see a member with this UID
     * without any login request. commit() writes synchronously, so the values are stored before
     * the next activity reads them.
     */
    static void loggedIn(int uid) {
        prefs().edit().putInt("ISMEMBER", 1).putInt("UID", uid).putString("USERNAME", "zhangsan").putString("PASSWORD", "123456").commit();
    }

    /**
     * setup() runs the full create-to-resume lifecycle, so the activity's views exist and any
     * loading it starts on resume is already under way.
     */
    static MyAccountActivity account() {
        return Robolectric.buildActivity(MyAccountActivity.class).setup().get();
    }

    /** 在我的账户退出登录：确认后打开登录页 */
    static void logOut(MyAccountActivity a) {
        a.findViewById(R.id.login_btn).performClick();
        // The confirmation is the latest alert dialog; its positive button confirms the logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work the confirm handler posted to the main looper, such as starting the login
        // screen, before the started intent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The logout is expected to end on the login screen, which next checks against the intent
        // a started.
        next(a, LoginActivity.class);
    }

    @Test
    public void myAccountShowsTheUserOpensRowsAndLogsOut() {
        LoginActivity login = AccountTest.login(null, "zhangsan", "123456");
        // The login screen finishes only after the credentials are accepted, so nothing below runs
        // before the login has succeeded.
        Waits.until("login", login::isFinishing);
        // 从预约挂号页右上角进我的账户
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        // Tab 1 is the registration fragment (RegistrationFragmentTest casts it so); its
        // R.id.right view opens the account screen.
        HomeTabActivityTest.tab(home, 1).getView().findViewById(R.id.right).performClick();
        // Built from the intent the home screen started, so whatever extras the app passes reach
        // MyAccountActivity.
        MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class, next(home, MyAccountActivity.class)).setup().get();
        // The nickname comes from a server reply after the screen opens, hence the wait; the user
        // name is shown from local state and is checked directly.
        Waits.until("profile", () -> "小明".equals(((TextView) a.findViewById(R.id.nickname)).getText().toString()));
        assertEquals("zhangsan", ((TextView) a.findViewById(R.id.user)).getText().toString());
        // Each row click is followed by next, which consumes that started intent, so each check
        // sees only the intent from its own row.
        a.findViewById(R.id.layout0).performClick();
        next(a, PersonalDataActivity.class);
        a.findViewById(R.id.layout2).performClick();
        next(a, MyQuestionsActivity.class);
        a.findViewById(R.id.layout3).performClick();
        next(a, RegistrationRecords.class);
        logOut(a);
        assertEquals(0, prefs().getInt("ISMEMBER", 0));
        assertEquals(0, HWPMaster.getUserId());
        assertTrue(BestToneApplication.getActivity(false).contains(a));
        // 视频问诊不再替上一个账号列出医生，而是请人登录 (2001)
        HomeTabActivityTest.tab(home, 0);
        // With nobody logged in, tab 0 should show this prompt instead of a doctor list;
        // contentEquals is used because getMessage returns a CharSequence.
        Waits.until("the login prompt", () -> "请重新登录".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void personalDataShowsAndSavesTheProfile() {
        // The random UID falls between 5000 and about 1,005,000 (Math.random() 0.25 gives 255000),
        // which keeps repeated runs from reading each other's server profile.
        int uid = 5000 + (int) (Math.random() * 1e6);
        loggedIn(uid);
        // Seeds preferences so the form's initial fill can be checked before anything is edited.
        prefs().edit().putString("NICKNAME", "老王").putInt("year", 1980).putInt("month", 3).commit();
        PersonalDataActivity p = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        assertEquals("老王", ((TextView) p.findViewById(R.id.pd_nickname)).getText().toString());
        assertEquals("1980", ((TextView) p.findViewById(R.id.pd_year)).getText().toString());
        type(p, R.id.pd_nickname, "阿明");
        ((Spinner) p.findViewById(R.id.pd_sex)).setSelection(1);
        type(p, R.id.pd_height, "165");
        type(p, R.id.pd_weight, "52");
        type(p, R.id.pd_year, "1995");
        type(p, R.id.pd_month, "7");
        p.findViewById(R.id.pd_save).performClick();
        // The screen finishes only after the save has completed, so the stored values can be read
        // right after the wait.
        Waits.until("saved", p::isFinishing);
        assertEquals("阿明", prefs().getString("NICKNAME", ""));
        assertEquals(1995, prefs().getInt("year", 0));
        Dbutils db = new Dbutils(p);
        // Position 1 of the sex spinner is saved as 2. Index 4 of the local profile array holds
        // that value, and the server copy checked below holds the same value.
        assertEquals(2, db.getUserProfile()[4]);
        // Reads the profile back from the server under the same UID, showing the save went remote
        // and not only into preferences.
        HashMap<String, String> remote = new LovefitImplement(p, db).getUserData(uid + "");
        assertEquals("阿明", remote.get("nickname"));
        assertEquals("2", remote.get("sex"));
        assertEquals("7", remote.get("birthmonth"));
    }

    @Test
    public void myQuestionsListsTheUsersQuestions() {
        int uid = 5000 + (int) (Math.random() * 1e6);
        loggedIn(uid);
        // Creates the question on the server before the screen opens, so the list for this fresh
        // UID holds exactly one item.
        new LovefitImplement(RuntimeEnvironment.getApplication(), null).setUserQuestions(uid + "", "1003", "头痛怎么办");
        MyQuestionsActivity q = Robolectric.buildActivity(MyQuestionsActivity.class).setup().get();
        ListView list = (ListView) q.findViewById(R.id.mq_list);
        Waits.until("questions", () -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        Intent open = next(q, QuestionDetailActivity.class);
        // The tid extra carries the question id the detail screen loads.
        assertEquals(1003, open.getIntExtra("tid", 0));
    }

    @Test
    public void myOrdersListsTheStoredBookings() {
        // UID 1 is enough here because bookings are read from the local database, not from the
        // server.
        loggedIn(1);
        // Stores one booking locally. The fourth argument is the hospital name, and the list row's
        // title shows it.
        new Dbutils(RuntimeEnvironment.getApplication()).saveGHRecord("内科", "李医生", "1", "南京市第一医院", "025-1", "10",
                "2026-12-20", "1", "张三", "320102199001123456", "13800138000", "o1", "", "", "", "", "");
        MyOrderActivity o = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = (ListView) o.findViewById(R.id.mo_list);
        // There is no wait: the list is filled from the database during setup.
        assertEquals(1, list.getAdapter().getCount());
        // Makes the ListView create its child views, so getChildAt(0) returns a row.
        shadowOf(list).populateItems();
        assertEquals("南京市第一医院", ((TextView) list.getChildAt(0).findViewById(R.id.row_title)).getText().toString());
    }

    @Test
    public void feedbackRowOpensTheFeedbackScreen() {
        MyAccountActivity a = account();
        a.findViewById(R.id.layout19).performClick();
        // The feedback row wraps its intent in a chooser, so only the action is checked; no login
        // is needed.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void newerVersionIsDownloadedAndOfferedToTheInstaller() throws Exception {
        // Sets the reported version to 30 for this test. The finally block puts 29 back even when
        // an assertion fails, so later tests do not see the newer version.
        version(30);
        try {
            MyAccountActivity a = account();
            a.findViewById(R.id.layout9).performClick();
            // The check first shows a ProgressDialog; once the latest dialog is no longer one, the
            // dialog offering the update is showing.
            Waits.until("version", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // peek leaves the intent in place, so getNextStartedActivity below still returns it.
            Waits.until("installer", () -> shadowOf(a).peekNextStartedActivity() != null);
            Intent install = shadowOf(a).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(install.getData().getPath());
            // The downloaded file's name carries the version number, 30.
            assertEquals("raldemex-30.apk", apk.getName());
            assertTrue(apk.length() > 0);
            // The download progress bar ends at 100 once the file is complete.
            assertEquals(100, a.downPro.getProgress());
        } finally {
            version(29);
        }
    }
}
