/*
 * Shows a remote page from a string resource in a WebView with JavaScript enabled, and keeps all
 * link navigation inside that WebView.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.widget.TitleView;

public class FCSJSQActivity extends BaseActivity {

	private TitleView ttvTitle;
	private WebView wvNr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fcsjsq_activity);
		init();
	}

	private void init() {
		// 设置标题
		ttvTitle = (TitleView) findViewById(R.id.tvTitle);
		ttvTitle.setLeftClickListener(this);
		wvNr = (WebView) findViewById(R.id.wvNr);
		wvNr.loadUrl(getString(R.string.public_fcsjsq_url));
		wvNr.getSettings().setJavaScriptEnabled(true);
		wvNr.getSettings().setLoadWithOverviewMode(true);
		wvNr.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("URL", url);
				if(url.indexOf("http://")!=-1 || url.indexOf("https://")!=-1){
					view.loadUrl(url);
				}
				return true;
			}
		});
	}

}
