/*
 * Shows help content in a WebView. init routes the title's back button to this activity, enables
 * JavaScript and loads a URL built from two string resources.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

/**
 * 类说明：帮助。
 */
@ActivityDesc("设置帮助页面")
public class SettingHelpActivity extends BaseActivity {
	private final String TAG = getClass().getSimpleName();
	private TitleView ttlHelpTitle;
	private WebView wvHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_help_activity);
		EventUtil.postEvent(this, "40103");
		init();
	}

	protected void init() {
		ttlHelpTitle = (TitleView) findViewById(R.id.ttlHelpTitle);
		ttlHelpTitle.setLeftClickListener(this);

		wvHelp = (WebView) findViewById(R.id.wvHelp);
		wvHelp.getSettings().setJavaScriptEnabled(true);
		// The URL is the server base URL resource with the help-page suffix resource appended
		// directly, with no separator inserted between them.
		String url = getString(R.string.server_base_url)
				+ getString(R.string.help_page_url_surfix);
		LogUtils.d(this, TAG, "帮助页面url:" + url);
		wvHelp.loadUrl(url);
	}
}
