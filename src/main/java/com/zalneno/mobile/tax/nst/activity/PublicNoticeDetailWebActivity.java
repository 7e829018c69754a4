/*
 * Shows one notice in a WebView: it reads a PublicNoticeInfo from the Intent, puts its title in
 * the title bar and loads its content as page data under the notice's own content type.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.PublicNoticeInfo;
import com.zalneno.mobile.tax.nst.widget.TitleView;

/** 公告详情：显示公告的标题和内容（内容按其 ContentType 显示）。 */
@ActivityDesc("公告详情")
public class PublicNoticeDetailWebActivity extends BaseActivity {

	private TitleView ttlNoticeDetailTitle;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_notice_detail_web_activity);
		ttlNoticeDetailTitle = (TitleView) findViewById(R.id.ttlNoticeDetailTitle);
		// The Activity itself receives the title bar's left-button clicks.
		ttlNoticeDetailTitle.setLeftClickListener(this);
		webview = (WebView) findViewById(R.id.webview);
		// The notice object travels as a Serializable extra under the CONTENT_URL key; without it
		// the page stays blank and untitled.
		PublicNoticeInfo info = (PublicNoticeInfo) getIntent().getSerializableExtra(PublicNoticeActivity.CONTENT_URL);
		if (info != null) {
			ttlNoticeDetailTitle.setTitleText(info.getTiltile());
			String type = info.getContentType();
			// A null base URL means the content has no page address; a missing or empty type falls
			// back to text/html, always decoded as UTF-8.
			webview.loadDataWithBaseURL(null, info.getContent(), type == null || type.length() == 0 ? "text/html" : type, "UTF-8", null);
		}
	}
}
