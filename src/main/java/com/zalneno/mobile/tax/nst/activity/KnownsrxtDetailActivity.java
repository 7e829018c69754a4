/*
 * Shows a topic page in a WebView whose address comes, encrypted, from a remote service. onCreate
 * sets the layout, keeps the launching intent, creates the main-thread handler and calls init.
 * init sends the address query first, then sets the title, posts an analytics event and configures
 * the WebView. searchCallback later decrypts the returned value with SEED and loads it. Navigation
 * stays inside wvNr, downloads go to an outside viewer, the back key walks page history, and the
 * lifecycle methods pause and resume the WebView.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.GetIpInfo;
import com.zalneno.mobile.tax.nst.utils.AESUtils;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 纳税人学堂专题详情
 */
@ActivityDesc("纳税人学堂专题详情")
public class KnownsrxtDetailActivity extends BaseActivity {
	private TitleView ttvTitle;
	/**
	 * Created in onCreate on the main thread; AndroidBridge posts through it so that its work runs
	 * on that thread.
	 */
	private Handler handler;
	Intent intent;
	private WebView wvNr;
	/**
	 * Holds the value exactly as the service returned it, still encrypted; the decrypted address
	 * is kept only inside the callback.
	 */
	private String ip ;
	//加密字符串
	private static final String SEED="AES_KEY_PLACEHOLDER";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_new_compute_activity);
		intent = getIntent();
		handler = new Handler();
		// init must come after setContentView because it looks up views from that layout.
		init();
	}

	private FrameLayout videoview;
	private View mCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		// The query is sent before wvNr is assigned below, and the callback dereferences wvNr, so
		// this relies on the result arriving only after init has finished.
		queryIp();
		ttvTitle = (TitleView) findViewById(R.id.computetvTitle);
		ttvTitle.setLeftClickListener(this);
		ttvTitle.setTitleText(intent.getStringExtra("title"));
		
		// A missing "title" extra gives null, and postAnalysis then throws on title.equals, so
		// callers must always supply one.
		postAnalysis(intent.getStringExtra("title"));
		wvNr = (WebView) findViewById(R.id.wvNr);
		videoview = (FrameLayout) findViewById(R.id.video_view);
		// 启用javascript
		WebSettings s = wvNr.getSettings();
		s.setJavaScriptEnabled(true);
		s.setJavaScriptCanOpenWindowsAutomatically(true);
		s.setPluginState(WebSettings.PluginState.ON);
		s.setPluginsEnabled(true);
		s.setAllowFileAccess(true);
		s.setLoadWithOverviewMode(true);
		s.setUseWideViewPort(true);
		wvNr.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				Log.e("URL", url);
				// tel: links are swallowed, everything else loads in place
				if (url.indexOf("tel:") < 0) {
					view.loadUrl(url);
				}
				// Returning true for every URL means the WebView never navigates by itself; the
				// loadUrl above is what keeps pages in this view. The test matches "tel:"
				// anywhere, so a query string containing it is dropped too.
				return true;
			}
		});

		// 支持javascript
		wvNr.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
			@Override
			public View getVideoLoadingProgressView() {
				return super.getVideoLoadingProgressView();
			}
		});

		wvNr.setDownloadListener(new DownloadListener() {
					@Override
					public void onDownloadStart(String url, String userAgent,
							String contentDisposition, String mimetype,
							long contentLength) {
						// Downloads are not fetched here; the URL goes to whatever app handles
						// ACTION_VIEW for it.
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});

		// Hardware acceleration is requested only on API 14 and up; if the SDK string fails to
		// parse, the helper returns 0 and the flag is skipped.
		if (getPhoneAndroidSDK() >= 14) {

			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}

	/**
	 * Receives the service reply; a null result leaves the WebView empty.
	 */
	LogicCallback<GetIpInfo> searchCallback = new LogicCallback<GetIpInfo>() {
		@Override
		public void onComplete(GetIpInfo result) {
			if (result != null) {
				String ip_fullurl = "";
				ip = result.getIP();
				try {
					// the service returns the page address encrypted
					ip_fullurl = AESUtils.decrypt(SEED,ip);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If decrypt throws, ip_fullurl is still the empty string, and that is what gets
				// loaded.
				wvNr.loadUrl(ip_fullurl);
			}
		}
	};
	public void queryIp() {
		Map<String, Object> requestParam = new HashMap<String, Object>();
		// JC_DM is the only request parameter; the decrypted reply to this query is the page this
		// screen shows.
		requestParam.put("JC_DM","MH0020000");

		// The reply comes back through searchCallback.onComplete, which loads the page.
		new LogicTask<GetIpInfo>(searchCallback,this).execute(new Request(NstApp.url, "GetIpService", "getIp", requestParam));
	}
	
	/**
	 * Compares the title with thirteen string resources in turn and posts the first matching event
	 * id; a title that matches none posts nothing.
	 */
	private void postAnalysis(String title) {
		if (title.equals(getString(R.string.knowledge_grid_zl_gszxsb_text))) {
			EventUtil.postEvent(this, "20413");
		}else if (title.equals(getString(R.string.knowledge_grid_zl_qysdshsqj_text))) {
			EventUtil.postEvent(this, "20401");
		}else if (title.equals(getString(R.string.knowledge_grid_zl_yysgzzzssd_problem_text))) {
			EventUtil.postEvent(this, "20402");
		}else if (title.equals(getString(R.string.knowledge_grid_zl_xbnsrfd_problem_text))) {
			EventUtil.postEvent(this, "20403");
		}else if (title.equals(getString(R.string.knowledge_grid_zl_ydswj_problem_text))) {
			EventUtil.postEvent(this, "20404");
		}else if (title.equals(getString(R.string.knowledge_grid_zl_zcq_problem_text))) {
			EventUtil.postEvent(this, "20405");
		}else if (title.equals(getString(R.string.knowledge_grid_zl_bmbscfxd_problem_text))) {
			EventUtil.postEvent(this, "20406");
		}else if (title.equals(getString(R.string.knowledge_grid_zl_wyzzjs_problem_text))) {
			EventUtil.postEvent(this, "20407");
		}else if (title.equals(getString(R.string.knowledge_grid_zl_xbmhwz_problem_text))) {
			EventUtil.postEvent(this, "20408");
		}else if (title.equals(getString(R.string.knowledge_grid_zl_qhssyhzc_problem_text))) {
			EventUtil.postEvent(this, "20409");
		}else if (title.equals(getString(R.string.knowledge_grid_zl_wxswj_problem_text))) {
			EventUtil.postEvent(this, "20410");
		}else if (title.equals(getString(R.string.knowledge_grid_zl_dzswj_problem_text))) {
			EventUtil.postEvent(this, "20411");
		}else if (title.equals(getString(R.string.knowledge_grid_zl_xwqybszn_problem_text))) {
			EventUtil.postEvent(this, "20412");
		}
	}

	/**
	 * Parses the legacy string form of the SDK level, so "14" gives 14; a non-numeric value is
	 * caught and 0 is returned.
	 */
	public static int getPhoneAndroidSDK() {
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When this activity is embedded in a parent, every key, not only back, goes to the
		// parent, and this WebView's history is never checked.
		if (getParent() != null) {
			Log.e("Back", "getParent");
			return getParent().onKeyDown(keyCode, event);
		} else {
			Log.e("Back", "else");
			// Back first steps through WebView history and finishes only when no history is left;
			// true marks the key as handled either way.
			if ((keyCode == KeyEvent.KEYCODE_BACK)) {
				if (wvNr.canGoBack()) {
					Log.e("Back", "canGoBack");
					wvNr.goBack();
				} else {
					Log.e("Back", "finish");
					finish();
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Scans the installed packages and stops at the first one whose name matches; returns false
	 * when none does.
	 */
	private boolean check() {// 检测是否安装
		List<PackageInfo> infos = getPackageManager().getInstalledPackages(
				PackageManager.GET_SERVICES);
		boolean checkFlag = false;
		for (PackageInfo info : infos) {
			if ("com.adobe.flashplayer".equals(info.packageName)) {
				checkFlag = true;
				break;
			}
		}

		return checkFlag;
	}

	@SuppressLint("JavascriptInterface")
	private void install() {

		// The bridge is attached before the asset page loads so that its script can call
		// android.goMarket().
		wvNr.addJavascriptInterface(new AndroidBridge(), "android");
		wvNr.loadUrl("file:///android_asset/flash_tips.html");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// resumeTimers and pauseTimers act on every WebView in the process, not only wvNr, so they
		// are paired across onResume and onPause.
		wvNr.resumeTimers();
		wvNr.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wvNr.onPause();
		wvNr.pauseTimers();
	}

	private class AndroidBridge {
		// 可由javascript调用的方法
		public void goMarket() {
			// WebView calls bridge methods off the main thread, so the activity start is posted to
			// handler, which onCreate created on the main thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri
							.parse("market://details?id=com.adobe.flashplayer"));
					startActivity(intent);
				}
			});
		}
	}
}
