/*
 * Serializable weather record holding the Pm value, temperature, city name and date, all as
 * unparsed strings, with plain accessors.
 */
package cn.velmeria.hwp.entity;

import java.io.Serializable;

public class Weather implements Serializable{

	/**
	 * 	天气信息
	 */
	private static final long serialVersionUID = 1L;
	
	private String mPm;
	private String mTemperature;
	private String mCityName;
	private String mDate;
	public String getPm() {
		return mPm;
	}
	public void setPm(String pm) {
		this.mPm = pm;
	}
	public String getTemperature() {
		return mTemperature;
	}
	public void setTemperature(String temperature) {
		this.mTemperature = temperature;
	}
	public String getCityName() {
		return mCityName;
	}
	public void setCityName(String cityName) {
		this.mCityName = cityName;
	}
	public String getDate() {
		return mDate;
	}
	public void setDate(String date) {
		this.mDate = date;
	}
	/**
	 * Builds a one-line dump of all four fields; any field never set prints as null.
	 */
	@Override
	public String toString() {
		return "Weather [mPm=" + mPm + ", mTemperature=" + mTemperature
				+ ", mCityName=" + mCityName + ", mDate=" + mDate + "]";
	}
	
	
	
}
