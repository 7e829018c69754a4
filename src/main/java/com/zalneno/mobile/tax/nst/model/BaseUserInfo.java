/*
 * Empty parent for user info types; it adds only serialVersionUID.
 */
package com.zalneno.mobile.tax.nst.model;

/**
 * 登录用户(纳税人、自然人)信息的父类；不声明子类已有的字段
 */
public class BaseUserInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;

}
