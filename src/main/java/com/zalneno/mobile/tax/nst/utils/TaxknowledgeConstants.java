/*
 * Holds thirteen public string constants, each the absolute URL of a list page on the same host,
 * one per tax knowledge column. The same names and URLs also appear in TaxknowledgeConstantsURL,
 * which adds a numeric index to each.
 */
package com.zalneno.mobile.tax.nst.utils;

public class TaxknowledgeConstants {
	/**
	 * The URLs end in either wap_lm_list.shtml or wap_list.shtml, so each path must be copied
	 * exactly as written.
	 */
	public static final String ZL_GSZXSB="http://www.taxinfo.example/wap/gszxsb1/wap_lm_list.shtml";
	public static final String ZL_QYSDSHSQJ="http://www.taxinfo.example/wap/qysdshsqjzl2/wap_lm_list.shtml";
	public static final String ZL_YYSGZZZSSD="http://www.taxinfo.example/wap/yysgzzzssdzl1/wap_lm_list.shtml";
	public static final String ZL_XBNSRFD="http://www.taxinfo.example/wap/xbnsrfdzl2/wap_list.shtml";
	public static final String ZL_YDSWJ="http://www.taxinfo.example/wap/ydswjzt2/wap_list.shtml";
	public static final String ZL_ZCQ="http://www.taxinfo.example/wap/zcqzl1/wap_lm_list.shtml";
	public static final String ZL_BMBSCFXD="http://www.taxinfo.example/wap/bmbscfxd1/wap_lm_list.shtml";
	public static final String ZL_WYZZJS="http://www.taxinfo.example/wap/wyjszl2/wap_list.shtml";
	public static final String ZL_XBMHWZ="http://www.taxinfo.example/wap/xbmhwzzl/wap_list.shtml";
	public static final String ZL_QHSSYHZC="http://www.taxinfo.example/wap/qhssyhzczl/wap_list.shtml";
	public static final String ZL_WXSWJ="http://www.taxinfo.example/wap/wxswjzl/wap_list.shtml";
	public static final String ZL_DZSWJ="http://www.taxinfo.example/wap/dzswjzl/wap_lm_list.shtml";
	public static final String ZL_XWQYBSZN="http://www.taxinfo.example/wap/wapxwqybszn2/wap_lm_list.shtml";
}
