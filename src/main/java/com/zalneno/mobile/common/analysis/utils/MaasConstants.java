/*
 * preUrl is mutable and read at each upload, so a late setBaseURL still takes effect; each TYPE
 * value becomes the post's type field.
 */
package com.zalneno.mobile.common.analysis.utils;

/**
 * 统计常量
 */
public class MaasConstants {
	/** 统计服务器地址，由 MaasAgent.setBaseURL 设置 */
	public static String preUrl = "";

	/** 上传数据类型 */
	public static final int TYPE_CLIENT = 1;
	public static final int TYPE_PAGE = 2;
	public static final int TYPE_EVENT = 3;
	public static final int TYPE_LOG = 5;
}
