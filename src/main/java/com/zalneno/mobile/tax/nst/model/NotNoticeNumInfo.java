package com.zalneno.mobile.tax.nst.model;

/**
 * 未读通知
 */
public class NotNoticeNumInfo extends BaseInfo {
	
	
	private static final long serialVersionUID = 1L;
	/**办税信息条数**/
	private String WSBXX_COUNT;
	/**未缴款信息    -***/
	private String WJKXX_COUNT;
	
	/**
	 * Counts arrive and are kept as text, so callers must parse them and handle null or
	 * non-numeric values themselves.
	 */
	public String getWSBXX_COUNT() {
		return WSBXX_COUNT;
	}
	public void setWSBXX_COUNT(String wSBXX_COUNT) {
		WSBXX_COUNT = wSBXX_COUNT;
	}
	/**
	 * @return the wJKXX_COUNT
	 */
	public String getWJKXX_COUNT() {
		return WJKXX_COUNT;
	}
	/**
	 * @param wJKXX_COUNT the wJKXX_COUNT to set
	 */
	public void setWJKXX_COUNT(String wJKXX_COUNT) {
		WJKXX_COUNT = wJKXX_COUNT;
	}

	

}
