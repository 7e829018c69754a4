/*
 * Keeps the logged-in session alive across process death for tab-host activities.
 * onSaveInstanceState copies five static values into the bundle: the analytics user id and name,
 * the taxpayer info, the login flag and the cookie string. onCreate and onRestoreInstanceState
 * copy them back into the same statics. Back handling is routed upward: the title's left button
 * sends a back key, and onKeyDown defers to a parent activity when there is one.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zalneno.mobile.common.analysis.MaasAgent;
import com.zalneno.mobile.common.app.CommonConstants;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.NSRInfo;

/*
 * tab base
 */
public class TabBaseActivity extends TabActivity implements View.OnClickListener {

	/**
	 * These five keys are shared by the save path and both restore paths, so a value added to one
	 * must be added to all three.
	 */
	private static final String USER_ID = "USER_ID";

	private static final String USER_NAME = "USER_NAME";

	private static final String NSR_INFO = "NSR_INFO";

	private static final String IS_LOGIN = "IS_LOGIN";

	private static final String COOKIE_STORE = "COOKIE_STORE";

	protected NstApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs inside the subclass's super.onCreate call, so the statics are filled again
		// before any subclass code after that call reads them.
		if (savedInstanceState != null) {
			MaasAgent.userId = savedInstanceState.getString(USER_ID);
			MaasAgent.userName = savedInstanceState.getString(USER_NAME);
			NstApp.nsrInfo = (NSRInfo) savedInstanceState.getSerializable(NSR_INFO);
			NstApp.isLogin = savedInstanceState.getBoolean(IS_LOGIN);
			CommonConstants.userCookieStr = savedInstanceState.getString(COOKIE_STORE);
		}

		app = (NstApp) getApplication();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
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
		outState.putString(USER_ID, MaasAgent.userId);
		outState.putString(USER_NAME, MaasAgent.userName);
		outState.putSerializable(NSR_INFO, NstApp.nsrInfo);
		outState.putBoolean(IS_LOGIN, NstApp.isLogin);
		outState.putString(COOKIE_STORE, CommonConstants.userCookieStr);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibTitleLeft:
			// The event passed is null, so along this path only the key code carries meaning,
			// including when it is forwarded to a parent.
			this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When this activity is hosted inside another, the parent decides what back means and its
		// return value is passed through; only a top-level activity finishes itself.
		if (getParent() != null) {
			return getParent().onKeyDown(keyCode, event);
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
	}

}
