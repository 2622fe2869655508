/*
 * Walks the hospital screens: province to city to hospital lists, a hospital page to its
 * departments, a department page to its doctors, and a doctor's schedule to booking, plus the
 * error paths when no reply comes. The static helpers start, next, row, waitRows and doc carry the
 * shared steps, and other test classes import some of them. next asserts the class of the next
 * started activity and returns its intent so the extras can be checked. Lists load asynchronously,
 * so waitRows polls until an adapter is set and holds exactly n rows.
 */
package com.raldemex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldemex.R;
import com.raldemex.StandIn;
import com.raldemex.Waits;
import com.raldemex.utils.BestToneApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** 按地区找医院、医院主页、科室主页、医生详情与排班。 */
@RunWith(RobolectricTestRunner.class)
public class HospitalScreensTest {

    static <T extends Activity> T start(Class<T> c, Intent i) {
        // setup() runs the activity through create, start and resume, so views and pending
        // requests exist when this returns.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Intent next(Activity a, Class<?> c) {
        // Taking the intent consumes it, so successive calls walk through the launches in order;
        // no launch at all gives null and an exception on the next line.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static String row(AdapterView<?> v, int i, String key) {
        // Assumes every adapter item is a Map; the value is compared as text through toString, and
        // a missing key throws.
        return ((Map<?, ?>) v.getAdapter().getItem(i)).get(key).toString();
    }

    static void waitRows(AdapterView<?> v, int n) {
        // The adapter null check is needed because lists get their adapter only after the server
        // replies.
        Waits.until(n + " rows", () -> v.getAdapter() != null && v.getCount() == n);
    }

    @Test
    public void browseByProvince() {
        ProvinceActivity p = start(ProvinceActivity.class, new Intent());
        ListView pro = p.findViewById(R.id.list);
        // The first of the two provinces is 江苏, id 1, and both travel to the city screen as string
        // extras.
        waitRows(pro, 2);
        pro.performItemClick(null, 0, 0);
        Intent i = next(p, CityOfProActivity.class);
        assertEquals("1", i.getStringExtra("AreaId"));
        assertEquals("江苏", i.getStringExtra("AreaName"));
        CityOfProActivity c = start(CityOfProActivity.class, i);
        ListView city = c.findViewById(R.id.listCity), hosp = c.findViewById(R.id.listHosp);
        // The hospital list starts with Nanjing's three hospitals. Tapping the second city reloads
        // it with Suzhou's, whose first entry is 苏州市立医院.
        waitRows(city, 2);
        waitRows(hosp, 3); // 南京的医院
        city.performItemClick(null, 1, 1);
        Waits.until("苏州的医院", () -> row(hosp, 0, "_name").equals("苏州市立医院"));
        hosp.performItemClick(null, 1, 1);
        i = next(c, HospitalActivity.class);
        assertEquals("苏州市中医医院", i.getStringExtra("hosp_name"));
        assertEquals("1002", i.getStringExtra("hosp_id"));
        assertEquals("9", i.getStringExtra("cityid"));
        // finishAll(true) finishes the tracked activities, here the province and city screens.
        BestToneApplication.finishAll(true);
        assertTrue(c.isFinishing() && p.isFinishing());
    }

    @Test
    public void hospitalPageShowsDetailAndDepartments() {
        HospitalActivity h = start(HospitalActivity.class, new Intent().putExtra("hosp_name", "苏州市立医院").putExtra("hosp_id", "1001").putExtra("cityid", "9"));
        TextView addr = h.findViewById(R.id.hosp_addr);
        Waits.until("detail", () -> addr.getText().toString().equals("姑苏区道前街26号"));
        assertEquals("0512-62362000", ((TextView) h.findViewById(R.id.hosp_tel)).getText().toString());
        ListView deps = h.findViewById(R.id.list);
        waitRows(deps, 2);
        // The second department, 眼科 with id 12, is passed on together with the hospital name,
        // hospital id and city from this page's own intent.
        deps.performItemClick(null, 1, 1);
        Intent i = next(h, Department.class);
        assertEquals("苏州市立医院", i.getStringExtra("hosp_name"));
        assertEquals("眼科", i.getStringExtra("department_name"));
        assertEquals("12", i.getStringExtra("Depid"));
        assertEquals("1001", i.getStringExtra("HospitalId"));
        assertEquals("9", i.getStringExtra("cityid"));
    }

    /** 南京的医院只有一个科室：平台给的是对象 */
    @Test
    public void aNanjingHospitalWithOneDepartmentListsIt() {
        // A single department still yields exactly one row, id 2011.
        HospitalActivity h = start(HospitalActivity.class, new Intent().putExtra("hosp_name", "南京市中医院").putExtra("hosp_id", "320002").putExtra("cityid", "8"));
        ListView deps = h.findViewById(R.id.list);
        waitRows(deps, 1);
        deps.performItemClick(null, 0, 0);
        assertEquals("2011", next(h, Department.class).getStringExtra("Depid"));
    }

    @Test
    public void withNoAnswerTheScheduleAndTheProvincesSaySo() throws Exception {
        // While the AutoCloseable from StandIn.noReply is open, the schedule toasts error_net and
        // the province screen closes its waiting dialog and toasts connect_error.
        // try-with-resources ends this state before the next test.
        try (AutoCloseable none = StandIn.noReply()) {
            DocDetail d = start(DocDetail.class, new Intent().putExtras(doc("8", "320001", "1011", "90101")));
            Waits.until("the schedule error", () -> d.getString(R.string.error_net).equals(ShadowToast.getTextOfLatestToast()));
            ProvinceActivity p = start(ProvinceActivity.class, new Intent());
            Dialog wait = ShadowDialog.getLatestDialog();
            Waits.until("the province error", () -> !wait.isShowing());
            assertEquals(p.getString(R.string.connect_error), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void departmentPageShowsIntroAndDoctors() {
        Department d = start(Department.class, new Intent().putExtra("hosp_name", "南京市第一医院").putExtra("department_name", "心血管内科")
                .putExtra("Depid", "1011").putExtra("PhoneNbr", "13900000000").putExtra("HospitalId", "320001").putExtra("cityid", "8"));
        ListView docs = d.findViewById(R.id.list);
        waitRows(docs, 2);
        Waits.until("intro", () -> ((TextView) d.findViewById(R.id.dep_intro)).getText().toString().contains("诊治高血压"));
        docs.performItemClick(null, 1, 1);
        Intent i = next(d, DocDetail.class);
        assertEquals("李敏", i.getStringExtra("doc_name"));
        assertEquals("90102", i.getStringExtra("doc_id"));
        assertEquals("副主任医师", i.getStringExtra("doc_level"));
        assertEquals("心血管内科", i.getStringExtra("doc_excel"));
        assertEquals("320001", i.getStringExtra("HospitalId"));
        assertEquals("1011", i.getStringExtra("Depid"));
        assertEquals("13900000000", i.getStringExtra("PhoneNbr"));
        assertEquals("8", i.getStringExtra("cityid"));
    }

    /**
     * Extras for DocDetail. City, hospital, department and doctor ids vary; the doctor name,
     * hospital name and phone are fixed, and the screen shows the name straight from the intent.
     */
    static Bundle doc(String city, String hosp, String dep, String doc) {
        Bundle b = new Bundle();
        b.putString("cityid", city);
        b.putString("HospitalId", hosp);
        b.putString("Depid", dep);
        b.putString("doc_id", doc);
        b.putString("doc_name", "周明");
        b.putString("hosp_name", "医院");
        b.putString("PhoneNbr", "13900000000");
        return b;
    }

    @Test
    public void doctorScheduleLeadsToBookingOnlyFromAFreeSlot() {
        DocDetail d = start(DocDetail.class, new Intent().putExtras(doc("9", "1001", "11", "501")));
        assertEquals("周明", ((TextView) d.findViewById(R.id.doc_name)).getText().toString());
        GridView grid = d.findViewById(R.id.doc_linear);
        waitRows(grid, 2);
        // getView builds a fresh row for the position, and clicking its linear view fires the
        // listener the adapter attached there. Slot 1 is not bookable, so no activity starts.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.linear).performClick();
        assertNull(shadowOf(d).getNextStartedActivity());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.linear).performClick();
        // The free slot passes its scheme id, date, fee (as "12.0") and the phone and city from
        // the intent to ResourcesFrom.
        Intent i = next(d, ResourcesFrom.class);
        assertEquals("7001", i.getStringExtra("SchemeId"));
        assertEquals("2026-12-21", i.getStringExtra("ResDate"));
        assertEquals("12.0", i.getStringExtra("fee"));
        assertEquals("13900000000", i.getStringExtra("PhoneNbr"));
        assertEquals("9", i.getStringExtra("cityid"));
        // The title links back to the hospital page by the HospitalId extra.
        d.findViewById(R.id.actiontitle).performClick();
        assertEquals("1001", next(d, HospitalActivity.class).getStringExtra("hosp_id"));

        // 南京：未登录先去登录，登录后再去 HaoInfo
        d = start(DocDetail.class, new Intent().putExtras(doc("8", "320001", "1011", "90101")));
        GridView nj = d.findViewById(R.id.doc_linear);
        waitRows(nj, 3);
        // Slot 2 of three is not bookable. Slot 0 sends a non-member to LoginActivity with
        // HaoInfo's class string as toclass, plus the scheme id and city. Once ISMEMBER is 1, the
        // same slot opens HaoInfo directly.
        nj.getAdapter().getView(2, null, nj).findViewById(R.id.linear).performClick();
        assertNull(shadowOf(d).getNextStartedActivity());
        nj.getAdapter().getView(0, null, nj).findViewById(R.id.linear).performClick();
        i = next(d, LoginActivity.class);
        assertEquals(HaoInfo.class.toString(), i.getStringExtra("toclass"));
        assertEquals("S9010101", i.getStringExtra("SchemeId"));
        assertEquals("8", i.getStringExtra("cityid"));
        d.getSharedPreferences("cn.raldemex.app", 0).edit().putInt("ISMEMBER", 1).commit();
        nj.getAdapter().getView(0, null, nj).findViewById(R.id.linear).performClick();
        assertEquals("320001", next(d, HaoInfo.class).getStringExtra("HospitalId"));
    }
}
