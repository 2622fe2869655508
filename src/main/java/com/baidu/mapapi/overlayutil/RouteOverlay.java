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

	/** 每段路的起点一个标注（标题为该段说明），终点一个标注（标题为全程距离和时间） */
	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> list = new ArrayList<OverlayOptions>();
		if (line == null || line.getAllStep().isEmpty())
			return list;
		List<RouteStep> steps = line.getAllStep();
		for (int i = 0; i < steps.size(); i++)
			list.add(new MarkerOptions().position(steps.get(i).getEntrance())
					.title((i == 0 ? "起点：" : "") + steps.get(i).getInstructions()));
		list.add(new MarkerOptions().position(steps.get(steps.size() - 1).getExit())
				.title(String.format("终点：全程%.1f公里，约%d分钟", line.getDistance() / 1000.0,
						(line.getDuration() + 59) / 60)));
		return list;
	}
}
