package com.zalneno.mobile.common.app;

/**
 * 公共常量
 */
public class CommonConstants {
	/** 服务器返回的会话Cookie(首个Set-Cookie的值)，之后每次请求都带上 */
	public static String userCookieStr = "";
}
