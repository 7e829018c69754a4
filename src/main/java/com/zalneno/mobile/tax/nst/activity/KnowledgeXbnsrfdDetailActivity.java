/*
 * Shows a newcomer-taxpayer guide page in a WebView whose address is fetched from a remote service
 * and decrypted, not taken from the Intent. onCreate keeps the Intent and a UI-thread Handler and
 * calls init. init fires the address request, sets the title from the "title" extra, logs an
 * analytics event picked by that title, and sets up the WebView: links load in place, "tel:" links
 * are ignored, and downloads go to an outside app. searchCallback decrypts the returned IP field
 * with AESUtils and loads it. Back walks the web history before finishing, and the pause and
 * resume callbacks are forwarded to the WebView.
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

@ActivityDesc("新办纳税人辅导专栏详情")
public class KnowledgeXbnsrfdDetailActivity extends BaseActivity{
    private TitleView ttvTitle;
    private WebView wvNr;
    private FrameLayout videoview;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    Intent intent;
    private String ip;
    /**
     * Key used by searchCallback when decrypting the service's IP field into a URL.
     */
    private static final String SEED = "YOUR_AES_KEY_16B";
    /**
     * Loads the decrypted address once the service replies; it uses wvNr, assigned in init after
     * the request is fired, so it has to run after init completes.
     */
    LogicCallback<GetIpInfo> searchCallback = new LogicCallback<GetIpInfo>(){
        @Override
        public void onComplete(GetIpInfo result) {
            if(result != null){
                if(result != null){
                    String url="";
                    ip = result.getIP();
                    try {
                        // A decryption exception is only printed; url then stays empty and is
                        // loaded as is.
                        url = AESUtils.decrypt(SEED,ip);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    wvNr.loadUrl(url);
                }
            }
        }
    };
    /**
     * Built on the UI thread in onCreate so AndroidBridge can move work off the WebView script
     * thread.
     */
    private Handler     handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout needs computetvTitle, wvNr and video_view; a missing id yields null and the
        // next call on it throws.
        setContentView(R.layout.public_new_compute_activity);
        intent = getIntent();
        handler     = new Handler();
        // init depends on intent and handler, so both are assigned first.
        init();
    }

    private void init() {
        queryIp();
        ttvTitle = (TitleView)findViewById(R.id.computetvTitle);
        ttvTitle.setLeftClickListener(this);
        ttvTitle.setTitleText(intent.getStringExtra("title"));
        // A missing "title" extra would make postAnalysis throw, because it calls equals on the
        // value.
        postAnalysis(intent.getStringExtra("title"));
        wvNr = (WebView)findViewById(R.id.wvNr);
        videoview = (FrameLayout)findViewById(R.id.video_view);
        WebSettings settings = wvNr.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setPluginsEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        // Together with overview mode, the page is laid out at its wide width and shown zoomed out
        // to fit.
        settings.setUseWideViewPort(true);
        wvNr.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("URL",url);
                if(url.indexOf("tel:") < 0)  //这个判断的意思是 只要是有电话号码的我就禁止使webView加载
                {
                    view.loadUrl(url);
                }
                return true;
            }
        });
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
        // Downloads never stay in the WebView; each URL goes out as an ACTION_VIEW Intent to
        // another app.
        wvNr.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                //下载链接		//获得下载文件的url
                Uri uri = Uri.parse(url);				//转为uri
                //跳转到手机系统中的浏览器去实现下载功能
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);	//使用系统浏览器下载
                startActivity(intent);
            }
        });
        // A version string that fails to parse counts as 0, which leaves hardware acceleration
        // unset.
        if (getPhoneAndroidSDK() >= 14) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

    }
    /**
     * Requests "getIp" from "GetIpService" at NstApp.url, tagged with this column's JC_DM value;
     * the reply is handled by searchCallback.
     */
    public void queryIp(){
        Map<String, Object> data=new HashMap<String, Object>();
        data.put("JC_DM","WX0070000");
        new LogicTask<GetIpInfo>(searchCallback,this).execute(new Request(NstApp.url, "GetIpService", "getIp",data));
    }
    /**
     * Title strings are tested against the column resources one after another; only the first
     * equal one sends its code, and an unknown title sends none.
     */
    private void postAnalysis(String title){
        if(title.equals(getString(R.string.knowledge_grid_zl_gszxsb_text))){
            EventUtil.postEvent(this, "20413");
        } else if(title.equals(getString(R.string.knowledge_grid_zl_qysdshsqj_text))){
            EventUtil.postEvent(this, "20401");
        } else if(title.equals(getString(R.string.knowledge_grid_zl_yysgzzzssd_problem_text))){
            EventUtil.postEvent(this, "20402");
        } else if(title.equals(getString(R.string.knowledge_grid_zl_xbnsrfd_problem_text))){
            EventUtil.postEvent(this, "20403");
        } else if(title.equals(getString(R.string.knowledge_grid_zl_ydswj_problem_text))){
            EventUtil.postEvent(this, "20404");
        } else if(title.equals(getString(R.string.knowledge_grid_zl_zcq_problem_text))){
            EventUtil.postEvent(this, "20405");
        } else if(title.equals(getString(R.string.knowledge_grid_zl_bmbscfxd_problem_text))){
            EventUtil.postEvent(this, "20406");
        } else if(title.equals(getString(R.string.knowledge_grid_zl_wyzzjs_problem_text))){
            EventUtil.postEvent(this, "20407");
        } else if(title.equals(getString(R.string.knowledge_grid_zl_xbmhwz_problem_text))){
            EventUtil.postEvent(this, "20408");
        } else if(title.equals(getString(R.string.knowledge_grid_zl_qhssyhzc_problem_text))){
            EventUtil.postEvent(this, "20409");
        } else if(title.equals(getString(R.string.knowledge_grid_zl_wxswj_problem_text))){
            EventUtil.postEvent(this, "20410");
        } else if(title.equals(getString(R.string.knowledge_grid_zl_dzswj_problem_text))){
            EventUtil.postEvent(this, "20411");
        } else if(title.equals(getString(R.string.knowledge_grid_zl_xwqybszn_problem_text))){
            EventUtil.postEvent(this, "20412");
        }

    }
    /**
     * Reads the API level from the Build.VERSION.SDK string, for example "21" to 21, falling back
     * to 0 on a NumberFormatException.
     */
    public static int getPhoneAndroidSDK(){
        int version =0;
        try{
            version=Integer.valueOf(android.os.Build.VERSION.SDK).intValue();
        }catch(NumberFormatException e){
            e.printStackTrace();
        }
        return version;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hosted in a parent activity, this activity passes every key to the parent and handles
        // none itself.
        if (getParent() != null) {
            Log.e("Back", "getParent");
            return getParent().onKeyDown(keyCode, event);
        }else{
            Log.e("Back", "else");
            // Back steps the WebView back a page while history remains and finishes otherwise,
            // always returning true.
            if ((keyCode == KeyEvent.KEYCODE_BACK)) {      //表示按返回键 时的操作
                if(wvNr.canGoBack()){
                    Log.e("Back", "canGoBack");
                    wvNr.goBack();   						//点击后退按钮时,网页回退
                }else{
                    Log.e("Back", "finish");
                    finish();
                }
                return true;    					//已处理
            }
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Walks the installed package list and reports whether "com.adobe.flashplayer" is among them,
     * stopping at the first match.
     */
    private boolean check() {
        boolean result = false;
        List<PackageInfo> pkgList = getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
        for (PackageInfo pInfo : pkgList) {
            if ("com.adobe.flashplayer".equals(pInfo.packageName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Registers AndroidBridge as "android" for page script, then shows the bundled asset page.
     */
    @SuppressLint("JavascriptInterface")
    private void install() {
        // 加载指导界面
        wvNr.addJavascriptInterface(new AndroidBridge(), "android");
        wvNr.loadUrl("file:///android_asset/flash_tips.html");
    }
    private class AndroidBridge {
        /**
         * The runnable is posted to handler so the Market Intent starts on the UI thread.
         */
        public void goMarket() {
            handler.post(new Runnable(){
                @Override
                public void run() {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setData(Uri.parse("market://details?id=com.adobe.flashplayer"));
                    startActivity(it);
                }
            });
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // 相当于Activity的onResume
        wvNr.resumeTimers();
        wvNr.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wvNr.onPause();
        // These timers are shared by every WebView in the process, so they stay stopped until
        // onResume resumes them.
        wvNr.pauseTimers();
    }
}
