/*
 * Fetches the current taxpayer's registration record when the screen opens and binds its fields
 * into the views under llRoot. initData builds the request from NstApp.nsrInfo and runs it as a
 * LogicTask. baseCallBack handles the reply, and on an expired session it opens LoginActivity; a
 * successful login makes onActivityResult call initData again.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.NSRDjInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *<br/>Description:企业信息登记界面
 */
@ActivityDesc("企业信息登记界面")
public class TaxEnterpriseDJActivity extends BaseActivity{
	private static final String TAG=TaxEnterpriseDJActivity.class.getSimpleName();
	private LinearLayout llRoot;
	private static final int REQUEST_CODE_DJ_LOGIN =817;
	private static final String SERVICE="DjServiceProvider";
	private static final String METHOD="nsrDj";//纳税人登记
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_enterprise_dj_activity);
		
		EventUtil.postEvent(this, "30401");
		
		init();
	}
	
	Map<String, Object> paramsMap=null;
	/**
	 * 初始化
	 */
	private void init(){
		llRoot=(LinearLayout) findViewById(R.id.llRoot);
		
		initData();
	}
	
	private void initData() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Without taxpayer info the request is sent with no NSRSBH.
		if(NstApp.nsrInfo!=null){
			params.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		}
		LogicTask task = new LogicTask(baseCallBack, this);
		task.execute(new Request(app.url, SERVICE, METHOD, params));
	}


	LogicCallback<NSRDjInfo> baseCallBack=new LogicCallback<NSRDjInfo>() {

		@Override
		public void onComplete(NSRDjInfo result) {
			if(result!=null){
				// An empty record is treated like an error: the server message is shown and
				// nothing is bound. Because this check comes before the session check, a timed-out
				// reply that is also flagged this way shows the alert instead of the login screen.
				if(result.hasException()|| result.isEmptyData()){
					DialogUtil.alert(TaxEnterpriseDJActivity.this, result.getRtnMsg());
					return;
				}
				//重新登录
				if(result.hasSessionTimeout()){
					Intent in=new Intent(TaxEnterpriseDJActivity.this, LoginActivity.class);
					startActivityForResult(in, REQUEST_CODE_DJ_LOGIN);
					return;
				}
				// UIUtil.setObject2UI fills the views inside llRoot from the fields of the record.
				UIUtil.setObject2UI(llRoot, result);
			}

		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//未登录
		if(requestCode==REQUEST_CODE_DJ_LOGIN&&resultCode==RESULT_OK){
			// Only a successful login starts the fetch again; a cancelled login leaves the screen
			// as it was.
			initData();
		}
	}
}
