package com.raldemex.ui;

import static com.raldemex.ui.AccountTest.prefs;
import static com.raldemex.ui.CheckupTest.text;
import static com.raldemex.ui.HealthTabsTest.text;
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

import cn.velmeria.hwp.entity.HWPMaster;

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

    private static <T extends Activity> T open(Class<T> c, String key, int value) {
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, value)).setup().get();
    }

    /** 问题库打开时取回问医生的会员号和令牌 */
    private static QuestionsLibraryActivity library(int user) {
        HWPMaster.setUserId(user);
        QuestionsLibraryActivity a = Robolectric.buildActivity(QuestionsLibraryActivity.class).setup().get();
        ListView l = a.findViewById(R.id.listview);
        Waits.until("login and hot topics", () -> prefs().contains("token_39") && l.getCount() > 0);
        return a;
    }

    private static void search(QuestionsLibraryActivity a, String word) {
        EditText e = a.findViewById(R.id.searchedit);
        e.setText(word);
        a.onEditorAction(e, EditorInfo.IME_ACTION_SEARCH, null);
    }

    @Test
    public void libraryStartsWithAHotWordThenSearches() {
        QuestionsLibraryActivity a = library(1001);
        assertEquals("30000101", prefs().getString("memberid_39", ""));
        ListView l = a.findViewById(R.id.listview);
        String hot = text(a, R.id.searchedit);
        assertTrue(text(l.getChildAt(0), R.id.content).contains(hot));
        search(a, "高血压");
        Waits.until("2 rows", () -> l.getCount() == 2 && text(l.getChildAt(0), R.id.content).contains("头痛"));
        assertEquals("待解决", text(l.getChildAt(0), R.id.stateid));
        l.performItemClick(l.getChildAt(0), 0, 0);
        assertEquals(1008, shadowOf(a).getNextStartedActivity().getIntExtra("tid", 0));
    }

    @Test
    public void searchWithNoResultEmptiesTheList() {
        QuestionsLibraryActivity a = library(1001);
        ListView l = a.findViewById(R.id.listview);
        search(a, "没有这种病");
        assertEquals(0, l.getCount());
        Waits.until("answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, l.getCount());
    }

    /** 作者(会员 30000102)打开自己的问题 1002 */
    private static QuestionDetailActivity ownTopic() {
        library(1002);
        QuestionDetailActivity a = open(QuestionDetailActivity.class, "tid", 1002);
        ViewGroup answers = a.findViewById(R.id.answer_box);
        Waits.until("topic", () -> answers.getChildCount() == 1);
        return a;
    }

    private static void followUp(QuestionDetailActivity a, String words) {
        View answer = ((ViewGroup) a.findViewById(R.id.answer_box)).getChildAt(0);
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
        Waits.until("reloaded", () -> "追问成功".equals(ShadowToast.getTextOfLatestToast()) && inquiries(a).contains("加药后有点头晕"));
    }

    private static String inquiries(QuestionDetailActivity a) {
        ViewGroup box = ((ViewGroup) a.findViewById(R.id.answer_box)).getChildAt(0).findViewById(R.id.inq_box);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < box.getChildCount(); i++) s.append(text(box.getChildAt(i), R.id.tcontent));
        return s.toString();
    }

    @Test
    public void failedFollowUpOnlyTells() {
        QuestionDetailActivity a = ownTopic();
        String server = System.getProperty("raldemex.server");
        try {
            System.setProperty("raldemex.server", "http://127.0.0.1:1");
            followUp(a, "网络断了还能追问吗");
            Waits.until("toast", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("raldemex.server", server);
        }
        assertFalse(a.isFinishing());
    }

    @Test
    public void askADoctorAQuestionWithAnImage() throws Exception {
        prefs().edit().putInt("UID", 4242).commit();
        HWPMaster.setUserId(1001);
        InputQuestionActivity a = open(InputQuestionActivity.class, "id", 20004);
        Waits.until("login", () -> prefs().contains("token_39"));
        ((EditText) a.findViewById(R.id.content)).setText("吃饭后胃胀，晚上更明显");
        ((EditText) a.findViewById(R.id.age)).setText("35");
        ((EditText) a.findViewById(R.id.days)).setText("5");
        a.findViewById(R.id.addimg).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File img = new File(a.getCacheDir(), "stomach.jpg");
        Files.write(img.toPath(), new byte[] {7, 8, 9});
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.images)).getChildCount());
        shadowOf(a).getNextStartedActivity();
        a.findViewById(R.id.submit).performClick();
        Waits.until("posted", a::isFinishing);
        int tid = shadowOf(a).getNextStartedActivity().getIntExtra("tid", 0);

        QuestionDetailActivity d = open(QuestionDetailActivity.class, "tid", tid);
        Waits.until("topic", () -> text(d, R.id.content).equals("吃饭后胃胀，晚上更明显"));
        assertEquals("5天", text(d, R.id.itemcontent));
        assertEquals(View.VISIBLE, d.findViewById(R.id.img_border).getVisibility());
        d.findViewById(R.id.img).performClick();
        Waits.until("images", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        LovefitImplement lf = new LovefitImplement(a, new Dbutils(a));
        Waits.until("recorded", () -> {
            for (HashMap<String, String> q : lf.getUserQuestions("4242")) if (q.get("tid").equals("" + tid)) return true;
            return false;
        });
    }

    @Test
    public void emptyQuestionIsNotPosted() {
        InputQuestionActivity a = open(InputQuestionActivity.class, "id", 0);
        a.findViewById(R.id.submit).performClick();
        assertEquals("请填写问题内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
