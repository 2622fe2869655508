package com.baidu.mapapi.map;

/** 百度地图 SDK 标注图标 BitmapDescriptor 的替身：替身地图不画图标，它不带内容。 */
public class BitmapDescriptor {
}
