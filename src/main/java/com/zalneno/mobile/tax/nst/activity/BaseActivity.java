/*
 * Base activity that keeps session state alive across activity recreation and routes the Back
 * action. It writes the user id, user name, taxpayer info, login flag and cookie into the
 * saved-instance bundle, and restores them into the shared static fields both in onCreate and in
 * onRestoreInstanceState. It reports resume and pause to MaasAgent. Back presses go to a parent
 * activity when one exists, otherwise they finish this one.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zalneno.mobile.common.analysis.MaasAgent;
import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.NSRInfo;

/**
 * Activity基类
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate, so subclasses can use it only after calling super.onCreate.
	 */
	protected NstApp app;

	private static final String USER_ID = "USER_ID";
	private static final String USER_NAME = "USER_NAME";
	private static final String NSR_INFO = "NSR_INFO";
	private static final String IS_LOGIN = "IS_LOGIN";
	private static final String COOKIE_STORE = "COOKIE_STORE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null bundle means the activity is being recreated, possibly in a new process whose
		// statics were reset, so the saved values are copied back before any subclass code reads
		// them.
		if (savedInstanceState != null) {
			MaasAgent.userId = savedInstanceState.getString(USER_ID);
			MaasAgent.userName = savedInstanceState.getString(USER_NAME);
			NstApp.nsrInfo = (NSRInfo) savedInstanceState.getSerializable(NSR_INFO);
			NstApp.isLogin = savedInstanceState.getBoolean(IS_LOGIN);
			CommonConstants.userCookieStr = savedInstanceState.getString(COOKIE_STORE);
		}
		// The cast throws ClassCastException unless the manifest declares NstApp as the
		// application class.
		app = (NstApp) getApplication();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Repeats the onCreate restore; it runs after onStart, so any change to the statics made
		// between the two calls is overwritten with the saved values.
		if (savedInstanceState != null) {
			MaasAgent.userId = savedInstanceState.getString(USER_ID);
			MaasAgent.userName = savedInstanceState.getString(USER_NAME);
			NstApp.nsrInfo = (NSRInfo) savedInstanceState.getSerializable(NSR_INFO);
			NstApp.isLogin = savedInstanceState.getBoolean(IS_LOGIN);
			CommonConstants.userCookieStr = savedInstanceState.getString(COOKIE_STORE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the same five keys that the two restore methods read; a key added here must be
		// added to both of them as well.
		outState.putString(USER_ID, MaasAgent.userId);
		outState.putString(USER_NAME, MaasAgent.userName);
		outState.putSerializable(NSR_INFO, NstApp.nsrInfo);
		outState.putBoolean(IS_LOGIN, NstApp.isLogin);
		outState.putString(COOKIE_STORE, CommonConstants.userCookieStr);
	}

	@Override
	protected void onResume() {
		MaasAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MaasAgent.onPause(this);
		super.onPause();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 点击标题左侧按钮触发事件
		case R.id.ibTitleLeft:
			// Passes a null KeyEvent; the Back branch below never reads it, but a parent's
			// onKeyDown receives the null as is.
			onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
			break;
		default:
			break;
		}
	}

	/**
	 * 点击返回键触发事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// When hosted inside a parent activity, the parent handles every key, so Back acts on the
		// container rather than finishing only this child.
		if (null != getParent()) {
			ret = getParent().onKeyDown(keyCode, event);
		} else {
			if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
				finish();
				ret = true;
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		}
		return ret;
	}

}
