/*
 * Shows a web page whose address comes encrypted from a remote service, inside a full-screen
 * WebView. onCreate calls init, which starts the service request through queryIp, sets the title
 * bar from the "title" extra and reports an analytics event, then configures the WebView. When the
 * reply arrives, searchCallback decrypts it with AESUtils and loads the result into the WebView.
 * The back key steps through the WebView's history before closing the activity, and onPause and
 * onResume stop and restart the WebView together with its timers.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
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

@ActivityDesc("税收优惠专栏详情")
public class KnowssyhDetailActivity extends BaseActivity {

	/**
	 * The launching intent, kept so init can read its "title" extra.
	 */
	Intent intent;
	private TitleView ttvTitle;

	private WebView wvNr;
	/**
	 * Holds the encrypted value the service returned, before decryption.
	 */
	private String ip;
	private FrameLayout videoview;
	/**
	 * Created in onCreate on the main thread; AndroidBridge posts through it so its work runs on
	 * that thread.
	 */
	private Handler handler;
	private View mCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	/**
	 * Key passed to AESUtils.decrypt, so it has to match the key that encrypted the service reply.
	 */
	private static final String SEED="YOUR_AES_SEED";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_new_compute_activity);
		intent = getIntent();
		handler = new Handler();
		// init has to follow setContentView because it looks views up by id.
		init();
	}

	private void init() {
		// The request starts before wvNr is assigned below, and searchCallback uses wvNr, so the
		// reply has to arrive after init has returned.
		queryIp();
		ttvTitle = (TitleView) findViewById(R.id.computetvTitle);
		ttvTitle.setLeftClickListener(this);
		// The intent must carry a "title" extra, because postAnalysis calls equals on it.
		ttvTitle.setTitleText(intent.getStringExtra("title"));
		postAnalysis(intent.getStringExtra("title"));
		wvNr = (WebView) findViewById(R.id.wvNr);
		videoview = (FrameLayout) findViewById(R.id.video_view);
		WebSettings setting = wvNr.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setPluginState(WebSettings.PluginState.ON);
		setting.setPluginsEnabled(true);
		setting.setAllowFileAccess(true);
		// Overview mode together with a wide viewport scales the page to fit the screen width.
		setting.setLoadWithOverviewMode(true);
		setting.setUseWideViewPort(true);
		wvNr.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("URL", url);
				// Returning true for every link keeps navigation inside this view. A URL that
				// contains "tel:" anywhere is dropped, and any other URL is loaded in place.
				if(url.indexOf("tel:")<0){
					view.loadUrl(url);
				}
				return true;
			}
		});
		// Both overrides only defer to the default behaviour.
		wvNr.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public View getVideoLoadingProgressView() {
				return super.getVideoLoadingProgressView();
			}
		});
		// Downloads are not saved in the app; the URL goes to whichever app handles ACTION_VIEW
		// for it.
		wvNr.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		// Hardware acceleration is requested only from API 14 on. If the SDK string fails to
		// parse, getPhoneAndroidSDK gives 0 and the flag is skipped.
		if (getPhoneAndroidSDK() >= 14) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}
	// The service returns the page address encrypted; decrypt it and load it.
	LogicCallback<GetIpInfo> searchCallback=new LogicCallback<GetIpInfo>() {

		@Override
		public void onComplete(GetIpInfo result) {
			// A null reply loads nothing and leaves the view empty.
			if(result!=null){
				String url="";
				ip=result.getIP();
				try {
					// If decryption throws, the trace is printed and loadUrl still runs with url
					// at its initial value.
					url=AESUtils.decrypt(SEED,ip);
				} catch (Exception e) {
					e.printStackTrace();
				}
				wvNr.loadUrl(url);
			}
		}
	};
	public void queryIp() {
		Map<String, Object> parmas = new HashMap<String, Object>();
		// JC_DM is the only request parameter. KnowsszlDetailActivity sends a different code to
		// the same service method.
		parmas.put("JC_DM", "WX0080000");
		// The task is given the callback and this activity. execute sends a request for service
		// "GetIpService", method "getIp", to NstApp.url.
		LogicTask<GetIpInfo> task = new LogicTask<GetIpInfo>(searchCallback, this);
		task.execute(new Request<GetIpInfo>(NstApp.url,"GetIpService", "getIp",
				parmas));
	}

	/**
	 * Checks the title against thirteen string resources in order, and only the first match posts
	 * its code. For example, a title equal to knowledge_grid_zl_zcq_problem_text posts "20405". An
	 * unmatched title posts nothing.
	 */
	private void postAnalysis(String title) {
		if (title.equals(getString(R.string.knowledge_grid_zl_gszxsb_text))) {
			EventUtil.postEvent(this, "20413");
		} else if (title.equals(getString(R.string.knowledge_grid_zl_qysdshsqj_text))) {
			EventUtil.postEvent(this, "20401");
		} else if (title.equals(getString(R.string.knowledge_grid_zl_yysgzzzssd_problem_text))) {
			EventUtil.postEvent(this, "20402");
		} else if (title.equals(getString(R.string.knowledge_grid_zl_xbnsrfd_problem_text))) {
			EventUtil.postEvent(this, "20403");
		} else if (title.equals(getString(R.string.knowledge_grid_zl_ydswj_problem_text))) {
			EventUtil.postEvent(this, "20404");
		} else if (title.equals(getString(R.string.knowledge_grid_zl_zcq_problem_text))) {
			EventUtil.postEvent(this, "20405");
		} else if (title.equals(getString(R.string.knowledge_grid_zl_bmbscfxd_problem_text))) {
			EventUtil.postEvent(this, "20406");
		} else if (title.equals(getString(R.string.knowledge_grid_zl_wyzzjs_problem_text))) {
			EventUtil.postEvent(this, "20407");
		} else if (title.equals(getString(R.string.knowledge_grid_zl_xbmhwz_problem_text))) {
			EventUtil.postEvent(this, "20408");
		} else if (title.equals(getString(R.string.knowledge_grid_zl_qhssyhzc_problem_text))) {
			EventUtil.postEvent(this, "20409");
		} else if (title.equals(getString(R.string.knowledge_grid_zl_wxswj_problem_text))) {
			EventUtil.postEvent(this, "20410");
		} else if (title.equals(getString(R.string.knowledge_grid_zl_dzswj_problem_text))) {
			EventUtil.postEvent(this, "20411");
		} else if (title.equals(getString(R.string.knowledge_grid_zl_xwqybszn_problem_text))) {
			EventUtil.postEvent(this, "20412");
		} 
	}

	/**
	 * get Android Sdk version
	 */
	public static int getPhoneAndroidSDK() {
		int Version = 0;
		try {
			// VERSION.SDK is the API level as a string; a parse failure leaves 0.
			Version = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return Version;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// When this activity is hosted inside another one, the parent handles every key, Back
		// included.
		if (getParent() != null) {
			Log.e("Back", "getParent");
			flag = getParent().onKeyDown(keyCode, event);
		} else {
			Log.e("Back", "else");
			// Back walks the WebView history one page at a time, and closes the activity once
			// there is no history left. Both branches consume the key.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				flag = true;
				if (wvNr.canGoBack()) {
					Log.e("Back", "canGoBack");
					wvNr.goBack();
					flag = true;
				} else {
					Log.e("Back", "finish");
					finish();
					flag = true;
				}
			} else {
				// Keys other than Back get the default handling.
				flag = super.onKeyDown(keyCode, event);
			}
		}
		return flag;
	}

	/**
	 * Scans the installed packages and returns true at the first one whose name matches.
	 */
	private boolean check() {
		List<PackageInfo> info = getPackageManager().getInstalledPackages(0x00000004);
		for (PackageInfo packageInfo : info) {
			if ("com.adobe.flashplayer".equals(packageInfo.packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Registers AndroidBridge for page JavaScript under the name "android", then loads a bundled
	 * asset page that can call android.goMarket().
	 */
	@SuppressLint("JavascriptInterface")
	private void install() {
		wvNr.addJavascriptInterface(new AndroidBridge(), "android");
		wvNr.loadUrl("file:///android_asset/flash_tips.html");
	}

	private class AndroidBridge {
		@SuppressWarnings("unused")
		public void goMarket() {
			// Bridge methods are called off the main thread, so the store launch is posted to the
			// main-thread handler.
			handler.post(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.adobe.flashplayer"));
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// pauseTimers and resumeTimers act on every WebView in the process, so each pause has to
		// be paired with this resume.
		wvNr.resumeTimers();
		wvNr.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wvNr.onPause();
		wvNr.pauseTimers();
	}
}
