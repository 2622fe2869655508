/*
 * Exercises the cloud-hospital tab of HomeTabActivity and the screens it opens: phone book search
 * and dialing, the disease and drug libraries, barcode and keyword drug price search with paging,
 * and the price category screen. Server replies arrive asynchronously, so most checks poll with
 * Waits.until until an adapter count, a text or a dialog reaches the expected state. They then
 * read the launched intent through HospitalScreensTest.next. Several tests also inspect what the
 * app cached through Dbutils or DbHelper, and one switches the ConnectivityManager shadow to no
 * active network so PriceSearchActivity falls back to that cache.
 */
package com.raldemex.ui;

import static com.raldemex.ui.HospitalScreensTest.next;
import static com.raldemex.ui.HospitalScreensTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velmeria.hwp.config.HttpUrlConfig;

import com.raldemex.R;
import com.raldemex.StandIn;
import com.raldemex.Waits;
import com.raldemex.interface_.LovefitImplement;
import com.raldemex.utils.DbHelper;
import com.raldemex.utils.Dbutils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 云医院页和它的入口: 电话本, 疾病库与药品库, 扫码比价, 药价搜索, 比价分类. */
@RunWith(RobolectricTestRunner.class)
public class CloudHospTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds an intent for c with at most one extra. A String value goes in as a string, and any
     * other non-null value is cast to Integer, which throws for other types. A null value gives a
     * bare intent, which is how callers pass (null, null).
     */
    private Intent to(Class<?> c, String key, Object value) {
        Intent i = new Intent(app, c);
        if (value instanceof String) i.putExtra(key, (String) value);
        else if (value != null) i.putExtra(key, (Integer) value);
        return i;
    }

    /**
     * Types the query into filter_edit and presses search without waiting, so callers poll for the
     * result themselves.
     */
    private static void search(Activity a, String text) {
        ((EditText) a.findViewById(R.id.filter_edit)).setText(text);
        a.findViewById(R.id.search).performClick();
    }

    /**
     * Counts the list adapter's items; when a footer view is attached, the count includes it,
     * which is why the price search expects one more than its data rows.
     */
    private static int rows(Activity a) {
        return ((ListView) a.findViewById(R.id.list)).getAdapter().getCount();
    }

    /**
     * Uses the position as the item id as well, which is enough for the list's click listener.
     */
    private static void tap(Activity a, int position) {
        ((ListView) a.findViewById(R.id.list)).performItemClick(null, position, position);
    }

    @Test
    public void homeShowsPagesDoctorsAndPhoneBookAndOpensTheTiles() {
        HomeTabActivity a = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        // Tab index 2 is the cloud hospital page; its fragment's root view holds the pager, the
        // doctor grid and the tiles.
        View v = HomeTabActivityTest.tab(a, 2).getView();
        assertEquals(4, ((ViewPager) v.findViewById(R.id.cloud_hosp_viewpager)).getAdapter().getCount());
        GridView g = v.findViewById(R.id.gridview_exllent_doc);
        // The doctor grid is filled after a server reply, so this waits for the adapter to exist
        // and hold two doctors.
        Waits.until("doctors", () -> g.getAdapter() != null && g.getAdapter().getCount() == 2);
        g.performItemClick(null, 0, 0);
        Intent doc = next(a, DocDetail.class);
        assertEquals("王建国", doc.getStringExtra("doc_name"));
        assertEquals("320001", doc.getStringExtra("HospitalId"));
        assertEquals("8", doc.getStringExtra("cityid"));
        // The phone book download marks itself finished by writing savePhone = "ok"; only after
        // that does city 8 hold its three numbers in the database.
        SharedPreferences sp = a.getSharedPreferences("cn.raldemex.app", 0);
        Waits.until("phone book", () -> "ok".equals(sp.getString("savePhone", "")));
        assertEquals(3, new Dbutils(a).getPhoneFromCid("8").size());

        // The ills and medical tiles both open DiseaseActivity and differ only in the mode extra,
        // 1 for diseases and 2 for drugs.
        v.findViewById(R.id.border_ills).performClick();
        assertEquals(1, next(a, DiseaseActivity.class).getIntExtra("mode", 0));
        v.findViewById(R.id.border_medical).performClick();
        assertEquals(2, next(a, DiseaseActivity.class).getIntExtra("mode", 0));
        v.findViewById(R.id.border_phone).performClick();
        assertEquals("yes", next(a, Call_searchActivity.class).getStringExtra("isconnect"));
        v.findViewById(R.id.border_price).performClick();
        next(a, BarcodeScanActivity.class);
        // While ISMEMBER is unset, the right button sends the user to LoginActivity and passes the
        // target class's toString() as toclass. After commit() writes ISMEMBER = 1 synchronously,
        // the same click opens MyAccountActivity directly.
        v.findViewById(R.id.right).performClick();
        assertEquals("class com.raldemex.ui.MyAccountActivity", next(a, LoginActivity.class).getStringExtra("toclass"));
        sp.edit().putInt("ISMEMBER", 1).commit();
        v.findViewById(R.id.right).performClick();
        next(a, MyAccountActivity.class);
    }

    @Test
    public void phoneBookIsSearchedByHospitalAndDialed() {
        // Fetching the phone books directly fills the database before the screen opens. The screen
        // then lists all 4 entries without waiting.
        new LovefitImplement(app, new Dbutils(app)).getPhoneBooks("");
        // 没有给电话的一条不沿用上一条的电话
        assertNull(new Dbutils(app).getPhoneFromKey("中医").get(0).getDepartname());
        Call_searchActivity a = start(Call_searchActivity.class, to(Call_searchActivity.class, "isconnect", "yes"));
        // All four entries are shown first, and the query 儿童 narrows them to a single hospital.
        assertEquals(4, rows(a));
        search(a, "儿童");
        assertEquals(1, rows(a));
        tap(a, 0);
        // Tapping an entry starts ACTION_DIAL with a tel: URI, which only opens the dialer and
        // does not place a call.
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:025-83117500", dial.getDataString());
    }

    @Test
    public void diseaseLibraryIsFetchedSearchedAndOpensTheCachedDetail() {
        DiseaseActivity a = start(DiseaseActivity.class, to(DiseaseActivity.class, "mode", 1));
        // Mode 1 loads the disease list from the server; the query 高 then leaves one row.
        Waits.until("diseases", () -> rows(a) == 4);
        search(a, "高");
        assertEquals(1, rows(a));
        tap(a, 0);
        Intent detail = next(a, DiseaseDetailActivity.class);
        assertEquals(1, detail.getIntExtra("mode", 0));
        // The detail screen is started from the list's own intent; once its title shows, the same
        // record can be read back from the local cache by the id extra.
        DiseaseDetailActivity d = start(DiseaseDetailActivity.class, detail);
        TextView title = d.findViewById(R.id.actiontitle);
        Waits.until("detail", () -> "高血压".equals(title.getText().toString()));
        assertEquals("高血压", new Dbutils(app).getDiseaseById(detail.getStringExtra("id")).getName());

        // Mode 2 fills the same screen with the drug library, also four rows.
        DiseaseActivity drugs = start(DiseaseActivity.class, to(DiseaseActivity.class, "mode", 2));
        Waits.until("drugs", () -> rows(drugs) == 4);
    }

    @Test
    public void barcodeEntryFindsTheDrugAndOpensItsPricePage() throws Exception {
        BarcodeScanActivity s = start(BarcodeScanActivity.class, to(BarcodeScanActivity.class, null, null));
        ((EditText) s.findViewById(R.id.barcode)).setText("6900000001003");
        s.findViewById(R.id.btn_barcode).performClick();
        Intent found = next(s, PriceSearchActivity.class);
        assertEquals("6900000001003", found.getStringExtra("barcode"));
        PriceSearchActivity p = start(PriceSearchActivity.class, found);
        Waits.until("drug", () -> rows(p) == 2); // the row and the "more" footer
        tap(p, 0);
        Intent page = next(p, MedDetailActivity.class);
        // The drug's detail page address travels in the add extra. MedDetailActivity loads it
        // through HttpUrlConfig.route rather than as given.
        assertEquals("http://images.example/m/103.html", page.getStringExtra("add"));
        MedDetailActivity m = start(MedDetailActivity.class, page);
        String shown = shadowOf((WebView) m.findViewById(R.id.content)).getLastLoadedUrl();
        assertEquals(HttpUrlConfig.route("http://images.example/m/103.html"), shown);
        // Stripping the raldemex.server property's prefix from the loaded URL leaves the path,
        // which is fetched again through StandIn.call to check that the page names the drug.
        assertTrue(StandIn.call(shown.substring(System.getProperty("raldemex.server").length()), null).contains("硝苯地平控释片"));

        // 离线时从本地缓存查条形码
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // This offline run depends on the online search above having cached the drug; the same
        // intent must still yield the row plus the footer.
        PriceSearchActivity offline = start(PriceSearchActivity.class, found);
        Waits.until("cached drug", () -> rows(offline) == 2);

        BarcodeScanActivity s2 = start(BarcodeScanActivity.class, to(BarcodeScanActivity.class, null, null));
        // The keyword button opens the same price search screen with no barcode extra, so it
        // starts empty and waits for a typed query.
        s2.findViewById(R.id.btn_keyword).performClick();
        assertFalse(next(s2, PriceSearchActivity.class).hasExtra("barcode"));
    }

    @Test
    public void keywordSearchPagesUntilThePagesEnd() {
        PriceSearchActivity p = start(PriceSearchActivity.class, to(PriceSearchActivity.class, null, null));
        search(p, "片");
        // The first page of 片 holds ten drugs plus the footer, giving 11 rows; index 10 is the
        // footer and is disabled.
        Waits.until("page 1", () -> rows(p) == 11);
        ListView list = p.findViewById(R.id.list);
        assertFalse(list.getAdapter().isEnabled(10)); // 底部的“更多”不是一项
        // 滚到底停下两次，第二页还没回来：只要一次第二页
        p.onScroll(list, 5, 6, 11);
        p.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        p.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Waits.settled confirms that no request for this screen is still pending. A count of 12
        // then proves that only one extra row, one page, was added despite the two idle calls.
        Waits.until("page 2", () -> Waits.settled(PriceSearchActivity.class) && rows(p) == 12);
        assertEquals(View.VISIBLE, p.moreView.getVisibility());
        // Pressing load again returns nothing new: the footer is hidden, the no_more_data toast
        // appears, and the count stays at 12.
        p.moreView.findViewById(R.id.bt_load).performClick();
        Waits.until("end", () -> p.moreView.getVisibility() == View.GONE);
        assertEquals(p.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows(p));
    }

    @Test
    public void searchWithNoResultAndARefusedSearchCloseTheWaitingDialog() {
        PriceSearchActivity p = start(PriceSearchActivity.class, to(PriceSearchActivity.class, null, null));
        // A query with no match must still close the waiting dialog, show search_rs_none in rstext
        // and hide the footer.
        search(p, "青霉素");
        Dialog none = ShadowDialog.getLatestDialog();
        Waits.until("no result", () -> !none.isShowing());
        assertEquals(p.getString(R.string.search_rs_none), ((TextView) p.findViewById(R.id.rstext)).getText().toString());
        assertEquals(View.GONE, p.moreView.getVisibility());
        // An empty query still opens a new waiting dialog. The refusal that comes back must close
        // that dialog too.
        search(p, "");
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused != none && refused.isShowing());
        Waits.until("refusal", () -> !refused.isShowing());
    }

    /** 价格服务校验 SDK 的 appkey (授权), 这里没有: 拒绝显示出来, 分类表建好但什么也不存. */
    @Test
    public void priceCategoriesAreRefusedWithoutALicensedKey() {
        ComparePrices c = start(ComparePrices.class, to(ComparePrices.class, null, null));
        // Without a valid appkey, the refusal text is shown as a toast, and the loading dialog is
        // closed afterwards.
        Waits.until("refusal", () -> "appkey无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A count(*) query always returns one row, so moveToFirst cannot fail here;
        // try-with-resources closes the cursor.
        try (Cursor cur = DbHelper.getInstance(app).getReadableDatabase().rawQuery("select count(*) from pricecategory", null)) {
            cur.moveToFirst();
            assertEquals(0, cur.getInt(0));
        }
        // The first call returns an empty string right away. Repeated calls later return text
        // containing the refusal, so the result comes from a reply that arrives after the call.
        assertEquals("", c.getItemsSearch("感冒灵", 11));
        Waits.until("goods reply", () -> c.getItemsSearch("感冒灵", 11).contains("appkey无效"));
    }
}
