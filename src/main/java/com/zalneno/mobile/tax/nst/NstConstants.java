/*
 * Shared constants for response codes, user-facing messages, preference keys and default
 * contribution rates. Response codes are compared as strings, so a server value must match
 * exactly, without padding or numeric conversion.
 */
package com.zalneno.mobile.tax.nst;

/**
 * 常量定义类
 */
public class NstConstants {
	
	/**
	 * Same value as RTN_CODE_SUCCESS, so either constant matches a successful response.
	 */
	public final static String BIZ_SUCCESS = "2000";

	// 共享配置文件名称
	public final static String SHARED_PREFERENCE_NAME = "sp_nst";
	
	//  下载APK文件名称
	public final static String DOWLOAD_FILE_NAME = "ydswj.apk";

	// 版本名称键值
	public final static String APP_VERSION = "app_version";
	
	//产生验证码错误返回编码
	public final static String YZM_FAILURE_CODE = "2050";
	
	/*弹出信息框显示信息*/
	public final static String RTN_MSG_EXCEPTION = "调用服务出现异常，请稍后再试";
	public final static String RTN_MSG_NO_EXIT = "查询的数据不存在";
	public final static String RTN_MSG_NO_RTN_CODE = "未获取到对应数据";
	public final static String RTN_MSG_CODE_EXCEPTION = "网络或服务出现异常，请稍后再试";
	public final static String RTN_MSG_NO_RTN_CODE_SEARCH = "无查询结果";
	
	/*请求响应返回code码*/
	public final static String RTN_CODE_SUCCESS = "2000";
	public final static String RTN_CODE_SESSION_TIMEOUT = "9001";
	public final static String RTN_CODE_EXCEPTION="9000";
	public final static String RTN_CODE_NO_DATA = "2005";
	public final static String RTN_CODE_FAILED = "2010";
	public final static String RTN_CODE_LOGIN_FORBIDDEN = "9010";
	
	/**
	 * 60 seconds times 1000 milliseconds.
	 */
	public static final long ONE_MINITE_MILLS=60000L;
	
	/**
	 * These defaults are mutable statics, not final, so any code can change them at run time. The
	 * first three add up to the combined rate: 0.08 + 0.02 + 0.01 = 0.11.
	 */
	public static float default_yanglao_percent = 0.08f; // 默认养老比例
	public static float default_yiliao_percent = 0.02f; // 默认医疗比例
	public static float default_shiye_percent = 0.01f; // 默认失业比例
	public static float default_gongjijin_percent = 0.05f; // 默认公积金比例
	public static float default_shebao_percent = 0.11f; // 默认社保比例
	public static int default_shebao_base = 2336; // 默认社保基数
	public static int default_max_base = 12615; // 默认最大基数
	
	/**
	 * SimpleDateFormat pattern giving a four-digit year, two-digit month and day with Chinese unit
	 * characters, and a 24-hour time.
	 */
	public final static String HEAD_LIST_TIME_FORMAT="yyyy年MM月dd日 HH:mm";

	/**
	 * Preference key under which NstApp reads the JSON-encoded identifier list at start-up.
	 */
	public final static String KEY_LOGGED_BIZOPERATION_IDENTIFIERS = "KEY_LOGGED_BIZOPERATION_IDENTIFIERS";
}
