/*
 * Shows one consultation question with its reply, loaded from the remote service by the id carried
 * in the launching intent. init reads the "select_advisory" extra, binds the views and calls
 * query. The callback then shows an error, opens login on session timeout, or fills the views
 * through updateUI; a successful login reruns query. When the back key is pressed outside a parent
 * activity, the id and whether the load succeeded go back to the caller as the result.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.NetworkImageGetter;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TaxAdvisoryInfo;
import com.zalneno.mobile.tax.nst.model.TaxAdvisoryReplyInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询结果展示界面
 * 
 */
@ActivityDesc("问题咨询详情界面")
public class TaxAdvisoryDetailActivity extends BaseActivity {

	protected static final String TAG = TaxAdvisoryDetailActivity.class
			.getSimpleName();
	
	private static final int REQUEST_CODE_ADVISORY_DETAIL_LOGIN = 0x392;
	/**
	 * 查询结果查询服务的名称
	 */
	private static final String SERVICE_DETAIL = "MobileSqzs";
	/**
	 * 查询结果详情的方法名称
	 */
	private static final String METHOD_DETAIL = "queryYwjhdInfo";
	private static final int ASK_INDEX = 0;
	private static final int ANSWER_INDEX = 1;
	/**
	 * Result extra key for whether the last detail query succeeded; JHD_DM below is both the query
	 * parameter name and the result extra key for the id.
	 */
	public static final String RESULT_IS_SUECCESS = "IS_SUECCESS";
	public static final String JHD_DM = "jhd_dm";
	// title
	private TitleView ttlAdvisoryDetail;
	// 详情标题
	private TextView tvTitle;
	// 详情内容
	private TextView tvContent;
	// 详情回复内容
	private TextView tvAnswer;
	// 详情回复日期
	private TextView tvTaxAdvisoryDate;
	// 回复详情区域
	private LinearLayout icAdvidoryAnswer;
	private TaxAdvisoryInfo info;
	//详情结果回调标示
	public static int RESULT_CODE_DETAIL = 1001;
	
	/**
	 * Set true only by a successful callback and false on a server exception; a session timeout or
	 * null result leaves it as it was.
	 */
	public boolean isRequestSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_advisory_detail_activity);
		EventUtil.postEvent(this, "31002");
		init();
	}
	
	/**
	 * 初始化
	 */
	protected void init() {
		tvContent = (TextView)findViewById(R.id.tvContent);
		tvAnswer = (TextView)findViewById(R.id.tvAnswer);
		// Must be present, since its id is read at once by query and later by onActivityResult and
		// the back handler.
		info = (TaxAdvisoryInfo)getIntent().getSerializableExtra("select_advisory");
		
		ttlAdvisoryDetail = (TitleView) findViewById(R.id.ttlAdvisoryDetail);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTaxAdvisoryDate = (TextView)findViewById(R.id.tvTaxAdvisoryDate);
		icAdvidoryAnswer = (LinearLayout)findViewById(R.id.icAdvidoryAnswer);
		ttlAdvisoryDetail.setLeftClickListener(this);
		query(info.getJhd_dm());
	}
	/**
	 * 查询的方法
	 * @param id--查询ID
	 */
	private void query(String id){
		Map<String, Object> param = new HashMap<String, Object>();
		param.put(JHD_DM, id);
		LogicTask task = new LogicTask(callback, this);
		task.execute(new Request(app.url, SERVICE_DETAIL, METHOD_DETAIL, param));
	}
	
	/**
	 * 获取信息的回调函数
	 */
	LogicCallback<TaxAdvisoryReplyInfo> callback = new LogicCallback<TaxAdvisoryReplyInfo>() {
		
		@Override
		public void onComplete(TaxAdvisoryReplyInfo result) {
			// A null result is ignored, so the screen keeps whatever it showed before.
			if(result != null){
				if(result.hasException()){
					isRequestSuccess = false;
					DialogUtil.alert(TaxAdvisoryDetailActivity.this, result.getRtnMsg());
				}else if(result.hasSessionTimeout()){
					Intent in = new Intent(TaxAdvisoryDetailActivity.this, LoginActivity.class);
					startActivityForResult(in, REQUEST_CODE_ADVISORY_DETAIL_LOGIN);
				}else{
					isRequestSuccess = true;
					updateUI(result);
				}
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE_ADVISORY_DETAIL_LOGIN && resultCode == RESULT_OK){
			query(info.getJhd_dm());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Inside a parent activity, key handling goes entirely to the parent and no result is set
		// here.
		if (getParent() != null) {
			result = getParent().onKeyDown(keyCode, event);
		} else {
			// Back returns RESULT_OK even when the query failed; the boolean extra tells the
			// caller which case it was.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				Intent intent = new Intent(this, TaxAdvisoryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(JHD_DM, info.getJhd_dm());
				bundle.putBoolean(RESULT_IS_SUECCESS, isRequestSuccess);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		}
		return result;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 更新UI
	 * @param info
	 */
	private void updateUI(TaxAdvisoryReplyInfo info){
		try {
			tvTitle.setText(info.getZxbt());
			if (!StringUtil.isEmpty(info.getXxms())) {
				// The text arrives with angle brackets escaped, and they are restored before HTML
				// parsing, e.g. "&lt;p&gt;hi&lt;/p&gt;" becomes "<p>hi</p>". Images load through
				// NetworkImageGetter, and LinkMovementMethod makes links tappable.
				String html_title = info.getXxms().replaceAll("&lt;", "<")
						.replaceAll("&gt;", ">").trim();
				LogUtils.d(TaxAdvisoryDetailActivity.this, TAG,
						"----html_title------" + html_title);
				tvContent.setMovementMethod(LinkMovementMethod.getInstance());
				tvContent.setText(Html.fromHtml(html_title, new NetworkImageGetter(),
						null));
			}
			// The date is set even when the description was empty.
			tvTaxAdvisoryDate.setText(info.getZxsj());
			// With no reply text the reply area is hidden; 8 is the value of View.GONE.
			if(!StringUtil.isEmpty(info.getContent())){
				String html_answer = info.getContent().replaceAll("&lt;", "<")
						.replaceAll("&gt;", ">").trim();
				LogUtils.d(TaxAdvisoryDetailActivity.this, TAG,
						"----html_answer------" + html_answer);
				icAdvidoryAnswer.setVisibility(View.VISIBLE);
				tvAnswer.setMovementMethod(LinkMovementMethod.getInstance());
				tvAnswer.setText(Html.fromHtml(html_answer, new NetworkImageGetter(),
				null));
			}else{
				icAdvidoryAnswer.setVisibility(8);
			}
			
		} catch (Exception e) {
			// Any exception while filling the views, such as from HTML parsing, ends the update
			// early with an alert; views already set keep their new text.
			DialogUtil.alert(TaxAdvisoryDetailActivity.this, "获取数据错误");
			LogUtils.e(TaxAdvisoryDetailActivity.this, TAG,
					e.getMessage(), e);
		}
		
	}
}
