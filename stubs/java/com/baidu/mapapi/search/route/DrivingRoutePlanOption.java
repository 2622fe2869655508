package com.baidu.mapapi.search.route;

/** 百度地图 SDK 驾车路线检索参数的替身。 */
public class DrivingRoutePlanOption extends RoutePlanOption<DrivingRoutePlanOption> {
}
