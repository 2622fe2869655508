package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组覆盖物的管理：加到地图上、从地图上移除、缩放地图使其全部可见；
 * 作为标注点击监听者时，点中本组的标注即算处理过。
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected final BaiduMap baiduMap;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	/** 本组要画的覆盖物 */
	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		removeFromMap();
		for (OverlayOptions o : getOverlayOptions())
			overlays.add(baiduMap.addOverlay(o));
	}

	public final void removeFromMap() {
		for (Overlay o : overlays)
			o.remove();
		overlays.clear();
	}

	/** 以本组标注的外接范围中点为中心，取能看到整个范围的缩放级别 */
	public void zoomToSpan() {
		double minLa = 90, maxLa = -90, minLo = 180, maxLo = -180;
		boolean any = false;
		for (Overlay o : overlays) {
			if (!(o instanceof Marker))
				continue;
			LatLng p = ((Marker) o).getPosition();
			minLa = Math.min(minLa, p.latitude);
			maxLa = Math.max(maxLa, p.latitude);
			minLo = Math.min(minLo, p.longitude);
			maxLo = Math.max(maxLo, p.longitude);
			any = true;
		}
		if (!any)
			return;
		double span = Math.max(maxLa - minLa, maxLo - minLo);
		float zoom = span <= 0 ? 18 : (float) Math.max(3, Math.min(18, Math.floor(Math.log(720 / span) / Math.log(2))));
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(
				new LatLng((minLa + maxLa) / 2, (minLo + maxLo) / 2), zoom));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return overlays.contains(marker);
	}
}
