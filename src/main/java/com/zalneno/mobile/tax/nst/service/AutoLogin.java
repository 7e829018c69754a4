/*
 * Logs in again with the credentials saved in NstApp.nsrInfo and, once the login returns a user,
 * sends again the request that needed it. autoLogin stores the pending request and its handlers in
 * fields, and loginCallback reads those fields when the login task completes.
 */
package com.zalneno.mobile.tax.nst.service;

import android.content.Context;

import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.ILogin;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.widget.IRefresh;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.model.NSRInfo;

import java.util.HashMap;
import java.util.Map;

public class AutoLogin implements ILogin {

	private static final String TAG = AutoLogin.class.getSimpleName();
	private Context _context;
	private ILogin _iLogin;
	private Request _request;
	private LogicCallback _callback;
	private IRefresh _iRefresh;
	
	//自动登录接口、服务及方法名
	private static final String SERVICE = "";
	private static final String METHOD = "";
	
	public AutoLogin(Context context) {
		this._context = context;
	}
	
	@Override
	public void autoLogin(Request req, LogicCallback callBack,
			IRefresh iRefresh, ILogin iLogin) {
		// loginCallback reads these four fields later, so they hold the values from the latest
		// call; a second autoLogin before the first login completes replaces them.
		_request = req;
		_callback = callBack;
		_iRefresh = iRefresh;
		_iLogin = iLogin;
		//调用登录操作
		NSRInfo user = NstApp.nsrInfo;
		Map<String, Object> param = new HashMap<String, Object>();
		// The keys "username" and "paw" carry the taxpayer number and password from the saved user
		// record.
		param.put("username", user.getNSRSBH());
		param.put("paw", user.getPASSWORD());
		// The login reports to loginCallback, not to the caller, so the caller hears back only
		// from the replayed request.
		LogicTask task = new LogicTask(loginCallback, _context);
		task.execute(new Request(NstApp.url, SERVICE, METHOD, param));
	}
	
	LogicCallback<NSRInfo> loginCallback = new LogicCallback<NSRInfo>() {
		@Override
		public void onComplete(NSRInfo result) {
			// On a null result the pending request is not replayed and its callback gets a null
			// result.
			if (result != null) {
	    		NstApp.nsrInfo = result;  //保存登录用户到全局变量NstApp.nsrInfo中
				NstApp.isLogin = true;  //登录成功后设置登录标志为true
				NstApp.isSessionValidate = true;  //设置session验证标志为true
				
				//再继续查询操作
				LogicTask task = new LogicTask(_callback, _context, _iRefresh, _iLogin);
				task.execute(_request);
	    	} else if (_callback != null) {
				_callback.onComplete(null);
	    	}
		}
	};
}
