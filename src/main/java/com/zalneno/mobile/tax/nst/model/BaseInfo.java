/*
 * Base for server result objects: it stores a return code and message and interprets the code.
 * isEmptyData, hasException and hasSessionTimeout all read rtnCode, and they may rewrite rtnMsg or
 * a global flag as a side effect, so calling them changes what later getRtnMsg calls return. A
 * null or empty code makes all three return false and changes nothing.
 */
package com.zalneno.mobile.tax.nst.model;

import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.tax.nst.NstApp;

import java.io.Serializable;

/**
 * 所有返回结果的父类，包括返回的返回值(rtnCode)和返回的消息(rtnMsg)
 */
public class BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * This text replaces rtnMsg when the code marks an empty result.
	 */
	private static final String RES_NO_DATA = "没有符合条件的查询结果"; 
	
	private String rtnCode;
	private String rtnMsg;

	public BaseInfo() {

	}

	public BaseInfo(String _rtnCode, String _rtnMsg) {
		this.rtnCode = _rtnCode;
		this.rtnMsg = _rtnMsg;
	}
	
	/**
	 * 判断返回数据是否为空
	 */
	public boolean isEmptyData() {
		boolean emptyData = false;
		
		if (!StringUtil.isEmpty(rtnCode)) {
			// Only code 2005 counts as empty, and the server's own message is overwritten with the
			// fixed text.
			if (rtnCode.equals("2005")) {
				emptyData = true;
				rtnMsg = RES_NO_DATA;
			}
		}
		
		return emptyData;
	}

	/**
	 * 判断返回数据是否存在异常
	 */
	public boolean hasException() {
		if (!StringUtil.isEmpty(rtnCode)) {
			try {
				// The parse serves only as a numeric check: "abc" or "20a" fails here and is
				// reported as an exception before the accepted-code list is consulted.
				Integer.parseInt(rtnCode);
			} catch (NumberFormatException e) {
				// rtnCode不是数字的，都算作异常
				rtnMsg = "网络或服务出现异常，请稍后再试";
				return true;
			}
			if (rtnCode.equals("9000")) {
				rtnMsg = "调用服务出现异常，请稍后再试";
				return true;
			}
			// Any numeric code outside this set, such as "4000", is an exception; 2005 and 9001
			// pass so callers can handle them through isEmptyData and hasSessionTimeout.
			if (!(rtnCode.equals("2000")
					|| rtnCode.equals("2005") // 没有结果
					|| rtnCode.equals("9001") // session 过期
					|| rtnCode.equals("9010")
					|| rtnCode.equals("2010")
					|| rtnCode.equals("2050"))) {
				// A server message is kept if present; otherwise the bare code becomes the
				// message, so this branch always leaves text to show.
				if (StringUtil.isEmpty(rtnMsg)) {
					rtnMsg = rtnCode;
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断是否session过期
	 */
	public boolean hasSessionTimeout() {
		boolean hasTimeout = false;

		if (!StringUtil.isEmpty(rtnCode)) {
			if (rtnCode.equals("9001")) {
				// Clears the app-wide static flag on NstApp, so any code reading it afterwards
				// sees the session as invalid.
				NstApp.isSessionValidate = false;
				hasTimeout = true;
			}
		}

		return hasTimeout;
	}

	public String getRtnCode() {
		return rtnCode;
	}

	public void setRtnCode(String rtnCode) {
		this.rtnCode = rtnCode;
	}

	public String getRtnMsg() {
		return rtnMsg;
	}

	public void setRtnMsg(String rtnMsg) {
		this.rtnMsg = rtnMsg;
	}

}
