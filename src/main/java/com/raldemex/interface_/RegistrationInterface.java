/*
 * Declares the hospital registration flow: listing provinces, cities, paged hospitals, departments
 * and doctors, reading schedules and details, querying reservations, creating an account and
 * sending a check code. Results are string maps or lists of them. Every call except getPlat may
 * throw Exception, so callers must handle network and parse failures.
 */
package com.raldemex.interface_;

import java.util.ArrayList;
import java.util.HashMap;

public abstract interface RegistrationInterface {
	/**
	 * Plain string codes; modify is "2" and deal is "1", so the values do not follow declaration
	 * order.
	 */
	public static final String BUSTYPE_CREATE = "0";
	public static final String BUSTYPE_MODIFY = "2";
	public static final String BUSTYPE_DEAL = "1";

	/**
	 * 获取省份列表
	 */
	public abstract ArrayList<HashMap<String, String>> getProvince()
			throws Exception;

	/**
	 * 根据省份id获取城市列表
	 */
	public abstract ArrayList<HashMap<String, String>> getCity(String provinceId)
			throws Exception;

	/**
	 * 获取医院列表
	 */
	public abstract ArrayList<HashMap<String, String>> getHosp(String cityId,
			int page) throws Exception;

	/**
	 * 获取科室列表
	 */
	public abstract ArrayList<HashMap<String, String>> getDepart(String hospId)
			throws Exception;

	/**
	 * 获取科室详情
	 */
	public abstract HashMap<String, String> getDepartDetail(String hospId,
			String departId) throws Exception;

	/**
	 * 获取排班信息
	 */
	public abstract ArrayList<HashMap<String, String>> getSchedule(
			String hospId, String departId, String docId) throws Exception;

	/**
	 * 获取医生列表
	 */
	public abstract ArrayList<HashMap<String, String>> getDocs(String hospId,
			String departId) throws Exception;

	/**
	 * 获取医院详情
	 */
	public abstract HashMap<String, String> getHospDetail(String hospId)
			throws Exception;

	/**
	 * 获取预约列表
	 */
	public abstract ArrayList<HashMap<String, String>> getReservation(
			String checkId, String password) throws Exception;

	/**
	 * Creates an account from personal details and a check code and returns the reply as a string
	 * map.
	 */
	public abstract HashMap<String, String> createAccount(String realname,
			String gender, String phone, String cardType, String cardNum,
			String brith, String address, String checkcode) throws Exception;

	/**
	 * 发送验证码
	 */
	public abstract String sendCheckCode(String busType, String phoneNum,
			String checkId, String password) throws Exception;

	/**
	 * 获取平台ID
	 */
	public abstract String getPlat();
}
