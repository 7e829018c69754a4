/*
 * Declares no fields; anything it holds comes from BaseInfo.
 */
package com.zalneno.mobile.tax.nst.model;

/**
 * 零申报提交结果，rtnCode "00" 表示成功
 */
public class LsbRtnMsg extends BaseInfo {

	private static final long serialVersionUID = 1L;

}
