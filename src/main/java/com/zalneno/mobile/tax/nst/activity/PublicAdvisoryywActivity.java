/*
 * Loads a server-supplied page in a WebView. queryIp asks GetIpService.getIp with a fixed JC_DM
 * code, and searchCallback decrypts the returned value with AESUtils and loads the result into
 * wvNr. init connects both title buttons to this activity. It configures the WebView to keep
 * navigation inside it, skip URLs containing "tel:" and pass downloads to outside apps. Back walks
 * the WebView history before closing the activity, and the WebView is paused and resumed together
 * with the activity.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityDesc("个税计算器")
public class PublicAdvisoryywActivity extends BaseActivity{
	/**
	 * Raw server value kept from the last callback; only its decrypted form is loaded.
	 */
	private String ip;
	private com.zalneno.mobile.tax.nst.widget.TitleView ttvTitle;
	Intent intent;
	private WebView wvNr;
	private Handler handler;
	 private View mCustomView;
	    private WebChromeClient.CustomViewCallback xCustomViewCallback;
	    private FrameLayout videoview;
	    private static final String SEED = "AES_KEY_PLACEHOLDER" ;//密钥
	/**
	 * A null GetIpInfo leaves the WebView untouched. If decryption throws, the exception is
	 * printed and url's initial value is still loaded. init must have assigned wvNr before this
	 * runs.
	 */
	LogicCallback<GetIpInfo> searchCallback = new LogicCallback<GetIpInfo>() {
		@Override
		public void onComplete(GetIpInfo ipInfo) {
			if (ipInfo != null) {
				String url = "" ;
				ip=ipInfo.getIP();
	            try {
					url =AESUtils.decrypt(SEED, ip) ;
				} catch (Exception e) {
					e.printStackTrace();
				}
				wvNr.loadUrl(url);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_new_advisory_activity);
		intent=getIntent();
		// Created on the main thread so AndroidBridge.goMarket can post its intent back to it.
		handler = new Handler();
		init();
	}
	private void init(){
		// Sent before wvNr is found below, so handling the answer depends on init having finished
		// first.
		queryIp();
		ttvTitle = (TitleView) findViewById(R.id.publicMainTitle);
		ttvTitle.setLeftClickListener(this);
		// No title text is read from the intent here, so this screen needs no title extra.
		ttvTitle.setRightClickListener(this);
    	//链接显示
		wvNr =  (WebView) findViewById(R.id.wvNr);
        videoview = (FrameLayout) findViewById(R.id.video_view);
        WebSettings webSettings = wvNr.getSettings();
        webSettings.setJavaScriptEnabled(true);//让JavaScript可用
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);//设置在需要的时候可以调用插件
        webSettings.setPluginsEnabled(true);//设置支持插件
        webSettings.setAllowFileAccess(true);//设置可以访问文件 
        webSettings.setLoadWithOverviewMode(true);//自适应屏幕
        webSettings.setUseWideViewPort(true);//可以让webview推荐使用的窗口。使用html的(“viewport”)标记。
        
//        如果页面中链接，如果希望点击链接继续在当前browser中响应，而不是新开Android的系统browser中响应该链接，必须覆盖webview的WebViewClient对象。
        wvNr.setWebViewClient(new WebViewClient(){
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		Log.e("URL",url);
        		// indexOf finds "tel:" anywhere, so a URL with "tel:" only in its query string is
        		// skipped too. Since true is always returned, only this loadUrl call ever loads a
        		// clicked link.
        		if(url.indexOf("tel:")<0){
					view.loadUrl(url);
				}
				return true;
			}
        
        });
        wvNr.setWebChromeClient(new WebChromeClient(){
        	
        	public void onProgressChanged(WebView view, int newProgress) {
        		super.onProgressChanged(view, newProgress);
        	};
			@Override
  			public View getVideoLoadingProgressView() {
  				return super.getVideoLoadingProgressView();
  			}
        });
        // Every download is handed to another app through ACTION_VIEW; the WebView saves nothing.
        wvNr.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
                Uri uri = Uri.parse(url);      
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);      
                startActivity(intent);
			}
        });
        // Skipped when getPhoneAndroidSDK returns 0 after a parse failure, or any value below 14.
        if (getPhoneAndroidSDK() >= 14) {
            getWindow().setFlags(0x1000000, 0x1000000);
        }
	}
	public void queryIp() {
		Map<String, Object> bizContentMap = new HashMap<String, Object>();
		// This JC_DM code is the page-specific part of the request; the reply goes to
		// searchCallback.
		bizContentMap.put("JC_DM", "WX0130000");
		
		new LogicTask<GetIpInfo>(searchCallback, PublicAdvisoryywActivity.this).execute(new Request(
				NstApp.url,
				"GetIpService","getIp", bizContentMap));
	}
	
	  /**
	   * Returns Build.VERSION.SDK as an int, or 0 if the string is not a number.
	   */
	  public static int getPhoneAndroidSDK() {  
          int version = 0;  
	        try {  
	            version = Integer.valueOf(android.os.Build.VERSION.SDK);  
	        } catch (NumberFormatException e) {  
	            e.printStackTrace();  
	        }  
	        return version;  
	    } 
	  /**
	   * If a parent activity exists, it gets every key and its result is returned. Otherwise Back
	   * goes back one WebView page, or finishes when there is no history, and is always reported
	   * as handled.
	   */
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Check if the key event was the Back button and if there's history
			boolean onKeyDown;

			if (getParent() != null) {
				Log.e("Back", "getParent");
				onKeyDown = getParent().onKeyDown(keyCode, event);
			} else {
				Log.e("Back", "else");
				if ((keyCode == KeyEvent.KEYCODE_BACK)) {

					if (wvNr.canGoBack()) {
						Log.e("Back", "canGoBack");
						wvNr.goBack();
					} else {
						Log.e("Back", "finish");
						finish();
					}
					onKeyDown = true;
				} else {
					onKeyDown = super.onKeyDown(keyCode, event);
				}
			}
			return onKeyDown;
		}
	/**
	 * Returns true as soon as the fixed package name appears among the installed packages, and
	 * false after the full list.
	 */
	private boolean check() {
        List<PackageInfo> list = getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
        for (PackageInfo info : list) {
            if ("com.adobe.flashplayer".equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }
	/**
	 * Registers the bridge as "android" before the local asset page loads, so scripts in that page
	 * can call it.
	 */
	@SuppressLint("JavascriptInterface")
	private void install() {
        wvNr.addJavascriptInterface(new AndroidBridge(), "android");
        wvNr.loadUrl("file:///android_asset/flash_tips.html");
    }	
	@Override
	protected void onResume() {
		super.onResume();
		// The timer calls affect every WebView in the process; they are paired with wvNr's own
		// onResume and onPause.
		wvNr.resumeTimers();
		wvNr.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wvNr.onPause();
		wvNr.pauseTimers();
	}
	/**
	 * goMarket is invoked from page script on a thread other than the main one, so the ACTION_VIEW
	 * intent for the market: URI is posted through handler.
	 */
	private class AndroidBridge {
        public void goMarket() {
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
}
