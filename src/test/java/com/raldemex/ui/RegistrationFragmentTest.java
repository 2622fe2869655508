/*
 * Puts a CityID into preferences, opens the home screen, and drives the registration tab's
 * fragment. That covers the city popup, the hospital to department to doctor spinners, the recent
 * and recommended hospital list, the caring doctors, the triage guide and location updates. tab()
 * keeps the controller, activity and fragment in fields, so a test can cycle the lifecycle or call
 * the fragment directly, and each call replaces all three. Each spinner's list loads in the
 * background, so pick waits for settled() before every selection.
 */
package com.raldemex.ui;

import static com.raldemex.ui.HospitalScreensTest.next;
import static com.raldemex.ui.HospitalScreensTest.row;
import static com.raldemex.ui.HospitalScreensTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.raldemex.R;
import com.raldemex.adapter.User;
import com.raldemex.Waits;
import com.raldemex.utils.Dbutils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 预约挂号页（首页第 2 个选项卡）。 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationFragmentTest {
    /**
     * Kept so a test can pause and resume the same home screen.
     */
    ActivityController<HomeTabActivity> ctl;
    HomeTabActivity home;
    RegistrationFragment f;

    /** 打开首页，点预约挂号选项卡（当前城市 cityid）。 */
    View tab(String cityid) {
        // Written before setup so the fragment reads this city when it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("cn.raldemex.app", Context.MODE_PRIVATE).edit().putString("CityID", cityid).commit();
        ctl = Robolectric.buildActivity(HomeTabActivity.class).setup();
        home = ctl.get();
        f = (RegistrationFragment) HomeTabActivityTest.tab(home, 1);
        return f.getView();
    }

    static void click(AdapterView<?> v, int i) {
        // Passes no view, and passes i as both position and id.
        v.performItemClick(null, i, i);
    }

    @Test
    public void chooseTheCity() {
        View v = tab("8");
        Spinner hosp = v.findViewById(R.id.province);
        // The count must exceed 1 because row 1 is the one checked.
        Waits.until("Nanjing hospitals", () -> hosp.getAdapter() != null && hosp.getCount() > 1);
        assertEquals("南京市第一医院", row(hosp, 1, "_name"));
        ((View) v.findViewById(R.id.text_left).getParent()).performClick();
        Waits.until("popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView pro = pop.findViewById(R.id.listPro), city = pop.findViewById(R.id.listCity);
        waitRows(pro, 2);
        click(pro, 1);
        Waits.until("cities of 浙江", () -> city.getAdapter() != null && row(city, 0, "_name").equals("杭州"));
        click(city, 0);
        // Choosing a city writes its CityID ("21") to preferences.
        assertEquals("21", home.getSharedPreferences("cn.raldemex.app", 0).getString("CityID", null));
        assertEquals("杭州", ((TextView) v.findViewById(R.id.text_left)).getText().toString());
        Waits.until("Hangzhou hospitals", () -> hosp.getCount() == 2 && row(hosp, 1, "_name").equals("杭州市第一人民医院"));
    }

    /** 选择框引起的后台加载都已结束、结果都已处理：列表不会再被迟到的回复换掉。 */
    static boolean settled() {
        // Delegates to Waits.settled for background work started by RegistrationFragment.
        return Waits.settled(RegistrationFragment.class);
    }

    /** 依次选医院、科室、医生，返回打开医生详情的 Intent。 */
    Intent pick(View v, int h, int d, int doc) {
        Spinner hosp = v.findViewById(R.id.province), dep = v.findViewById(R.id.city), docs = v.findViewById(R.id.docs);
        // 每次选择后等下级列表加载完、再无后台加载, 像用户那样再选下一个
        Waits.until("hospitals", () -> settled() && hosp.getCount() > h);
        hosp.setSelection(h);
        Waits.until("departments", () -> settled() && dep.getCount() > d);
        dep.setSelection(d);
        Waits.until("doctors", () -> settled() && docs.getCount() > doc);
        docs.setSelection(doc);
        // Choosing a doctor starts the doctor detail screen.
        Waits.until("doctor detail", () -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void pickHospitalDepartmentDoctorForJiuKangAndNanjing() {
        Intent i = pick(tab("9"), 1, 1, 2);
        assertEquals(DocDetail.class.getName(), i.getComponent().getClassName());
        assertEquals("苏州市立医院", i.getStringExtra("hosp_name"));
        assertEquals("消化内科", i.getStringExtra("department_name"));
        assertEquals("吴芳", i.getStringExtra("doc_name"));
        assertEquals("502", i.getStringExtra("doc_id"));
        assertEquals("肝病", i.getStringExtra("doc_excel"));
        assertEquals("1001", i.getStringExtra("HospitalId"));
        assertEquals("11", i.getStringExtra("Depid"));
        assertEquals("9", i.getStringExtra("cityid"));
        assertEquals("苏州市立医院", new Dbutils(home).getHospHistroy("9").get(0).get("name"));
        // The chosen hospital is saved once in the history for city 9.
        assertEquals(1, new Dbutils(home).getHospHistroy("9").size());

        // Calling tab again builds a new home screen for city 8, and the fields now point at it.
        i = pick(tab("8"), 1, 1, 1);
        assertEquals("南京市第一医院", i.getStringExtra("hosp_name"));
        assertEquals("心血管内科", i.getStringExtra("department_name"));
        assertEquals("王建国", i.getStringExtra("doc_name"));
        assertEquals("90101", i.getStringExtra("doc_id"));
        assertEquals("320001", i.getStringExtra("HospitalId"));
        assertEquals("8", i.getStringExtra("cityid"));
    }

    @Test
    public void recentAndRecommendedHospitalsOpenTheHospitalPage() {
        // Adds a history entry for city 21 before the tab opens, so it appears among the recent
        // hospitals.
        new Dbutils(RuntimeEnvironment.getApplication()).UpdateHistroy("1", "2001", "杭州市第一人民医院", "三级甲等", null, "上城区浣纱路261号", "21");
        ListView list = tab("21").findViewById(R.id.list);
        waitRows(list, 3);
        // 推荐医院（没有时间）建立的行复用给最近看过的医院：显示多久以前
        View reused = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(2, reused, list);
        assertTrue(((TextView) reused.findViewById(R.id.time)).getText().toString().endsWith("天前"));
        click(list, 2);
        Intent i = next(home, HospitalActivity.class);
        assertEquals("杭州市第一人民医院", i.getStringExtra("hosp_name"));
        assertEquals("2001", i.getStringExtra("hosp_id"));
        assertEquals("21", i.getStringExtra("cityid"));
        // 推荐的南京医院按南京打开
        click(list, 0);
        // Only the hosp_id and cityid are checked: the recommended hospital opens with city 8, not
        // the current 21.
        i = shadowOf(home).getNextStartedActivity();
        assertEquals("320001", i.getStringExtra("hosp_id"));
        assertEquals("8", i.getStringExtra("cityid"));
    }

    @Test
    public void aCityWithNoHospitalsSaysSo() {
        Spinner hosp = tab("22").findViewById(R.id.province);
        Waits.until("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(home.getString(R.string.no_support_hosp), ShadowToast.getTextOfLatestToast());
        // The spinner never receives an adapter when the city has no hospitals.
        assertNull(hosp.getAdapter());
    }

    @Test
    public void caringDoctorsAreListed() {
        tab("8").findViewById(R.id.linear_doc).performClick();
        TakeCareDocActivity t = Robolectric.buildActivity(TakeCareDocActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = t.findViewById(R.id.list);
        // The seven doctors are listed as soon as setup finishes, with no wait.
        assertEquals(7, list.getCount());
        assertEquals("周一鸣", ((User) list.getAdapter().getItem(0)).name);
    }

    @Test
    public void triageGuideShowsTheDepartmentsOfMatchingDiseases() {
        // 本地疾病库由首页第一次打开时填好
        tab("8").findViewById(R.id.linear_guide).performClick();
        IntelligentguideActivity g = Robolectric.buildActivity(IntelligentguideActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) g.findViewById(R.id.symptom)).setText("头痛，咳嗽");
        g.findViewById(R.id.btn_guide).performClick();
        ListView list = g.findViewById(R.id.list);
        // Each matching disease is one row holding its department.
        assertEquals(2, list.getCount());
        assertEquals("呼吸内科", ((Map<?, ?>) list.getAdapter().getItem(0)).get("department"));
        assertEquals("高血压", ((Map<?, ?>) list.getAdapter().getItem(1)).get("diseases"));
        ((EditText) g.findViewById(R.id.symptom)).setText("牙痛");
        g.findViewById(R.id.btn_guide).performClick();
        // No match clears the list and shows the guide_none toast.
        assertEquals(0, list.getCount());
        assertEquals(g.getString(R.string.guide_none), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLocatedCityBecomesTheCurrentOne() {
        View v = tab("8");
        Spinner hosp = v.findViewById(R.id.province);
        // Calls the fragment's location callback directly, as a location update would.
        f.onChanged(new BDLocation(31.3, 120.6, "苏州市", "江苏省"));
        Waits.until("Suzhou hospitals", () -> hosp.getAdapter() != null && row(hosp, 1, "_name").equals("苏州市立医院"));
        assertEquals("苏州", ((TextView) v.findViewById(R.id.text_left)).getText().toString());
        // 回到前台时广告页仍是四页
        ctl.pause().resume();
        assertEquals(4, ((ViewPager) v.findViewById(R.id.cloud_hosp_viewpager)).getAdapter().getCount());
    }
}
