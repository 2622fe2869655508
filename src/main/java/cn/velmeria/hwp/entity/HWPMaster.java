/*
 * Process-wide login session held in static fields: user id, auth key, sid, user name, client type
 * and version, a from value and a pharmacy id. The public fields can also be written directly,
 * which skips the setters.
 */
package cn.velmeria.hwp.entity;

public class HWPMaster {

	// 用户id
	public static int mUserId;
	
	public static String mAuthkey = "";
	
	public static String mSid = "";

	public static String mUserName = "";
	
	public static int mFrom; // ios 特别的user_id
	
	/**
	 * Client type starts at 1, the other ints at 0 and the strings empty until login info is set.
	 */
	public static int mClientType = 1;//客户端类型
	
	public static int mClientVer; //客户端版本号
	
	/** 药店登录成功id*/
	private static int mPharmacyId;
	
	/** 设置登陆信息*/
	public static void setLoginInfo(int userId, String authkey, String sid, 
			String userName, int clientType, int clientVer) {
		// This overload leaves mFrom and mPharmacyId as they were, so values from an earlier login
		// remain.
		mUserId = userId;
		mAuthkey = authkey;
		mSid = sid;
		mUserName = userName;
		mClientType = clientType;
		mClientVer = clientVer;
	}
	
	public static void setLoginInfo(int userId, String authkey, String sid, 
			String userName, int clientType, int clientVer, int from) {
		mUserId = userId;
		mAuthkey = authkey;
		mSid = sid;
		mUserName = userName;
		mClientType = clientType;
		mClientVer = clientVer;
		mFrom = from;
	}
	

	public static int getUserId(){
		return mUserId;
	}
	
	public static void setUserId(int uerId) {
		HWPMaster.mUserId = uerId;
	}
	
	// ios 特别的userId
	public static int getIosFrom() {
		return mFrom;
	}
	
	public static void setIosFrom(int from) {
		HWPMaster.mFrom = from;
	}
	
	public static String getAuthkey(){
		return mAuthkey;
	}
	
	public static void setAuthkey(String authkey) {
		HWPMaster.mAuthkey = authkey;
	}
	
	public static String getSid(){
		return mSid;
	}
	
	public static void setSid(String sid) {
		HWPMaster.mSid = sid;
	}
	
	public static String getUserName(){
		return mUserName;
	}
	
	public static void setUserName(String userName) {
		HWPMaster.mUserName = userName;
	}
	
	public static int getClientType(){
		return mClientType;
	}
	
	public static void setClientType(int clientType) {
		HWPMaster.mClientType = clientType;
	}
	
	public static int getClientVer(){
		return mClientVer;
	}
	
	public static void setClientVer(int clientVer) {
		HWPMaster.mClientVer = clientVer;
	}
	
	/**
	 * The pharmacy id is private and changes only through setPharmacyId; neither setLoginInfo
	 * overload touches it.
	 */
	public static int getPharmacyId() {
		return mPharmacyId;
	}
	
	public static void setPharmacyId(int phrarmId) {
		mPharmacyId = phrarmId;
	}
	
}
