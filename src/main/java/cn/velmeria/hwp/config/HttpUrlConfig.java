/*
 * Holds the base addresses of the health, Ypt and Ask backends and the avatar and blog image
 * addresses in static fields shared by the whole process, with setters to replace them at runtime.
 * Each endpoint getter appends a fixed path to the current base at call time. A base set later
 * therefore changes every endpoint built after it. route rewrites any outgoing URL so it goes to a
 * forwarding server named by a system property.
 */
package cn.velmeria.hwp.config;

public class HttpUrlConfig {

	/**healthplus系统服务地址  */
	private static String mServerUrl = "http://203.0.113.10/hws/";
	
	/**
	 * Avatar and blog addresses start empty and stay empty until their setters run.
	 */
	private static String mAvatarFileServerUrl = "";
	
	private static String mBlogUploadUrl = "";
	
	private static String mBlogDownloadUrl = "";
	
	/** Ypt系统服务地址  */
	private static String mYPTServerUrl = "http://openapi.pharma.example/app/";		// 药品通
	
	/** Ask系统服务地址*/
	private static String mAskServerUrl = "http://203.0.113.73:3940/";		// 问医生
	
	
    /**
     * 系统属性 raldemex.server 设置时, 所有请求都发到那里, 原主机名作为第一段路径:
     * https://host/api/x 变成 http://127.0.0.1:8089/host/api/x. 未设置时地址不变.
     */
    public static String route(String url) {
        // Read on every call, so setting or clearing the property takes effect on the next
        // request.
        String base = System.getProperty("raldemex.server");
        int scheme = url == null ? -1 : url.indexOf("://");
        // Returns the input unchanged when no base is set, when the URL is null or has no scheme,
        // or when it already starts with the base. The last check keeps a routed URL from being
        // routed twice.
        if (base == null || base.isEmpty() || scheme < 0 || url.startsWith(base)) {
            return url;
        }
        // 与Android的HttpURLConnection一样, 转义URL中不合法的字符(如头像上传的?json={...})
        return (base + "/" + url.substring(scheme + 3)).replace("\"", "%22").replace("{", "%7B")
                .replace("}", "%7D").replace(" ", "%20");
    }

    /** 获取服务器地址 */
	
    public static String getServerUrl() {
        return mServerUrl;
    }

    /** 设置服务地址 */
    public static void setServerUrl(String serverUrl) {
    	// No check is made; later callers of getServerUrl get exactly this value, null included.
    	mServerUrl = serverUrl;
    }
    
    /** 设置服务地址 (头像)*/
    public static void setAvatarFileServerUrl(String avatarFileServerUrl) {
    	mAvatarFileServerUrl = avatarFileServerUrl;
    }
    
    public static String getAvatarFileServerUrl() {
    	return mAvatarFileServerUrl;
    }
    
    /** 设置上传图片地址 */
    public static void setBlogUploadUrl(String blogUploadUrl) {
        mBlogUploadUrl = blogUploadUrl;
    }
    
    public static String getBlogUploadUrl() {
    	return mBlogUploadUrl;
    }
    
    /** 设置下载图片地址  */
    public static void setBlogDownloadUrl(String blogDownloadUrl) {
    	mBlogDownloadUrl = blogDownloadUrl;
    }
    
    public static String getBlogDownloadUrl() {
    	return mBlogDownloadUrl;
    }
    
    // --------------------------------------分割线---------------------------------------
    // 药品通
    
    public static  String getYptServerUrl() {
    	return mYPTServerUrl;
    }
    
    public static void setYptServerUrl(String yptServerUrl) {
    	mYPTServerUrl = yptServerUrl;
    }
    
    /** 获取药品ID列表(搜索药品)	*/
    public static String getYptDrugsUrl() {
    	// No separator is added, so a Ypt base must end with a slash or the path runs into its
    	// last segment.
    	return mYPTServerUrl + "GetDrugs";
    }
    
    /** 条形码扫描*/
    public static String getYptGetDrugByBarUrl() {
    	return mYPTServerUrl + "GetDrugByBar";
    }
    
    /** 获取药品说明书信息*/
    public static String getYptDrugInstructionsUrl() {
    	return mYPTServerUrl + "GetDrugById";
    }
    
    /** 获取药品评论*/
    public static String getYptDrugCommentsUrl() {
    	return mYPTServerUrl + "GetDrugComments";
    }
    
    /** 获取药品价格*/
    public static String getYptDrugPriceUrl() {
    	return mYPTServerUrl + "GetDrugPrice";
    }
    
    /** 获取问答列表*/
    public static String getYptDrugAskUrl() {
    	return mYPTServerUrl + "GetDrugAsk";
    }
    
    /** 获取相同批准文号的药品*/
    public static String getYptGetDrugByCodeUrl() {
    	return mYPTServerUrl + "GetDrugByCode";
    }
    
    // --------------------------------------分割线---------------------------------------
    // 问医生
    
    public static void setAskServerUrl(String askServerUrl) {
    	mAskServerUrl = askServerUrl;
    }
    
    public static String getAskServerUrl() {
    	return mAskServerUrl;
    }
    
    /** 获取专家列表*/
    public static String getAskDoctorListUrl() {
    	// Ask paths sit under different prefixes (doctor, topic and app), all relative to the Ask
    	// base, which therefore needs its trailing slash.
    	return mAskServerUrl + "doctor/doctorsearch";
    }
    
    /** 获取专家信息*/
    public static String getAskDoctorInfoUrl() {
    	return mAskServerUrl + "doctor/doctorinfo";
    }
    
    /** 获取相关话题列表*/
    public static String getAskRelatedTopicListUrl() {
    	return mAskServerUrl + "app/topics.relatedtopicv2";
    }

    /** 获取话题问答列表*/
    public static String getAskGetTopicUrl() {
    	return mAskServerUrl + "app/topics.gettopic";
    }
    
    /** 提交问题*/
    public static String getAskAddTopicUrl() {
    	return mAskServerUrl + "topic/addtopic";
    }
    
    /** 获取悬赏金列表*/
    public static String getAskRewardBannerUrl() {
    	return mAskServerUrl + "app/user.rewardbanner";
    }

    /** 追加提问*/
    public static String getAskNQuiryUrl() {
    	return mAskServerUrl + "app/topics.nquiry";
    }
    
    /** 回复评价*/
    public static String getAskAppraiseUrl() {
    	return mAskServerUrl + "app/topics.appraise";
    }

}
