/*
 * Shows a tax-knowledge column page in a WebView whose address comes from a
 * TaxknowledgeConstantsURL passed as the url extra. onCreate keeps the intent and a main-thread
 * Handler, then init sets up the title bar, reports an analytics event chosen by the title,
 * configures the WebView and loads the page. Navigation stays inside the WebView for http and
 * https links, downloads are handed to other apps, and the back key walks the WebView history
 * before closing the screen. onResume and onPause keep the WebView and its timers in step with the
 * activity.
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
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.utils.TaxknowledgeConstantsURL;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.List;

@ActivityDesc("专栏详情")
public class KnowledgeZlDetailActivity extends BaseActivity {
    private TitleView ttvTitle;
    private WebView wvNr;

    /**
     * Created in onCreate on the main thread, so AndroidBridge can use it to run work there;
     * JavaScript bridge methods are invoked off the main thread.
     */
    private Handler handler;
    Intent intent; // 接收传来的intent对象
    private WebChromeClient.CustomViewCallback xCustomViewCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.knowledge_zl_detail_activity);
        intent = getIntent();
        handler = new Handler();
        init();

    }


    private void init() {
        ttvTitle = (TitleView) findViewById(R.id.tvTitle);
        ttvTitle.setLeftClickListener(this);
        ttvTitle.setTitleText(intent.getStringExtra("title"));
        postAnalysis(intent.getStringExtra("title"));
        wvNr = (WebView) findViewById(R.id.wvNr);
        videoview = (FrameLayout) findViewById(R.id.video_view);

        WebSettings webSettings = wvNr.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON); // 支持插件
        webSettings.setPluginsEnabled(true); // 支持插件
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小

        // The extra must be a Serializable TaxknowledgeConstantsURL; its index is mapped back to
        // an address through the static getValue.
        TaxknowledgeConstantsURL taxknow = (TaxknowledgeConstantsURL) intent.getExtras().get("url");

        // 加载需要显示的网页
        wvNr.loadUrl(TaxknowledgeConstantsURL.getValue(taxknow.getIndex()));
        wvNr.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("URL",url);
                if (url.indexOf("tel:") < 0 && isWebUrl(url)) {
                    view.loadUrl(url);
                }

                return true;
            }

        });
        wvNr.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {

                super.onProgressChanged(view, progress);

            }

            public View getVideoLoadingProgressView() {

                return super.getVideoLoadingProgressView();

            }

        });

        // Only http and https downloads are passed on, as a VIEW intent that lets another app
        // fetch the file; other schemes are ignored.
        wvNr.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                if (!isWebUrl(url)) {
                    return;
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

        });

        // The flag is set only when the reported API level is 14 or higher; a level that fails to
        // parse reads as 0 and skips it.
        if (KnowledgeZlDetailActivity.getPhoneAndroidSDK() >= 14) {
            KnowledgeZlDetailActivity.this.getWindow().setFlags(16777216, 16777216);
        }
    }

    private FrameLayout videoview;
    private View mCustomView;

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Compares the title with each column's string resource in turn and posts the first match's
     * event code. An unknown title posts nothing, and a null title throws NullPointerException at
     * the first equals.
     */
    private void postAnalysis(String title){
        if(title.equals(getString(R.string.knowledge_grid_zl_gszxsb_text))){
            EventUtil.postEvent(KnowledgeZlDetailActivity.this, "20413");
        }else if(title.equals(getString(R.string.knowledge_grid_zl_qysdshsqj_text))){
            EventUtil.postEvent(KnowledgeZlDetailActivity.this, "20401");
        }else if(title.equals(getString(R.string.knowledge_grid_zl_yysgzzzssd_problem_text))){
            EventUtil.postEvent(KnowledgeZlDetailActivity.this, "20402");
        }else if(title.equals(getString(R.string.knowledge_grid_zl_xbnsrfd_problem_text))){
            EventUtil.postEvent(KnowledgeZlDetailActivity.this, "20403");
        }else if(title.equals(getString(R.string.knowledge_grid_zl_ydswj_problem_text))){
            EventUtil.postEvent(KnowledgeZlDetailActivity.this, "20404");
        }else if(title.equals(getString(R.string.knowledge_grid_zl_zcq_problem_text))){
            EventUtil.postEvent(KnowledgeZlDetailActivity.this, "20405");
        }else if(title.equals(getString(R.string.knowledge_grid_zl_bmbscfxd_problem_text))){
            EventUtil.postEvent(KnowledgeZlDetailActivity.this, "20406");
        }else if(title.equals(getString(R.string.knowledge_grid_zl_wyzzjs_problem_text))){
            EventUtil.postEvent(KnowledgeZlDetailActivity.this, "20407");
        }else if(title.equals(getString(R.string.knowledge_grid_zl_xbmhwz_problem_text))){
            EventUtil.postEvent(KnowledgeZlDetailActivity.this, "20408");
        }else if(title.equals(getString(R.string.knowledge_grid_zl_qhssyhzc_problem_text))){
            EventUtil.postEvent(KnowledgeZlDetailActivity.this, "20409");
        }else if(title.equals(getString(R.string.knowledge_grid_zl_wxswj_problem_text))){
            EventUtil.postEvent(KnowledgeZlDetailActivity.this, "20410");
        }else if(title.equals(getString(R.string.knowledge_grid_zl_dzswj_problem_text))){
            EventUtil.postEvent(KnowledgeZlDetailActivity.this, "20411");
        }else if(title.equals(getString(R.string.knowledge_grid_zl_xwqybszn_problem_text))){
            EventUtil.postEvent(KnowledgeZlDetailActivity.this, "20412");
        }
    }

    /**
     * Parses the string form of the SDK level; if it is not a number, the exception is printed and
     * 0 is returned.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (getParent() != null) {
            Log.e("Back", "getParent");
            flag = getParent().onKeyDown(keyCode, event);
        } else {
            Log.e("Back", "else");
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (wvNr.canGoBack()) {
                    Log.e("Back", "canGoBack");
                    wvNr.goBack();
                } else {
                    Log.e("Back", "finish");
                    finish();
                }
                flag = true;
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        }
        return flag;
    }



    // 检查是否安装了Flash播放器
    private boolean check() {
        // Scans every installed package and stops at the first one with the wanted package name;
        // GET_SERVICES adds service details that the check itself does not read.
        List<PackageInfo> listInfos = getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
        for (PackageInfo info : listInfos) {
            if ("com.adobe.flashplayer".equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("JavascriptInterface")
    private void install() {
        wvNr.addJavascriptInterface(new AndroidBridge(), "android");
        wvNr.loadUrl("file:///android_asset/flash_tips.html");
    }

    private class AndroidBridge {
        /**
         * Opens the store listing for the player package through a VIEW intent with a market URI,
         * posted via handler so startActivity runs on the main thread.
         */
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



    @Override
    protected void onResume() {
        super.onResume();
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
