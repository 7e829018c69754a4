/*
 * Enumerates the same thirteen list-page URLs as TaxknowledgeConstants, giving each a fixed index
 * from 1 to 13 in declaration order, so a caller can look a URL up by number.
 */
package com.zalneno.mobile.tax.nst.utils;

public enum TaxknowledgeConstantsURL {
		ZL_GSZXSB("http://www.taxinfo.example/wap/gszxsb1/wap_lm_list.shtml", 1), ZL_QYSDSHSQJ(
				"http://www.taxinfo.example/wap/qysdshsqjzl2/wap_lm_list.shtml", 2), ZL_YYSGZZZSSD(
				"http://www.taxinfo.example/wap/yysgzzzssdzl1/wap_lm_list.shtml", 3), ZL_XBNSRFD(
				"http://www.taxinfo.example/wap/xbnsrfdzl2/wap_list.shtml", 4), ZL_YDSWJ(
				"http://www.taxinfo.example/wap/ydswjzt2/wap_list.shtml", 5), ZL_ZCQ(
				"http://www.taxinfo.example/wap/zcqzl1/wap_lm_list.shtml", 6), ZL_BMBSCFXD(
				"http://www.taxinfo.example/wap/bmbscfxd1/wap_lm_list.shtml", 7), ZL_WYZZJS(
				"http://www.taxinfo.example/wap/wyjszl2/wap_list.shtml", 8), ZL_XBMHWZ(
				"http://www.taxinfo.example/wap/xbmhwzzl/wap_list.shtml", 9), ZL_QHSSYHZC(
				"http://www.taxinfo.example/wap/qhssyhzczl/wap_list.shtml", 10), ZL_WXSWJ(
				"http://www.taxinfo.example/wap/wxswjzl/wap_list.shtml", 11), ZL_DZSWJ(
				"http://www.taxinfo.example/wap/dzswjzl/wap_lm_list.shtml", 12), ZL_XWQYBSZN(
				"http://www.taxinfo.example/wap/wapxwqybszn2/wap_lm_list.shtml", 13);
	
		private String value;
		/**
		 * Starts at 1, so for every constant index equals ordinal() + 1.
		 */
		private int index;
	
		private TaxknowledgeConstantsURL(String value, int index) {
			this.value = value;
			this.index = index;
		}
	
		public int getIndex() {
			return this.index;
		}
	
		/**
		 * Scans all constants in order and returns the URL of the first whose index matches:
		 * getValue(3) gives the ZL_YYSGZZZSSD URL, while 0 or 14 gives null.
		 */
		public static String getValue(int index) {
			for (TaxknowledgeConstantsURL c : TaxknowledgeConstantsURL.values()) {
				if (c.getIndex() == index) {
					return c.value;
				}
			}
	
			return null;
		}
	}
