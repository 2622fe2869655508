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
 * 百度地图 SDK 路线检索 RoutePlanSearch 的替身：没有路网，按两点的位置估出路线的各段起止点。
 * 步行和驾车先东西向、再南北向走两段；公交是步行到上车站、乘车、步行到终点三段，
 * 上下车站在两点连线上离两端各十分之一（至多 400 米）处。
 * 两点不足 10 米、步行超过 50 公里、公交不足 1 公里或超过 100 公里或没有城市时为 RESULT_NOT_FOUND。
 * 结果在主线程交给监听者；destroy() 之后不再检索。
 */
public class RoutePlanSearch {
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
		// Routes are built at once on the calling thread from the two points alone. The SDK plans
		// them online over real roads and transit lines.
		final WalkingRouteResult r = new WalkingRouteResult(plan(o, 50000));
		return deliver(() -> listener.onGetWalkingRouteResult(r));
	}

	public boolean drivingSearch(DrivingRoutePlanOption o) {
		final DrivingRouteResult r = new DrivingRouteResult(plan(o, Double.MAX_VALUE));
		return deliver(() -> listener.onGetDrivingRouteResult(r));
	}

	public boolean transitSearch(TransitRoutePlanOption o) {
		RouteLine line = null;
		double d = distance(o);
		if (d >= 1000 && d <= 100000 && !TextUtils.isEmpty(o.city)) {
			LatLng a = o.from.location, b = o.to.location;
			double f = Math.min(0.1, 400 / d);
			line = line(a, along(a, b, f), along(a, b, 1 - f), b);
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
	private static RouteLine plan(RoutePlanOption<?> o, double max) {
		double d = distance(o);
		if (d < 10 || d > max)
			return null;
		LatLng a = o.from.location, b = o.to.location;
		return line(a, new LatLng(a.latitude, b.longitude), b);
	}

	/** 依次经过各点的路线，重合的点不成一段 */
	private static RouteLine line(LatLng... points) {
		List<RouteStep> steps = new ArrayList<RouteStep>();
		for (int i = 1; i < points.length; i++)
			if (DistanceUtil.getDistance(points[i - 1], points[i]) >= 1)
				steps.add(new RouteStep(points[i - 1], points[i]));
		return new RouteLine(steps);
	}

	private static LatLng along(LatLng a, LatLng b, double f) {
		return new LatLng(a.latitude + (b.latitude - a.latitude) * f, a.longitude + (b.longitude - a.longitude) * f);
	}
}
