package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图 SDK 路线检索 RoutePlanSearch 的替身：没有路网，按两点的位置估出路线。
 * 步行和驾车先东西向、再南北向走两段；公交是步行到上车站、乘车、步行到终点三段，
 * 上下车站在两点连线上离两端各十分之一（至多 400 米）处，约 800 米一站。
 * 速度：步行 1.2 米/秒，驾车 8.3 米/秒，公交 5.5 米/秒另加每站 30 秒。
 * 两点不足 10 米、步行超过 50 公里、公交不足 1 公里或超过 100 公里或没有城市时为 RESULT_NOT_FOUND。
 * 结果在主线程交给监听者；destroy() 之后不再检索。
 */
public class RoutePlanSearch {
	private static final String[] DIRS = {"东", "东北", "北", "西北", "西", "西南", "南", "东南"};
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption o) {
		final WalkingRouteResult r = new WalkingRouteResult(plan(o, "步行", 1.2, 50000));
		return deliver(() -> listener.onGetWalkingRouteResult(r));
	}

	public boolean drivingSearch(DrivingRoutePlanOption o) {
		final DrivingRouteResult r = new DrivingRouteResult(plan(o, "行驶", 8.3, Double.MAX_VALUE));
		return deliver(() -> listener.onGetDrivingRouteResult(r));
	}

	public boolean transitSearch(TransitRoutePlanOption o) {
		RouteLine line = null;
		double d = distance(o);
		if (d >= 1000 && d <= 100000 && !TextUtils.isEmpty(o.city)) {
			LatLng a = o.from.location, b = o.to.location;
			double f = Math.min(0.1, 400 / d);
			LatLng p = along(a, b, f), q = along(a, b, 1 - f);
			int ride = (int) Math.round(DistanceUtil.getDistance(p, q));
			int stops = Math.max(1, Math.round(ride / 800f));
			List<RouteStep> steps = new ArrayList<RouteStep>();
			leg(steps, a, p, "步行%2$d米到达上车站", 1.2);
			steps.add(new RouteStep(p, q, "乘坐公交车向" + dir(p, q) + "行驶" + ride + "米，经过" + stops + "站",
					ride, (int) Math.round(ride / 5.5) + stops * 30));
			leg(steps, q, b, "步行%2$d米到达终点", 1.2);
			line = new RouteLine(steps);
		}
		final TransitRouteResult r = new TransitRouteResult(line);
		return deliver(() -> listener.onGetTransitRouteResult(r));
	}

	public void destroy() {
		destroyed = true;
	}

	private boolean deliver(final Runnable call) {
		if (destroyed)
			return false;
		handler.post(() -> {
			if (listener != null && !destroyed)
				call.run();
		});
		return true;
	}

	private static double distance(RoutePlanOption<?> o) {
		if (o.from == null || o.to == null || o.from.location == null || o.to.location == null)
			return -1;
		return DistanceUtil.getDistance(o.from.location, o.to.location);
	}

	/** 步行或驾车：经拐点（起点的纬度、终点的经度）走两段 */
	private static RouteLine plan(RoutePlanOption<?> o, String verb, double speed, double max) {
		double d = distance(o);
		if (d < 10 || d > max)
			return null;
		LatLng a = o.from.location, b = o.to.location, corner = new LatLng(a.latitude, b.longitude);
		List<RouteStep> steps = new ArrayList<RouteStep>();
		leg(steps, a, corner, "向%1$s" + verb + "%2$d米", speed);
		leg(steps, corner, b, "向%1$s" + verb + "%2$d米", speed);
		return new RouteLine(steps);
	}

	private static void leg(List<RouteStep> steps, LatLng a, LatLng b, String text, double speed) {
		int n = (int) Math.round(DistanceUtil.getDistance(a, b));
		if (n >= 1)
			steps.add(new RouteStep(a, b, String.format(text, dir(a, b), n), n, (int) Math.round(n / speed)));
	}

	private static LatLng along(LatLng a, LatLng b, double f) {
		return new LatLng(a.latitude + (b.latitude - a.latitude) * f, a.longitude + (b.longitude - a.longitude) * f);
	}

	/** 从 a 看 b 的八个方向之一 */
	private static String dir(LatLng a, LatLng b) {
		double dx = (b.longitude - a.longitude) * Math.cos(Math.toRadians(a.latitude));
		double angle = Math.toDegrees(Math.atan2(b.latitude - a.latitude, dx));
		return DIRS[Math.floorMod(Math.round(angle / 45), 8)];
	}
}
