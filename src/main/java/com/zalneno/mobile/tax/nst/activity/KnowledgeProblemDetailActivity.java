/*
 * Shows one knowledge-base answer: the title extra labels the title bar, and the zljm and zskz
 * extras are sent as a getZslj request to the MobileZsk service. The asynchronous reply fills a
 * title TextView and an HTML WebView. init must find the views before getInitData fires the
 * request, because itemCallback writes into tvArticleTitle and wvNr when the reply arrives.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.HashMap;
import java.util.Map;

@ActivityDesc("问题解答详情")
public class KnowledgeProblemDetailActivity extends BaseActivity {


    private TitleView ttvTitle;
    private TextView tvArticleTitle;
    private WebView wvNr;//正文

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knowledge_problem_detail_activity);

        // Posted on every onCreate, so a re-created activity, for example after rotation, reports
        // the event again.
        EventUtil.postEvent(KnowledgeProblemDetailActivity.this, "20303");
        init();

    }


    private void init() {
        Intent intent = getIntent();
        ttvTitle = (TitleView) findViewById(R.id.tvTitle);
        ttvTitle.setLeftClickListener(this);
        ttvTitle.setTitleText(intent.getStringExtra("title"));
        tvArticleTitle = (TextView) findViewById(R.id.tvArticleTitle);
        wvNr = (WebView) findViewById(R.id.wvNr);
        // Scripts inside the returned HTML run only because JavaScript is enabled here, before any
        // content is loaded.
        wvNr.getSettings().setJavaScriptEnabled(true);
        getInitData();


    }


    //初始化数据
    private void getInitData() {
        Intent intent = getIntent();
        String zljm = intent.getStringExtra("zljm");
        String zskz = intent.getStringExtra("zskz");
        queryDetail(zskz, zljm);
    }


    /**
     * Both extras go into the map as they are, even when null; the request runs asynchronously and
     * its result arrives in itemCallback.
     */
    private void queryDetail(String zskz, String zljm) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("zljm", zljm);
        param.put("zskz", zskz);
        new LogicTask(itemCallback, this).execute(new Request(NstApp.url, "MobileZsk", "getZslj", param));
    }


    LogicCallback<KnowledgeDetailInfo> itemCallback = new LogicCallback<KnowledgeDetailInfo>() {
        @Override
        public void onComplete(KnowledgeDetailInfo result) {
            // A null result leaves the screen blank with no dialog; exception and empty-data
            // replies both show the server's return message instead of content.
            if (result != null) {
                if (result.hasException()) {
                    //请求异常
                    DialogUtil.alert(KnowledgeProblemDetailActivity.this, result.getRtnMsg());
                } else if (result.isEmptyData()) {
                    DialogUtil.alert(KnowledgeProblemDetailActivity.this, result.getRtnMsg());
                } else {
                    //数据加载正常出来
                    tvArticleTitle.setText(result.getBt());
                    // The body is HTML text, not a URL; with a null base URL, relative links and
                    // images in it have nothing to resolve against.
                    wvNr.loadDataWithBaseURL(null, result.getNr(),"text/html", "UTF-8", null);


                }
            }
        }
    };


}
