/*
 * Shared settings for the client: HTTP timeouts, default session values, result codes, operation
 * codes that pick the server call, server type selectors and a debug switch. The final int and
 * String values are compile-time constants. Callers get them inlined and must be recompiled if one
 * changes. The non-final statics can be reassigned at runtime, and every reader then sees the new
 * value.
 */
package cn.velmeria.hwp.config;

public class HWPConstants {
	
	/*==================	 请求基本配置等设定 =================*/
	
	/** 	HTPP连接时间超时设定	*/
	public static final int IWP_HTPPCIIENT_TIMEOUT = 60; // HTTPClient链接时间设定 
	public static final int IWP_HTPPCIIENT_SO_TIMEOUT = 60; 	// Socket读写时间设定
	
	/**
	 * Not final: a default user id that code can overwrite at runtime.
	 */
	public static int HEALTH_LOGIN_USER_ID = 999; // 用户id
	
	/**
	 * Defaults to one space, not an empty string, so an isEmpty check treats it as already set.
	 */
	public static String HEALTH_LOGIN_SID = " "; // 登陆后返回的sid
	
	public static final int HEALTH_APP_ID = 5; // 应用号

	public static int HEALTH_CLIENT_VERSION = 10001; // 客户端版本号	
	
	/**
	 * The four result codes are all distinct, so one returned int can be matched against each of
	 * them.
	 */
	public static final int HEALTH_SUCCESS_CODE = 0; // 成功, 返回码
	
	public static final int HEALTH_FINISH_CODE = 1; 
	
	public static final int HEALTH_FAILED_CODE = -1; // 连接失败返回码
	
	public static final int HEALTH_SYS_ERROR_CODE = -999; // 发生数据错误	
	
	public static final String HEALTH_LOG_TAG = "health"; 
	
	/*==================	 操作类型 =================*/
	
	public static final int ACT_TYPE_UPLOAD = 1; // 上传
	
	public static final int ACT_TYPE_DOWNLOAD = 2; // 下载

	
	/** =====================H+=====================*/
	
	/** 获取39的登录信息*/
	public static final int OPTYPE_GET_39_LOGIN_INFO = 1027;

	/** 获取特殊报告*/
	public static final int OPTYPE_GET_SPECIAL_REPORT = 1011;
	
	/** 获取我的健康信息*/
	public static final int OPTYPE_GET_MY_HEALTH = 1010;
	
	/** 提交体验报告*/
	public static final int OPTYPE_EXPERIENCE_REPORT = 1029;
	
	/** 获取热词*/
	public static final int OPTYPE_GET_HOT_WORDS = 1023;
	
	/** 获取用户提问信息*/
	public static final int OPTYPE_GET_USER_QUESTION_DATA = 1024;
	
	/** 获取用户收集数据*/
	public static final int OPTYPE_GET_USER_COLLECTION_DATA = 1018; 
	
	/** 提交用户行为数据*/ 
	public static final int OPTYPE_SUBMIT_USER_ACTION_DATA = 1022;
	
	/** 获取设备信息*/
	public static final int OPTYPE_GET_EQUIPMENT_INFO = 1012;
	
	/** 获取支持设备信息*/
	public static final int OPTYPE_GET_SURPORT_EQUIPMENT_INFO = 1013;
	
	/**
	 * Written in hex, unlike the decimal opcodes around it.
	 */
	public static final int AVATARFILE_AVATAR_DOWN_LARGE_EX = 0xFB5;
	
	public static final int AVATARFILE_AVATAR_DOWN_SMALL_EX = 0xFB4;
	
	/** 获取天气信息*/
	public static final int OPTYPE_GET_WEATHER_INFO = 1014;
	
	/** 保存测量值*/
	public static final int OPTYPE_GET_MESURE_DATA_SAVE = 1015;
	
	/** 获取病种配置文件*/
	public static final int OPTYPE_GET_DISEASE_CONFIG = 1019;

	/**
	 * Opcodes are not kept in numeric order, so scan the whole list for a clash before adding one;
	 * every value here is currently unique.
	 */
	public static final int OPTYPE_GET_IVR_LIST = 1021;

	public static final int OPTYPE_GET_SYMPTOM_LIST = 1020;

	/** 修改密码*/
	public static final int OPTYPE_MODIFY_PWD = 1009;
	
	/** 用户建议*/
	public static final int OPTYPE_USER_SEGGESTION = 1028;

	/** 药店登录*/
	public static final int OPTYPE_PHARMACY_LOGIN = 1031;
	
	/** 更新用户信息*/
	public static final int OPTYPE_GET_UPDATE_USER_INFO = 1032;
	
	/** 获取测量数据*/
	public static final int OPTYPE_GET_MEASURE_RECORD = 1033;
	
	/** 绑定、解绑GSM设备*/
	public static final int OPTYPE_GET_BIND_OR_UNBIND_GSM_DEVICE = 1034;
	
	/** 根据设备序列号获取绑定者*/
	public static final int OPTYPE_GET_BINDER_BY_GSM_SN = 1035;
	
	/** 获取绑定GSM设备*/
	public static final int OPTYPE_GET_BINDED_GSM_DEVICES = 1036;
	
	/** 上传头像*/
	public static final int OPTYPE_UPLOAD_AVTAR = 3001;
	
	/** 下载设备图片*/
	public static final int OPTYPE_DOWNLOAD_DEVICEIMG = 3002;
	
	/** ==================== 服务器类型 ====================*/
	public static int SERVER_TYPE_HEALTH = 0;	// 健康系统
	
	/**
	 * Server type selectors are plain statics that can be changed at runtime; the three values
	 * must stay distinct to tell the systems apart.
	 */
	public static int SERVER_TYPE_YPT = 1; // 药品通
	
	public static int SERVER_TYPE_ASK = 2; // 问医生
	
	/**
	 * Starts true and is not final, so release behaviour depends on code setting it to false.
	 */
	public static boolean IS_DEBUG_MODE = true; // true为debug模式, false为发布版本模式
	
}
