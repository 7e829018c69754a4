/*
 * Holds one string, RESULT; its setter accepts any text, not only the two listed codes.
 */
package com.zalneno.mobile.tax.nst.model;

public class PublicStampInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;
	// 是否已黏贴
	//"0"未黏贴"1"已黏贴
	private String RESULT;
	public String getRESULT() {
		return RESULT;
	}
	public void setRESULT(String rESULT) {
		RESULT = rESULT;
	}
}
