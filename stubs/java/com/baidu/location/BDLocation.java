package com.baidu.location;

/** 百度定位 SDK 的位置结果 BDLocation 的替身：只有本应用读取的经纬度、城市和省份。 */
public class BDLocation {
	/**
	 * Set once by the constructor; the SDK's class also has setters.
	 */
	private final double latitude, longitude;
	private final String city, province;

	public BDLocation(double latitude, double longitude, String city, String province) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.province = province;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}
}
