/*
 * Shows one notification's page in a WebView and, for status "10", asks the server to mark it
 * read. onCreate reads the TaxNotifyInfo from the intent, sets the title and loads its page, then
 * may start changeReaded. That task's callback sets isSuccess, which finish later hands back to
 * the caller together with the message id. If the user leaves before the reply arrives, isSuccess
 * is still false.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TaxNotifyInfo;
import com.zalneno.mobile.tax.nst.model.TaxNotifyResult;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * 通知提醒详情：打开通知的页面（yw_url），并把通知标为已读；
 * 返回时以 MESSAGE_ID 和 IS_SUECCESS 告诉 TaxNotifyActivity 是否已标记。
 */
@ActivityDesc("通知提醒详情")
public class TaxNotifyDetailWebActivity extends BaseActivity {

	private TitleView ttlNotifyDetailTitle;
	private WebView notifyWebview;
	private TaxNotifyInfo info;
	/**
	 * Set only by the mark-read callback; it stays false when no request was sent or the reply
	 * code was not "2000".
	 */
	private boolean isSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_notify_detail_web_activity);
		info = (TaxNotifyInfo) getIntent().getSerializableExtra(TaxNotifyActivity.DETAIL_URL);
		ttlNotifyDetailTitle = (TitleView) findViewById(R.id.ttlNotifyDetailTitle);
		ttlNotifyDetailTitle.setLeftClickListener(this);
		notifyWebview = (WebView) findViewById(R.id.notifyWebview);
		notifyWebview.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing it to another app.
		notifyWebview.setWebViewClient(new WebViewClient());
		if (info != null) {
			ttlNotifyDetailTitle.setTitleText(info.getTitle());
			notifyWebview.loadUrl(info.getYw_url());
			// Only status "10" sends the mark-read request; any other status leaves isSuccess
			// false.
			if ("10".equals(info.getZt())) {
				changeReaded();
			}
		}
	}

	/** 修改通知阅读状态 */
	private void changeReaded() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(TaxNotifyActivity.MESSAGE_ID, info.getMessage_id());
		new LogicTask<TaxNotifyResult>(new LogicCallback<TaxNotifyResult>() {
			@Override
			public void onComplete(TaxNotifyResult result) {
				isSuccess = result != null && "2000".equals(result.getRtnCode());
			}
		}, this, false).execute(new Request(app.url, TaxNotifyActivity.SERVICE, TaxNotifyActivity.METHOD_READ, param));
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		// The returned id comes from the launching intent's MESSAGE_ID extra, not from info.
		data.putExtra(TaxNotifyActivity.MESSAGE_ID, getIntent().getStringExtra(TaxNotifyActivity.MESSAGE_ID));
		data.putExtra("IS_SUECCESS", isSuccess);
		setResult(RESULT_OK, data);
		super.finish();
	}
}
