/*
 * Logs in as one of two accounts and then drives the question library, the question detail screen
 * with its follow-ups, and the ask screen. login waits both for the login screen to finish and for
 * the member id to be stored, and library adds a wait for the list's first rows. Which account is
 * logged in matters: only the author sees the follow-up control and a topic's images. The image
 * test therefore switches accounts partway, including a logout through MyAccountTest, and opens
 * the same topic as each account.
 */
package com.raldemex.ui;

import static com.raldemex.ui.AccountTest.prefs;
import static com.raldemex.ui.CheckupTest.text;
import static com.raldemex.ui.HealthTabsTest.text;
import static com.raldemex.ui.HospitalScreensTest.next;
import static com.raldemex.ui.HospitalScreensTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.raldemex.R;
import com.raldemex.Waits;
import com.raldemex.interface_.LovefitImplement;
import com.raldemex.utils.Dbutils;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 问题库, 问题详情与追问, 提问. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

    /**
     * Builds the activity from an explicit intent carrying one int extra.
     */
    private static <T extends Activity> T open(Class<T> c, String key, int value) {
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, value)).setup().get();
    }

    /** 以该账号登录：登录页取回这个账号在问医生的会员号和令牌 (zhangsan 30000101, lisi 30000102) */
    private static void login(String user) {
        // Any user other than lisi is expected to get 30000101.
        String member = user.equals("lisi") ? "30000102" : "30000101";
        LoginActivity login = AccountTest.login(null, user, "123456");
        // The member id is stored by a later request after the login screen finishes, so waiting
        // on isFinishing alone could move on before it is there.
        Waits.until("login and member", () -> login.isFinishing() && member.equals(prefs().getString("memberid_39", "")));
    }

    /** 以该账号登录，再打开问题库 */
    private static QuestionsLibraryActivity library(String user) {
        login(user);
        QuestionsLibraryActivity a = Robolectric.buildActivity(QuestionsLibraryActivity.class).setup().get();
        ListView l = a.findViewById(R.id.listview);
        // The list fills from a hot word, so callers can rely on it having rows.
        Waits.until("hot topics", () -> l.getCount() > 0);
        return a;
    }

    private static void search(QuestionsLibraryActivity a, String word) {
        EditText e = a.findViewById(R.id.searchedit);
        e.setText(word);
        // Calls the activity's editor listener directly, as the keyboard's search key would.
        a.onEditorAction(e, EditorInfo.IME_ACTION_SEARCH, null);
    }

    @Test
    public void libraryStartsWithAHotWordThenSearches() {
        QuestionsLibraryActivity a = library("zhangsan");
        ListView l = a.findViewById(R.id.listview);
        // The search box starts with the hot word that the first rows match.
        String hot = text(a, R.id.searchedit);
        assertTrue(text(l.getChildAt(0), R.id.content).contains(hot));
        search(a, "高血压");
        // Both the count and the first row's text are checked, because the earlier hot-word list
        // could also have two rows.
        Waits.until("2 rows", () -> l.getCount() == 2 && text(l.getChildAt(0), R.id.content).contains("头痛"));
        assertEquals("待解决", text(l.getChildAt(0), R.id.stateid));
        l.performItemClick(l.getChildAt(0), 0, 0);
        assertEquals(1008, shadowOf(a).getNextStartedActivity().getIntExtra("tid", 0));
    }

    @Test
    public void searchWithNoResultEmptiesTheList() {
        QuestionsLibraryActivity a = library("zhangsan");
        ListView l = a.findViewById(R.id.listview);
        search(a, "没有这种病");
        // The list is cleared as soon as the search starts. Checking again once the wait dialog
        // closes shows that the empty reply leaves it empty.
        assertEquals(0, l.getCount());
        Waits.until("answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, l.getCount());
    }

    /** 作者 lisi (会员 30000102) 打开自己的问题 1002 */
    private static QuestionDetailActivity ownTopic() {
        library("lisi");
        QuestionDetailActivity a = open(QuestionDetailActivity.class, "tid", 1002);
        ViewGroup answers = a.findViewById(R.id.answer_box);
        Waits.until("topic", () -> answers.getChildCount() == 1);
        return a;
    }

    private static void followUp(QuestionDetailActivity a, String words) {
        View answer = ((ViewGroup) a.findViewById(R.id.answer_box)).getChildAt(0);
        // The follow-up button sits in master_box, which the author sees; this assertion fails
        // early if someone else is logged in.
        assertEquals(View.VISIBLE, answer.findViewById(R.id.master_box).getVisibility());
        answer.findViewById(R.id._ask).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(words);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void topicShowsRepliesAndTheAuthorFollowsUp() {
        QuestionDetailActivity a = ownTopic();
        assertTrue(text(a, R.id.content).startsWith("高血压吃药后"));
        View answer = ((ViewGroup) a.findViewById(R.id.answer_box)).getChildAt(0);
        assertEquals("王芳", text(answer, R.id.name));
        followUp(a, "加药后有点头晕，正常吗");
        // Waits for the success toast and for the reloaded answer showing the new follow-up.
        Waits.until("reloaded", () -> "追问成功".equals(ShadowToast.getTextOfLatestToast()) && inquiries(a).contains("加药后有点头晕"));
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.other_box)).getChildCount()); // 补充说明仍只列一次
    }

    private static String inquiries(QuestionDetailActivity a) {
        // Joins the follow-up texts under the first answer, in order, so a check can look for one
        // phrase.
        ViewGroup box = ((ViewGroup) a.findViewById(R.id.answer_box)).getChildAt(0).findViewById(R.id.inq_box);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < box.getChildCount(); i++) s.append(text(box.getChildAt(i), R.id.tcontent));
        return s.toString();
    }

    @Test
    public void askADoctorAQuestionWithAnImage() throws Exception {
        library("zhangsan");
        InputQuestionActivity a = open(InputQuestionActivity.class, "id", 20004);
        ((EditText) a.findViewById(R.id.content)).setText("吃饭后胃胀，晚上更明显");
        ((EditText) a.findViewById(R.id.age)).setText("35");
        ((EditText) a.findViewById(R.id.days)).setText("5");
        a.findViewById(R.id.addimg).performClick();
        // Adding an image starts a GET_CONTENT picker for a result.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File img = new File(a.getCacheDir(), "stomach.jpg");
        // Three bytes are enough because only the presence of the file matters.
        Files.write(img.toPath(), new byte[] {7, 8, 9});
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.images)).getChildCount());
        // Drops an activity started after the image was added, so the next started intent checked
        // is the one that follows submitting.
        shadowOf(a).getNextStartedActivity();
        a.findViewById(R.id.submit).performClick();
        Waits.until("posted", a::isFinishing);
        // After posting, the screen opens the detail screen for the new topic's tid.
        int tid = shadowOf(a).getNextStartedActivity().getIntExtra("tid", 0);

        QuestionDetailActivity d = open(QuestionDetailActivity.class, "tid", tid);
        Waits.until("topic", () -> text(d, R.id.content).equals("吃饭后胃胀，晚上更明显"));
        // The day count is shown with the 天 suffix.
        assertEquals("5天", text(d, R.id.itemcontent));
        assertEquals(View.VISIBLE, d.findViewById(R.id.img_border).getVisibility());
        d.findViewById(R.id.img).performClick();
        Waits.until("images", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        LovefitImplement lf = new LovefitImplement(a, new Dbutils(a));
        // Polls the recorded questions until the new tid shows up, because the record is written
        // after posting.
        Waits.until("recorded", () -> {
            for (HashMap<String, String> q : lf.getUserQuestions("1")) if (q.get("tid").equals("" + tid)) return true;
            return false;
        });

        // 另一个账号看这个问题：不是提问者，看不到图片
        library("lisi");
        QuestionDetailActivity other = open(QuestionDetailActivity.class, "tid", tid);
        Waits.until("topic", () -> text(other, R.id.content).equals("吃饭后胃胀，晚上更明显"));
        assertEquals(View.GONE, other.findViewById(R.id.img_border).getVisibility());

        // 退出，提问者重新登录，不经问题库，从 我的账户 → 我的提问 打开这个问题：看得到图片
        MyAccountTest.logOut(MyAccountTest.account());
        login("zhangsan");
        MyAccountActivity acc = MyAccountTest.account();
        acc.findViewById(R.id.layout2).performClick();
        MyQuestionsActivity mine = Robolectric.buildActivity(MyQuestionsActivity.class, next(acc, MyQuestionsActivity.class)).setup().get();
        ListView list = mine.findViewById(R.id.mq_list);
        Waits.until("my questions", () -> list.getCount() > 0);
        // Scans every row and clicks the one whose tid matches the new topic.
        for (int i = 0; i < list.getCount(); i++) if (row(list, i, "tid").equals("" + tid)) shadowOf(list).performItemClick(i);
        QuestionDetailActivity own = Robolectric.buildActivity(QuestionDetailActivity.class, next(mine, QuestionDetailActivity.class)).setup().get();
        Waits.until("topic", () -> text(own, R.id.content).equals("吃饭后胃胀，晚上更明显"));
        assertEquals(View.VISIBLE, own.findViewById(R.id.img_border).getVisibility());
    }

    @Test
    public void emptyQuestionIsNotPosted() {
        // Empty content is rejected before any request is made, so no login is needed.
        InputQuestionActivity a = open(InputQuestionActivity.class, "id", 0);
        a.findViewById(R.id.submit).performClick();
        assertEquals("请填写问题内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
