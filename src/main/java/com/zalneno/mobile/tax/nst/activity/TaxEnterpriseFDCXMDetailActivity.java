/*
 * Loads and shows the details of one real-estate project, identified by the XMBM extra that the
 * list screen puts in the launching intent. onCreate calls init, which calls requestServer to send
 * XMBM to the queryFdcxmMxxx method. The callback shows the server message on an exception and
 * opens login on a session timeout. On success it binds the converted result into the detail
 * layout through UIUtil.setObject2UI.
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
import com.zalneno.mobile.tax.nst.model.FangDiChanXMInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * 纳税人信息服务-房地产信息-详细信息
 */
@ActivityDesc("企业信息房地产项目详情")
public class TaxEnterpriseFDCXMDetailActivity extends BaseActivity {
		
	private final String TAG = this.getClass().getSimpleName();
	
	public static final String DATA_XMBM = "XMBM"; // intent传值标志
	
	private static final int REQUEST_CODE_FDC_DETAIL_LOGIN = 804; // session过期后跳转登录的请求码
	
	private static final String SERVICE = "SbzsService";
	private static final String METHOD = "queryFdcxmMxxx";
	
	FangDiChanXMInfo info = new FangDiChanXMInfo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tax_enterprise_fdcxm_detail_activity);
		
		EventUtil.postEvent(this, "30407");
		
		init();
		
	}
	
	private void init() {
		TitleView title = (TitleView)findViewById(R.id.ttvTaxEtprsTDZZDetailTitle);
		title.setLeftClickListener(this);
		
		requestServer();
		
	}
	
	/**
	 * 从远程获取房地产项目详细信息
	 */
	private void requestServer() {
		Bundle bundle = getIntent().getExtras();
		// If the intent has no extras, no request is sent and the detail layout stays unfilled.
		if (bundle != null) {
			String xmbm = bundle.getString(DATA_XMBM);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("XMBM", xmbm);
			LogicTask task = new LogicTask( callback, this);
			task.execute(new Request(NstApp.url, SERVICE, METHOD, param));
		}
		
	}
	
	LogicCallback<FangDiChanXMInfo> callback = new LogicCallback<FangDiChanXMInfo>(){

		@Override
		public void onComplete(FangDiChanXMInfo result) {

			if (result != null) {
				if (result.hasException()) {
					DialogUtil.alert(TaxEnterpriseFDCXMDetailActivity.this,
							result.getRtnMsg());
				} else if (result.hasSessionTimeout()) {
					Intent in = new Intent(TaxEnterpriseFDCXMDetailActivity.this,
							LoginActivity.class);
					startActivityForResult(in, REQUEST_CODE_FDC_DETAIL_LOGIN);
				} else {
					LinearLayout llTDZZ = (LinearLayout)findViewById(R.id.llTaxEtprsTDZZDetail);
					// The thousand-separator conversion runs before binding, so the layout
					// receives the converted object rather than the raw reply.
					UIUtil.setObject2UI(llTDZZ, result.convertThousandSeperate()); // 设置详情页面
				}
			}
			
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The retry reads the same intent extras, so it asks again for the same XMBM.
		if (requestCode == REQUEST_CODE_FDC_DETAIL_LOGIN
				&& resultCode == RESULT_OK) {
			// 登录重新获取数据
			requestServer();
		}
	}
}
