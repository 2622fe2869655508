/*
 * Drives the checkup flow under Robolectric. A favourite saved straight into the local database
 * shows up in FavDocActivity, and tapping it opens TestDetailActivity with the saved fields. The
 * detail screen's book button leads to SchedulTestActivity. The second test adds and removes
 * testers on that screen, submits, and replays the captured intent into PaymentActivity to check
 * the order text and the unpaid result. Each hop reads the next started activity from the
 * application shadow, so the assertions follow the order in which screens are launched.
 */
package com.raldemex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Paint;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldemex.R;
import com.raldemex.obj.FavoriteObj;
import com.raldemex.payment.PaymentActivity;
import com.raldemex.utils.Dbutils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 收藏、体检套餐详情、预约体检与支付。 */
@RunWith(RobolectricTestRunner.class)
public class CheckupTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Casts the view with the given id to TextView and returns its text as a String; an id that is
     * missing or not a TextView fails the test with an exception rather than an assertion.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void favouritesListTheTableAndOpenTheCheckupPackageToBook() {
        // FavoriteObj takes its fields by position, and the test later expects the fourth to
        // seventh values to appear as name, msg, price and oprice. Reordering the constructor
        // arguments would break the detail checks below.
        new Dbutils(app).saveFav(new FavoriteObj("31", 1, "", "入职体检套餐", "血常规、肝功能、胸片", "199", "260"));
        FavDocActivity fav = Robolectric.buildActivity(FavDocActivity.class).setup().get();
        ListView list = fav.findViewById(R.id.list);
        assertEquals(1, list.getCount());
        // A null view with position 0 and id 0 is enough to fire the list's item listener without
        // a rendered row.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(TestDetailActivity.class.getName(), open.getComponent().getClassName());

        // Building the detail screen from the captured intent gives it exactly the extras that the
        // favourites list put in.
        TestDetailActivity detail = Robolectric.buildActivity(TestDetailActivity.class, open).setup().get();
        assertEquals("入职体检套餐", text(detail, R.id.name));
        assertEquals("血常规、肝功能、胸片", text(detail, R.id.msg));
        assertEquals("199", text(detail, R.id.price));
        TextView old = detail.findViewById(R.id.oprice);
        assertEquals("260", old.getText().toString());
        // The old price's strike-through is not visible in its text, so it is checked through the
        // STRIKE_THRU_TEXT_FLAG bit of the paint flags.
        assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        detail.findViewById(R.id.btn_book).performClick();
        assertEquals(SchedulTestActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookingTakesTheTestersAndPaymentReportsUnpaid() {
        SchedulTestActivity s = Robolectric.buildActivity(SchedulTestActivity.class).setup().get();
        LinearLayout testers = s.findViewById(R.id.linear_add);
        // Two clicks add two rows, labelled in order, so the second row reads 体检人2. A long click
        // on the first row's label then removes that row, which leaves one child.
        s.findViewById(R.id.add_test_person).performClick();
        s.findViewById(R.id.add_test_person).performClick();
        assertEquals("体检人2", ((TextView) testers.getChildAt(1).findViewById(R.id.test_num)).getText().toString());
        testers.getChildAt(0).findViewById(R.id.test_num).performLongClick();
        assertEquals(1, testers.getChildCount());
        s.findViewById(R.id.btn_submit).performClick();
        Intent order = shadowOf(app).getNextStartedActivity();
        // The amount travels as a String extra, so it is compared as the exact text "0.01".
        assertEquals("0.01", order.getStringExtra("ORDERAMOUNT"));
        assertEquals("YOUR_MERCHANT_KEY", order.getStringExtra("74AF9348DC0F3B32E215FEA8DB78EF68E1A33CCCCCE13E30"));

        // PaymentActivity is built from the booking's own intent, so the business name and amount
        // it prints come from those extras.
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, order).setup().get();
        assertTrue(text(pay, R.id.order).contains("业务：体检业务"));
        assertTrue(text(pay, R.id.order).contains("金额：￥0.01"));
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals(app.getString(R.string.pay_unpaid), text(pay, R.id.pay_result));
    }
}
