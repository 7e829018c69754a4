/*
 * Returned by NetworkUitlity.post: flag is true only after HTTP 200 with rtnCode 2000, and msg
 * holds the body or "HTTP " plus the status code.
 */
package com.zalneno.mobile.common.analysis.objects;

/**
 * 统计数据上传结果
 */
public class MyMessage {
	/** 服务器是否接收成功 */
	private boolean flag;
	/** 服务器应答 */
	private String msg;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
