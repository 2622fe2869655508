package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** 百度地图 SDK 地图控件 MapView 的替身（渲染器不重建）：一个空白视图，持有保存状态的 BaiduMap。 */
public class MapView extends View {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Does nothing, unlike the real view, which pauses its rendering.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		map.clear();
	}
}
