/*
 * String checks and money formatting: emptiness tests for strings, collections and maps, plus a
 * thousands-separated two-decimal price format.
 */
package com.zalneno.mobile.common.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Map;

/**
 * 字符串工具
 */
public class StringUtil {

	private static final String PRICE_FORMAT = "#,##0.00";

	/**
	 * 是否为空：null、长度为0的字符序列、空集合或空Map。
	 * 不去空格，也不把"null"当作空。
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			return ((CharSequence) obj).length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		return false;
	}

	/**
	 * 金额加千分位、保留两位小数，如 "1200" 得 "1,200.00"；
	 * 已格式化的金额可再次传入，空值得 "0.00"，非数字原样返回。
	 */
	public static String getPrice(String price) {
		// Whitespace-only text counts as empty here, unlike in isEmpty.
		if (isEmpty(price) || isEmpty(price.trim())) {
			return getPrice(0.0);
		}
		// Commas are removed first so already formatted input parses: "1,200.5" becomes "1200.5"
		// and formats as "1,200.50".
		String s = getNormalPrice(price).trim();
		try {
			// BigDecimal keeps the exact value, and DecimalFormat rounds half-even, so "2.345"
			// gives "2.34".
			return new DecimalFormat(PRICE_FORMAT).format(new BigDecimal(s));
		} catch (NumberFormatException e) {
			// Returns the caller's original text, untrimmed and with its commas.
			return price;
		}
	}

	public static String getPrice(double price) {
		return new DecimalFormat(PRICE_FORMAT).format(price);
	}

	/** 去掉千分位，得到可解析的数字 */
	public static String getNormalPrice(String price) {
		if (price == null) {
			return "";
		}
		return price.replace(",", "");
	}

	/** null 得 "" */
	public static String getNotNullString(String s) {
		return s == null ? "" : s;
	}
}
