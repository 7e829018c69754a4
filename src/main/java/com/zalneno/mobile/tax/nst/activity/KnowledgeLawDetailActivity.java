/*
 * Loads one knowledge entry whose zskz and zljm come from the launching intent, which also
 * supplies the title. It sends them to the MobileZsk getZslj call and, on a non-empty result,
 * shows the returned heading in tvArticleTitle and the HTML body in the WebView. Server exceptions
 * and empty results both surface as an alert with the server's message.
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

/**
 * 法规详情页面
 * 
 */
@ActivityDesc("法规详情")
public class KnowledgeLawDetailActivity extends BaseActivity {
    private TitleView tvTitle;					//标题栏
    private TextView tvArticleTitle;			//法规标题
    private WebView wvNr;						//法规详细内容
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knowledge_detail_activity);
        EventUtil.postEvent(this, "20203");
        init();
    }
    
    private void init(){
    	Intent intent = getIntent();
        tvTitle = (TitleView) findViewById(R.id.tvTitle);
        tvTitle.setLeftClickListener(this);
        tvTitle.setTitleText(intent.getStringExtra("title"));
        tvArticleTitle = (TextView) findViewById(R.id.tvArticleTitle);
        
        wvNr = (WebView) findViewById(R.id.wvNr);
        // JavaScript is enabled before any content loads, so scripts inside the returned HTML can
        // run.
        wvNr.getSettings().setJavaScriptEnabled(true);
        getInitData();
    }
    
    /** 获取页面传入的数据 */
	private void getInitData() {
		Intent intent = getIntent();
		String zljm = intent.getStringExtra("zljm");
		String zskz = intent.getStringExtra("zskz");
		queryDetail(zskz, zljm);
	}
	
	/**
	 * 查询单个法规详情
	 * @param zskz    知识库
	 * @param zljm    知识简码
	 */
	private void queryDetail(String zskz,String zljm){
		Map<String, Object> paramsValue = new HashMap<String, Object>();
		paramsValue.put("zljm", zljm);
		paramsValue.put("zskz", zskz);
		// No list view is passed, unlike the list screen's requests; the result goes only to
		// itemCallback.
		new LogicTask(itemCallback, KnowledgeLawDetailActivity.this)
				.execute(new Request(NstApp.url, "MobileZsk", "getZslj", paramsValue));
	}
	
	LogicCallback<KnowledgeDetailInfo> itemCallback = new LogicCallback<KnowledgeDetailInfo>() {

		public void onComplete(KnowledgeDetailInfo result) {
			if (result != null) {
				if (result.hasException()) {
					DialogUtil.alert(KnowledgeLawDetailActivity.this, result.getRtnMsg());
				} else {
					// An empty result leaves the heading and body untouched and shows only the
					// server's message.
					if(result.isEmptyData()){
						DialogUtil.alert(KnowledgeLawDetailActivity.this, result.getRtnMsg());
					}else{
						tvArticleTitle.setText(result.getBt());
						// The body is loaded as UTF-8 HTML with a null base URL, so no site is
						// supplied to resolve relative links in the body.
						wvNr.loadDataWithBaseURL(null, result.getNr(), "text/html", "UTF-8",null);
					}
				}
			}
		}
	};
}
