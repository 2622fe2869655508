/*
 * Covers the ask-a-doctor screens: the department list, a department's doctors and a doctor's
 * detail. open builds an activity with one String or Integer extra, and tap clicks a list row by
 * position. The department test also checks that asking a question goes through LoginActivity
 * until ISMEMBER is 1 in preferences, and opens InputQuestionActivity directly after that. The
 * detail test expects doctor 20002, the id the doctor list opens at position 1.
 */
package com.raldemex.ui;

import static com.raldemex.ui.HospitalScreensTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldemex.R;
import com.raldemex.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 问医生: 科室, 科室的医生, 医生详情. */
@RunWith(RobolectricTestRunner.class)
public class AskDoctorTest {

    /**
     * Only String and Integer values are handled; any other type fails the cast to Integer.
     */
    private static <T extends Activity> T open(Class<T> c, String key, Object value) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        if (value instanceof String) i.putExtra(key, (String) value);
        else i.putExtra(key, (Integer) value);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static void tap(ListView l, int position) {
        // getChildAt(position) is null if that row has not been laid out, but the listener still
        // receives position and id.
        l.performItemClick(l.getChildAt(position), position, position);
    }

    @Test
    public void departmentOpensItsDoctorsAndAskNeedsLogin() {
        Depart39Activity a = open(Depart39Activity.class, "text", "咨询医生");
        ListView l = a.findViewById(R.id.listview);
        // Eight departments are listed; position 3, 消化内科, must be passed on as extra "key".
        assertEquals(8, l.getCount());
        tap(l, 3);
        Intent next = next(a, AskDoctorActivity.class);
        assertEquals("消化内科", next.getStringExtra("key"));

        a.findViewById(R.id.btn_ask).performClick();
        next = next(a, LoginActivity.class);
        // toclass holds Class.toString() of InputQuestionActivity, the form the login test also
        // uses.
        assertEquals("class com.raldemex.ui.InputQuestionActivity", next.getStringExtra("toclass"));
        // commit writes ISMEMBER synchronously, so the next tap already sees a member.
        a.getSharedPreferences("cn.raldemex.app", 0).edit().putInt("ISMEMBER", 1).commit();
        a.findViewById(R.id.btn_ask).performClick();
        next(a, InputQuestionActivity.class);
    }

    @Test
    public void departmentListsItsDoctors() {
        AskDoctorActivity a = open(AskDoctorActivity.class, "key", "内科");
        ListView l = a.findViewById(R.id.listview);
        Waits.until("doctors", () -> l.getCount() == 4);
        assertEquals("内科", ((TextView) a.findViewById(R.id.actiontitle)).getText().toString());
        // 复用的行给了没有照片的赵强：不留上一位医生的照片
        View reused = l.getAdapter().getView(0, null, l);
        l.getAdapter().getView(3, reused, l);
        assertEquals("赵强", ((TextView) reused.findViewById(R.id.hosp_name)).getText().toString());
        assertEquals(R.drawable.no_media, shadowOf(((ImageView) reused.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        tap(l, 1);
        Intent next = next(a, DocDetail39Activity.class);
        // Position 1 is doctor 20002, the same id the detail test opens.
        assertEquals(20002, next.getIntExtra("id", 0));
    }

    @Test
    public void doctorDetailShowsAnsweredTopicsAndConsults() {
        DocDetail39Activity a = open(DocDetail39Activity.class, "id", 20002);
        ListView l = a.findViewById(R.id.listview);
        Waits.until("doctor", () -> l.getCount() == 2);
        assertEquals("王芳", ((TextView) a.findViewById(R.id.name)).getText().toString());
        assertEquals("心血管内科\t副主任医师", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.goodat)).getText().toString().contains("高血压"));
        tap(l, 0);
        Intent next = next(a, QuestionDetailActivity.class);
        // Either topic id is accepted, so the test does not fix the order of answered topics.
        assertTrue(next.getIntExtra("tid", 0) == 1002 || next.getIntExtra("tid", 0) == 1008);

        // The right action button must open the question form for this doctor's id.
        a.findViewById(R.id.right).performClick();
        next = next(a, InputQuestionActivity.class);
        assertEquals(20002, next.getIntExtra("id", 0));
    }
}
