package com.baidu.location;

/** 百度定位 SDK 定位参数 LocationClientOption 的替身：替身只用得到连续定位的间隔，其余几项不起作用。 */
public class LocationClientOption {
	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	/** 连续定位的间隔（毫秒），小于 1000 时只定位一次 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
	}
}
