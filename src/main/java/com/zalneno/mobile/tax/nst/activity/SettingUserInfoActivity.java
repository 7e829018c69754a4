/*
 * Shows the logged-in taxpayer's details or a logged-out state, and lets the user log in or switch
 * user. onCreate must call init before setData, because setData writes into the views that init
 * looks up. After a successful login the screen finishes with RESULT_OK so the screen that opened
 * it can refresh.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.widget.TitleView;

/**
 * 类说明：设置用户信息模块
 */
@ActivityDesc("用户信息页面")
public class SettingUserInfoActivity extends BaseActivity {

	private static final int REQUEST_CODE_LOGIN = 101;
	private Button btnChangeUser;
	private TitleView tvTitle;
	private TextView tvNsrsbh;
	private TextView tvNsrmc;
	private TextView tvYhzt;
	private TextView tvYhbh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_user_info_activity);
		init();
		setData();
	}

	private void setData() {

		// Details appear only when the login flag is set and nsrInfo is non-null. Otherwise every
		// field is blanked and the button is labelled as a login action instead of switch user.
		if (NstApp.isLogin && NstApp.nsrInfo != null) {
			String nsrsbh = NstApp.nsrInfo.getNSRSBH();
			String yhbh = NstApp.nsrInfo.getYHBH();
			String mc = NstApp.nsrInfo.getNSRMC();
			tvNsrsbh.setText(nsrsbh);

			tvNsrmc.setText(mc);
			tvYhbh.setText(yhbh);
			tvYhzt.setText("已登录");
			btnChangeUser.setText("切换用户");

		} else {
			tvNsrsbh.setText("");
			tvNsrmc.setText("");
			tvYhbh.setText("");
			tvYhzt.setText("未登录");
			btnChangeUser.setText("登录");

		}
	}

	private void init() {
		tvTitle = (TitleView) findViewById(R.id.tvTitle);
		tvTitle.setLeftClickListener(this);

		tvNsrsbh = (TextView) findViewById(R.id.tvNsrsbh);
		tvNsrmc = (TextView) findViewById(R.id.tvNsrmc);
		tvYhbh = (TextView) findViewById(R.id.tvYhbh);
		tvYhzt = (TextView) findViewById(R.id.tvYhzt);

		btnChangeUser = (Button) findViewById(R.id.btnChangeUser);
		btnChangeUser.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnChangeUser:
			Intent in = new Intent(this, LoginActivity.class);
			startActivityForResult(in, REQUEST_CODE_LOGIN);
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A login that returns RESULT_OK closes this screen and passes RESULT_OK up to
		// SettingMainActivity, which acts on it according to the request code it used. The fields
		// on this screen are not reloaded.
		if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
			Intent in = new Intent(this, SettingMainActivity.class);
			this.setResult(RESULT_OK, in);
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
