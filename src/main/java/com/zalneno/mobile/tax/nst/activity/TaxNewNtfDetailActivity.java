/*
 * Fetches one tax notice by the serial passed as the MESSAGE_ID extra and renders its PUBLISH
 * field as HTML in a text view. init reads the extra and calls query. The callback then alerts on
 * an error, starts login on a session timeout, or marks success and renders the notice. After a
 * successful login, onActivityResult repeats the query with the same extra.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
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
import com.zalneno.mobile.tax.nst.model.TaxAdvisoryReplyInfo;
import com.zalneno.mobile.tax.nst.model.TaxNotifyInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.HashMap;
import java.util.Map;

@ActivityDesc("税收通知详情界面")
public class TaxNewNtfDetailActivity extends BaseActivity {

	protected static final String TAG = TaxAdvisoryDetailActivity.class.getSimpleName();

	private static final String SERVICE_DETAIL = "mobiletztx";
	private static final String METHOD_DETAIL = "queryTzxx";
	private TitleView ttlAdvisoryDetail;
	private TextView tvContent;

	private static final int ASK_INDEX = 0;
	private static final int ANSWER_INDEX = 1;
	private static final int REQUEST_CODE_ADVISORY_DETAIL_LOGIN = 914;
	private TaxNotifyInfo info;


	public static int RESULT_CODE_DETAIL = 1001;
	/**
	 * These keys match the extras the list screen's updateNew reads back.
	 */
	public final static String JHD_DM = "jhd_dm";
	public final static String RESULT_IS_SUECCESS = "IS_SUECCESS"; 
	/**
	 * Set by the callback: false after an error, true once a notice has arrived.
	 */
	public boolean isRequestSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_newnotify_tzdetail);
		EventUtil.postEvent(this, "31002");
		init();
	}

	protected void init() {
		ttlAdvisoryDetail = (TitleView) findViewById(R.id.ttlAdvisoryAdd);
		tvContent = (TextView) findViewById(R.id.evQuestionContent1);

		ttlAdvisoryDetail.setLeftClickListener(this);

		// If the extra is absent, a null TZLSH is sent unchanged in the request.
		String TZLSH = getIntent().getStringExtra(TaxNewNotifytzActivity.MESSAGE_ID);
		query(TZLSH);
	}

	private void query(String id) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("TZLSH", id);
		// Unlike the list screen, no list view is handed to the task.
		new LogicTask(callback, this).execute(new Request(NstApp.url, SERVICE_DETAIL, METHOD_DETAIL,
				param));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_ADVISORY_DETAIL_LOGIN && resultCode == RESULT_OK) {
			// reload the notice that was requested when the session timed out
			query(getIntent().getStringExtra(TaxNewNotifytzActivity.MESSAGE_ID));
		} 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return  super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	LogicCallback<TaxNotifyInfo> callback = new LogicCallback<TaxNotifyInfo>() {
		@Override
		public void onComplete(TaxNotifyInfo result) {
			// A null result leaves the screen as it was.
			if (result != null) {
				if (result.hasException()) {
					isRequestSuccess = false;
					DialogUtil.alert(TaxNewNtfDetailActivity.this, result.getRtnMsg());
				} else if (result.hasSessionTimeout()) {// Session超时，重新登录
					Intent in = new Intent(TaxNewNtfDetailActivity.this, LoginActivity.class);
					startActivityForResult(in, REQUEST_CODE_ADVISORY_DETAIL_LOGIN);
				} else {
					isRequestSuccess = true;
					updateNewUI(result);
				}
			}
		}
	};

	private void updateNewUI(TaxNotifyInfo info){
		try {
			if (!StringUtil.isEmpty(info.getPUBLISH())) {
				// Escaped markup is turned back into tags before parsing. The entities and the
				// ~lt/~rt markers become angle brackets, and ♂ becomes &. Example:
				// "~ltb~rtHi~lt/b~rt" becomes "<b>Hi</b>".
				final String html_title = info.getPUBLISH().replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("~lt", "<").replace("~rt", ">").replace("♂", "&");
				LogUtils.d(this, TAG, "----html_title------" + html_title);
				// LinkMovementMethod makes links in the rendered text clickable.
				// NetworkImageGetter supplies the images for img tags.
				tvContent.setMovementMethod(LinkMovementMethod.getInstance());
				tvContent.setText(Html.fromHtml(html_title, new NetworkImageGetter(), null));
			}
		} catch (Exception e) {
			DialogUtil.alert(TaxNewNtfDetailActivity.this, "获取数据错误");

			LogUtils.e(this, TAG, e.getMessage(), e);
		}
	}

	/**
	 * Renders a reply object instead. Only Xxms is shown; Content is unescaped, trimmed and only
	 * logged.
	 */
	private void updateUI(TaxAdvisoryReplyInfo info) {
		try {
			if (!StringUtil.isEmpty(info.getXxms())) {
				final String html_title = info.getXxms().replaceAll("&lt;", "<").replaceAll("&gt;", ">").trim();
				LogUtils.d(this, TAG, "----html_title------" + html_title);
				tvContent.setMovementMethod(LinkMovementMethod.getInstance());
				tvContent.setText(Html.fromHtml(html_title, new NetworkImageGetter(), null));
			}
			if (!StringUtil.isEmpty(info.getContent())) {
				final String html_answer = info.getContent().replaceAll("&lt;", "<").replaceAll("&gt;", ">").trim();
				LogUtils.d(this, TAG, "----html_answer------" + html_answer);
			}
		} catch (Exception e) {
			DialogUtil.alert(TaxNewNtfDetailActivity.this, "获取数据错误");

			LogUtils.e(this, TAG, e.getMessage(), e);
		}
	}

}
