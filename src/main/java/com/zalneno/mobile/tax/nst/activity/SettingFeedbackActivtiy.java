/*
 * Collects free-text feedback and sends it to the server. onCreate posts an event, sets the layout
 * and calls init, which routes the title's back button and the commit button to this activity's
 * onClick. commit checks the text, builds a parameter map and runs an asynchronous LogicTask. The
 * reply arrives in callback, which shows a toast and closes the screen on the success code, or
 * shows an alert otherwise.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.analysis.utils.CommonUtil;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.BaseInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：意见反馈模块
 */
@ActivityDesc("意见反馈页面")
public class SettingFeedbackActivtiy extends BaseActivity {

	private EditText etContent;
	/**
	 * Handles the addFeedback reply. Only a return code of "2000" counts as success. A null result
	 * or a null code shows nothing and leaves the screen open, so the user can submit again.
	 */
	LogicCallback<BaseInfo> callback = new LogicCallback<BaseInfo>() {

		@Override
		public void onComplete(BaseInfo result) {
			if (result != null) {
				if (result.getRtnCode() != null) {
					if (result.getRtnCode().equals("2000")) {
						DialogUtil.toast(SettingFeedbackActivtiy.this,
								result.getRtnMsg());
						SettingFeedbackActivtiy.this.finish();
					} else {
						DialogUtil.alert(SettingFeedbackActivtiy.this,
								result.getRtnMsg());
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_feedback_activity);
		EventUtil.postEvent(this, "40101");
		init();
	}

	private void init() {
		TitleView ttlTitle = (TitleView) findViewById(R.id.tvTitle);

		ttlTitle.setLeftClickListener(this);

		etContent = (EditText) findViewById(R.id.etContent);

		Button btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnCommit:
			commit();
			break;
		}
		super.onClick(v);
	}

	/**
	 * 提交意见。
	 * 
	 */
	private void commit() {
		// TextUtils.isEmpty treats null and zero-length text as empty, so text made only of spaces
		// still gets sent.
		if (TextUtils.isEmpty(etContent.getText())) {
			DialogUtil.toast(SettingFeedbackActivtiy.this, "意见不能为空");
		} else {
			Map<String, Object> param = new HashMap<String, Object>();
			// Without a login the NSRSBH key is still sent, with an empty string, so the request
			// always carries the same four keys.
			if (NstApp.isLogin) {
				param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
			} else {
				param.put("NSRSBH", "");
			}
			param.put("DEVICE_ID", CommonUtil.getDeviceID(this));
			param.put("CONTENT", etContent.getText().toString());
			param.put("DEVICE_NAME", Build.MODEL);

			new LogicTask<BaseInfo>(callback, this).execute(new Request(
					NstApp.url, "feedbackService", "addFeedback", param));
		}

	}
}
