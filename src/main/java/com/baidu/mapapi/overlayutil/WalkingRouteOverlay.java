package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;

/** 在地图上画一条步行路线：每段路的起点和终点各一个标注。 */
public class WalkingRouteOverlay extends RouteOverlay {

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}
}
