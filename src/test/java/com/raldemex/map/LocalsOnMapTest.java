/*
 * Tests the nearby hospital and pharmacy map. The first test opens LocalsOnMapActivity with a
 * keyword, coordinates and city, and waits for the place markers. It then draws a route to the
 * last marker with each of the three dialog buttons and stops it with the right action button,
 * checking that the marker count falls back to the number of places. It also cancels a running
 * route by tapping a marker again. The second test opens the third home tab without a location,
 * checks that both nearby tiles start nothing, and then waits for savePhone in preferences.
 */
package com.raldemex.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.raldemex.R;
import com.raldemex.Waits;
import com.raldemex.ui.HomeTabActivity;
import com.raldemex.ui.HomeTabActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** 附近的医院和药房: 云医院页的两个入口, 地图上的编号标注, 公交/驾车/步行路线, 中断导航. */
@RunWith(RobolectricTestRunner.class)
public class LocalsOnMapTest {

    /** 在地图上点一个标注, 选一种路线, 等路线画好. */
    private static void route(LocalsOnMapActivity m, BaiduMap map, Marker poi, int button, int pois) {
        // The marker click opens a dialog whose three buttons each pick a route type; button is
        // one of BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL.
        map.performMarkerClick(poi);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // A drawn route adds overlays counted by getMarkers, so a count above pois, the number of
        // place markers, shows the route is on the map.
        Waits.until("route", () -> map.getMarkers().size() > pois);
        // While navigating, the right action button must be enabled so the route can be stopped.
        assertTrue(m.findViewById(R.id.right).isEnabled());
    }

    @Test
    public void nearbyHospitalsShowNumberedMarkersWithRoutes() {
        // 云医院页的"附近医院"在有定位时这样打开地图 (HomeTabActivity 的定位)
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LocalsOnMapActivity.class)
                .putExtra("keywords", "医院").putExtra("la", 32.0603).putExtra("lo", 118.7969).putExtra("city", "南京市");
        LocalsOnMapActivity m = Robolectric.buildActivity(LocalsOnMapActivity.class, i).setup().get();
        BaiduMap map = ((MapView) m.findViewById(R.id.mapView)).getMap();
        Waits.until("markers", () -> !map.getMarkers().isEmpty());
        // pois is the marker count before any route exists; every later check compares against it.
        int pois = map.getMarkers().size();
        Marker first = map.getMarkers().get(pois - 1); // 最远的一家: 公交要一公里以上
        assertTrue(first.getTitle().contains("医院"));
        assertEquals("附近医院", ((TextView) m.findViewById(R.id.actiontitle)).getText().toString());

        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            route(m, map, first, button, pois);
            m.findViewById(R.id.right).performClick(); // 中断导航
            // Stopping navigation must remove every route overlay and leave only the place
            // markers.
            assertEquals(pois, map.getMarkers().size());
        }
        // 导航中点标注: 确认取消导航后路线移走, 还能再查路线
        route(m, map, first, AlertDialog.BUTTON_NEGATIVE, pois);
        // onMarkerClick is called directly while a route is shown; the positive button of its
        // dialog confirms cancelling, after which a neutral route must still be drawable.
        m.onMarkerClick(first);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until("route removed", () -> map.getMarkers().size() == pois);
        route(m, map, first, AlertDialog.BUTTON_NEUTRAL, pois);
    }

    @Test
    public void withoutALocationTheNearbyTilesOpenNothing() {
        HomeTabActivity a = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        // Tab 2 is the cloud hospital page; getView returns its fragment's root.
        View v = HomeTabActivityTest.tab(a, 2).getView();
        GridView g = v.findViewById(R.id.gridview_exllent_doc);
        Waits.until("home", () -> g.getAdapter() != null);
        v.findViewById(R.id.border_local_hosp).performClick();
        v.findViewById(R.id.border_local_medical).performClick();
        // Without a location neither tile may start an activity, so nothing is queued.
        assertNull(shadowOf(a).getNextStartedActivity());
        SharedPreferences sp = a.getSharedPreferences("cn.raldemex.app", 0);
        // The test then waits until the home tab stores "ok" under savePhone in the
        // "cn.raldemex.app" preferences.
        Waits.until("phone book", () -> "ok".equals(sp.getString("savePhone", "")));
    }
}
