package com.zalneno.mobile.common.remoteservice;

import android.content.Context;

/**
 * PostTask 的简便形式：execute(服务码, 报文头json, 报文体json, 地址)，
 * 结果以 Command 经 MessageManager 发出。
 */
public class RemoteTaskService extends PostTask {

	/** 显示带提示文字的进度框，出错时提示 */
	public RemoteTaskService(Context context, int commandId, int commandType,
			String message) {
		super(context, commandId, commandType, true, "", message, true);
	}

	public RemoteTaskService(Context context, int commandId, int commandType,
			boolean isShowProgressDialog) {
		super(context, commandId, commandType, isShowProgressDialog, "");
	}
}
