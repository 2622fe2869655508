package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图 SDK 地图控制器 BaiduMap 的替身（渲染器不重建）：保存地图状态、覆盖物和监听者。
 * animateMapStatus 之后在主线程依次通知状态变化的开始、变化、结束，如同动画结束。
 * getMarkers 与 performMarkerClick 只属于替身：前者列出地图上的标注，
 * 后者如同用户点中一个标注，交给标注点击监听者。
 */
public class BaiduMap {
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(null, 12);
	private OnMapStatusChangeListener statusListener;
	private OnMarkerClickListener markerListener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
		statusListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerListener = l;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.create();
		o.map = this;
		overlays.add(o);
		return o;
	}

	public void clear() {
		for (Overlay o : overlays)
			o.map = null;
		overlays.clear();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		final MapStatus to = new MapStatus(update.target == null ? status.target : update.target,
				update.zoom);
		status = to;
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener l = statusListener;
				if (l == null)
					return;
				// Listeners hear only the final status, once per animateMapStatus call; the real
				// map also reports intermediate statuses during the animation and changes made by
				// touch gestures.
				l.onMapStatusChangeStart(to);
				l.onMapStatusChange(to);
				l.onMapStatusChangeFinish(to);
			}
		});
	}

	/** 替身专有：地图上当前的标注 */
	public List<Marker> getMarkers() {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay o : overlays)
			if (o instanceof Marker)
				markers.add((Marker) o);
		return markers;
	}

	/** 替身专有：用户点中一个标注 */
	public boolean performMarkerClick(Marker marker) {
		return markerListener != null && markerListener.onMarkerClick(marker);
	}
}
