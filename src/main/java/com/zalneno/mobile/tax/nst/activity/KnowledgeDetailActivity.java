/*
 * Shows one tax-knowledge article. The title, zljm and zskz come from the launching Intent. It
 * posts an analytics event chosen by zskz, then sends a MobileZsk/getZslj request through
 * LogicTask. When the result returns, the callback either shows an alert with the server message
 * or fills in the article title and the HTML body. On success it also writes the HTML to log.txt
 * on external storage and prints it to standard output.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@ActivityDesc(value = "税务知识详情")
public class KnowledgeDetailActivity extends BaseActivity {

	private TitleView ttvTitle;
	private TextView tvArticleTitle;
	private WebView wvNr;
	int zsbh = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_detail_activity);
		init();
	}

	/**
	 * 初始化界面，设置标题，初始化控件
	 */
	private void init() {
		// 设置标题
		ttvTitle = (TitleView) findViewById(R.id.tvTitle);
		ttvTitle.setLeftClickListener(this);

		tvArticleTitle = (TextView) findViewById(R.id.tvArticleTitle);
		wvNr = (WebView) findViewById(R.id.wvNr);

		// Set before queryDetail, so it is already in effect when the callback loads the HTML.
		wvNr.getSettings().setJavaScriptEnabled(true);
		getInitData();
	}

	/**
	 * 初始化传递进来的标题，以及获取zljm、zskz并查询详情
	 */
	private void getInitData() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		ttvTitle.setTitleText(title);
		String zljm = intent.getStringExtra("zljm");
		String zskz = intent.getStringExtra("zskz");
		// Calls zskz.equals, so a launch Intent without a zskz extra throws NullPointerException
		// here.
		postEvent(zskz);
		queryDetail(zskz, zljm);

	}

	private void postEvent(String zskz) {
		// Each of the three known category codes posts its own event id; any other code posts no
		// event.
		if (zskz.equals("0000000003")) {
			EventUtil.postEvent(this, "20103");
		} else if (zskz.equals("0000000001")) {
			EventUtil.postEvent(this, "20203");
		} else if (zskz.equals("0000000002")) {
			EventUtil.postEvent(this, "20303");
		}
	}

	private void queryDetail(String zskz, String zljm) {
		Map<String, Object> param = new HashMap();
		param.put("zljm", zljm);
		param.put("zskz", zskz);
		// LogicTask sends the request and passes the parsed KnowledgeDetailInfo to itemCallback;
		// the request goes to NstApp.url, which NstApp.onCreate has already built.
		LogicTask<KnowledgeDetailInfo> logicTask = new LogicTask<KnowledgeDetailInfo>(itemCallback, this);
		logicTask.execute(new Request(NstApp.url, "MobileZsk", "getZslj", param));
	}

	/**
	 * A field initializer runs before onCreate, so the callback exists before queryDetail uses it.
	 */
	LogicCallback<KnowledgeDetailInfo> itemCallback = new LogicCallback<KnowledgeDetailInfo>() {

		@Override
		public void onComplete(KnowledgeDetailInfo result) {
			// A null result, and any result that passes neither check, produce no alert, so the
			// screen stays blank.
			if (result != null) {
				if (result.hasException()) {
					DialogUtil.alert(KnowledgeDetailActivity.this, result.getRtnMsg());
				} else if (result.isEmptyData()) {
					DialogUtil.alert(KnowledgeDetailActivity.this, result.getRtnMsg());
				} else {

					tvArticleTitle.setText(result.getBt());
					// A null base URL means relative links in the HTML have nothing to resolve
					// against.
					wvNr.loadDataWithBaseURL(null, result.getNr(), "text/html", "UTF-8", null);
					// The file sits at the root of external storage, and the stream below opens
					// without append, so each loaded article overwrites the previous one.
					File file = new File(Environment.getExternalStorageDirectory(),"log.txt");
					if(!file.exists()){
						try{
							file.createNewFile();
						}catch(IOException ioe){
							ioe.printStackTrace();
						}
					}
					
					try {
						FileOutputStream out = new FileOutputStream(file);
						try {
							// getBytes uses the platform default charset, not the UTF-8 passed to
							// the WebView.
							out.write(result.getNr().getBytes());
						} finally {
							// Closed in finally, so the stream is released even when write throws;
							// the exception is then printed by the outer catch and the screen is
							// left as already filled.
							out.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println(result.getNr());
				}
			}
		}

	};

}
