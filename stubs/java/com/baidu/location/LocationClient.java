package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度定位 SDK 定位客户端 LocationClient 的替身（一台设备，不是定位服务的重建）。
 * 设备的位置取自 JVM 系统属性 raldemex.location，如同设备上的模拟位置：
 * "纬度,经度,城市[,省份]"，例如 "32.0603,118.7969,南京市,江苏省"。
 * 未设置（或无法解析）时设备没有定位结果，不回调监听者。
 * start() 后在主线程回调 onReceiveLocation；扫描间隔不小于 1000 毫秒时按间隔重复，直到 stop()。
 */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			if (!started)
				return;
			BDLocation location = deviceLocation();
			// Without a fix, listeners hear nothing here, whereas the real client still calls
			// onReceiveLocation with an error location type.
			if (location != null)
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					l.onReceiveLocation(location);
			if (started && option.scanSpan >= 1000)
				handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started)
			return;
		started = true;
		handler.post(fix);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}

	/** 读设备的模拟位置；没有时为 null */
	private static BDLocation deviceLocation() {
		String s = System.getProperty("raldemex.location");
		if (s == null)
			return null;
		String[] p = s.split(",");
		try {
			return new BDLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()),
					p.length > 2 ? p[2].trim() : null, p.length > 3 ? p[3].trim() : "");
		} catch (RuntimeException e) {
			return null;
		}
	}
}
