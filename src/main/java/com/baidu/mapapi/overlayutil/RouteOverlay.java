package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

/** 驾车、公交、步行路线覆盖物共用：在地图上画一条路线。 */
public abstract class RouteOverlay extends OverlayManager {
	private RouteLine line;

	public RouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(RouteLine line) {
		this.line = line;
	}

	/** 每段路的起点一个标注，终点一个标注 */
	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> list = new ArrayList<OverlayOptions>();
		if (line == null || line.getAllStep().isEmpty())
			return list;
		List<RouteStep> steps = line.getAllStep();
		for (RouteStep s : steps)
			list.add(new MarkerOptions().position(s.getEntrance()));
		list.add(new MarkerOptions().position(steps.get(steps.size() - 1).getExit()));
		return list;
	}
}
