package com.baidu.mapapi.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoutePlanSearchTest {
    private static final PlanNode HOME = PlanNode.withLocation(new LatLng(32.0603, 118.7969));
    private static final PlanNode NEAR = PlanNode.withLocation(new LatLng(32.0530, 118.7880));
    private static final PlanNode CLOSE = PlanNode.withLocation(new LatLng(32.0560, 118.7969));
    private static final PlanNode FAR = PlanNode.withLocation(new LatLng(32.0210, 118.7930));
    private final List<SearchResult> got = new ArrayList<>();
    private final RoutePlanSearch search = RoutePlanSearch.newInstance();

    /** 步行先东西、再南北两段，耗时按步行速度；公交三段，太近时没有公交路线 */
    @Test
    public void routesHaveStepsByModeAndTransitNeedsDistance() {
        search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult r) {
                got.add(r);
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult r) {
                got.add(r);
            }

            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult r) {
                got.add(r);
            }
        });
        search.walkingSearch(new WalkingRoutePlanOption().from(HOME).to(NEAR));
        search.transitSearch(new TransitRoutePlanOption().city("南京").from(HOME).to(CLOSE));
        search.transitSearch(new TransitRoutePlanOption().city("南京").from(HOME).to(FAR));
        shadowOf(Looper.getMainLooper()).idle();

        RouteLine walk = ((WalkingRouteResult) got.get(0)).getRouteLines().get(0);
        List<RouteStep> steps = walk.getAllStep();
        assertEquals(2, steps.size());
        assertTrue(steps.get(0).getInstructions(), steps.get(0).getInstructions().startsWith("向西步行"));
        assertTrue(steps.get(1).getInstructions(), steps.get(1).getInstructions().startsWith("向南步行"));
        assertEquals(walk.getDistance() / 1.2, walk.getDuration(), 2);
        assertEquals(SearchResult.ERRORNO.RESULT_NOT_FOUND, got.get(1).error);
        List<RouteStep> bus = ((TransitRouteResult) got.get(2)).getRouteLines().get(0).getAllStep();
        assertEquals(3, bus.size());
        assertTrue(bus.get(1).getInstructions(), bus.get(1).getInstructions().startsWith("乘坐公交车向南行驶"));
    }
}
