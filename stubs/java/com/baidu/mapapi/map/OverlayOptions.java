package com.baidu.mapapi.map;

/** 百度地图 SDK 覆盖物选项 OverlayOptions 的替身。 */
public abstract class OverlayOptions {
	abstract Overlay create();
}
