package com.baidu.mapapi.search.route;

/** 百度地图 SDK 步行路线检索参数的替身。 */
public class WalkingRoutePlanOption extends RoutePlanOption<WalkingRoutePlanOption> {
}
