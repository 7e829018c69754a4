/*
 * Accepts 11 digits starting with 1 then 3–9; spaces or a country prefix fail.
 */
package com.zalneno.mobile.common.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 是否为手机号码 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
