/*
 * LogicTask calls this on the main thread with its own Request, callback, IRefresh and ILogin,
 * which is everything needed to send the request again.
 */
package com.zalneno.mobile.common.remoteservice;

import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.widget.IRefresh;

/**
 * 会话过期时自动登录，登录后重发原请求
 */
public interface ILogin {
	void autoLogin(Request req, LogicCallback callBack, IRefresh iRefresh,
			ILogin iLogin);
}
