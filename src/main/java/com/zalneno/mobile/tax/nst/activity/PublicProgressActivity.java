/*
 * Looks up an approval progress record by the WSPZXH number the user types, together with an image
 * code shown beside the evYzm field. The image is fetched from NstApp.url_yzm on every resume, on
 * a right-button tap and after each failed query, and the code field is cleared each time. A query
 * that passes vilidate goes to XzspjgcxService.getXzspjg, and a usable result is handed to
 * PublicProgressDetailActivity.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.ImageUtil;
import com.zalneno.mobile.common.utils.ParamUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.PublicProgressInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.EditView;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.HashMap;

/**
 * 审批进度查询
 */
@ActivityDesc("审批进度查询")
public class PublicProgressActivity extends BaseActivity {
	public static final String TAG = PublicProgressActivity.class.getSimpleName();
	private EditView evWspzxh, evYzm;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.public_progress_activity);
		EventUtil.postEvent(this, "10701");
		this.init();
	}

	@Override
	protected void onResume() {
		this.getYzm();
		super.onResume();
	}

	private void getYzm() {
		evYzm.setEditMiddleText("");
		//获取验证码
		HashMap<String, Object> body = new HashMap<String, Object>();
		ParamUtil.addVerifyInfo2Param(this, body);
		new LogicTask(yzmCallBack, this,false).execute(new Request(NstApp.url_yzm, "", "", body,true));
	}

	private void init() {
		TitleView tvTitle = (TitleView) findViewById(R.id.tvTitle);
		tvTitle.setLeftClickListener(this);
		evWspzxh = (EditView) findViewById(R.id.evWspzxh);
		this.evYzm = (EditView) findViewById(R.id.evYzm);
		Button btnQuery = (Button) findViewById(R.id.btnQuery);

		evWspzxh.setRightClickListener(this);
		this.evYzm.setRightClickListener(this);
		btnQuery.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnQuery:
			this.query();
			break;
		// Both EditViews register this activity for right-button clicks, so a tap reported with id
		// ibEditRight from either one requests a new image.
		case R.id.ibEditRight:
			this.getYzm();
			break;
		default:
			break;
		}
		// super.onClick runs after the switch, for every id.
		super.onClick(v);
	}

	private void query() {
		if (this.vilidate()) {
			HashMap<String, Object> body = new HashMap<String, Object>();
			body.put("YZM", evYzm.getEditMiddleText());
			body.put("WSPZXH", evWspzxh.getEditMiddleText());
			ParamUtil.addVerifyInfo2Param(this, body);
			new LogicTask(callback, this)
			.execute(new Request(NstApp.url, "XzspjgcxService", "getXzspjg", body));
		}
	}

	/**
	 * Turns the returned bytes into a bitmap on the right of the code field; a null result shows
	 * the verify_code_not_avalible drawable instead.
	 */
	LogicCallback<byte[]> yzmCallBack = new LogicCallback<byte[]>() {
		@Override
		public void onComplete(byte[] result) {

			if(result!=null) {
				Bitmap bitmap=ImageUtil.bytesToBitmap(result);
				evYzm.setRightBitmap(bitmap);
			} else {
				evYzm.setRightDrawable(getResources().getDrawable(R.drawable.verify_code_not_avalible));
			}
		}
	};

	/**
	 * Every failure path fetches a fresh image, so the user must retype the code: an exception or
	 * empty result shows getRtnMsg in an alert, and a null result focuses the code field.
	 */
	LogicCallback<PublicProgressInfo> callback = new LogicCallback<PublicProgressInfo>() {
		@Override
		public void onComplete(PublicProgressInfo info) {
			if (info != null) {
				if (info.hasException() || info.isEmptyData()) {
					DialogUtil.alert(PublicProgressActivity.this,info.getRtnMsg());
					getYzm();
				} else {
					Intent intent = new Intent(PublicProgressActivity.this, PublicProgressDetailActivity.class);
					// The key "info" must match what PublicProgressDetailActivity reads with
					// getSerializableExtra.
					intent.putExtra("info", info);
					PublicProgressActivity.this.startActivity(intent);
				}
			} else {
				evYzm.setFocusedMiddleText();
				getYzm();
			}
		}
	};

	/**
	 * Checks in order and stops at the first failure, with a toast and focus on that field: the
	 * number must be non-empty, and the code non-empty and exactly four characters, so "12345"
	 * fails.
	 */
	private boolean vilidate() {
		if (TextUtils.isEmpty(evWspzxh.getEditMiddleText())) {
			DialogUtil.toast(this, R.string.public_progress_notice_wspzxh);
			evWspzxh.setFocusedMiddleText();
			return false;
		} else {
			String yzm = evYzm.getEditMiddleText();
			if (TextUtils.isEmpty(yzm)) {
				DialogUtil.toast(this, R.string.public_progress_notice_yzm);
				evYzm.setFocusedMiddleText();
				return false;
			} else if (yzm.length() != 4) {
				DialogUtil.toast(this, R.string.public_stamp_notice_yzm3);
				evYzm.setFocusedMiddleText();
				return false;
			}
		}
		return true;
	}
}
