package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;

/** 在地图上画一条公交路线：每段路的起点和终点各一个标注。 */
public class TransitRouteOverlay extends RouteOverlay {

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}
}
