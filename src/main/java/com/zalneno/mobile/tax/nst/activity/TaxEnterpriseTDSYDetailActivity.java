/*
 * Shows one land-use record received in the "info" intent extra by binding its fields into a
 * LinearLayout through UIUtil.setObject2UI. The NSE amount is displayed formatted and suffixed
 * with 元. An analytics event is posted on creation, and the title's left button uses this activity
 * as its click listener.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TuDiShiYongInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

/**
 * 企业信息土地使用详情
 */
@ActivityDesc("企业信息土地使用详情")
public class TaxEnterpriseTDSYDetailActivity extends BaseActivity {

	private final String TAG = getClass().getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tax_enterprise_tdsy_detail_activity);
		EventUtil.postEvent(this, "30409");
		
		init();
	}

	private void init(){
		
		TitleView ttvTaxEtprsTDSYDetailTitle = (TitleView) findViewById(R.id.ttvTaxEtprsTDSYDetailTitle);
		ttvTaxEtprsTDSYDetailTitle.setLeftClickListener(this);
		LinearLayout llTaxEtprsTDSYDetail = (LinearLayout) findViewById(R.id.llTaxEtprsTDSYDetail);
		
		TuDiShiYongInfo info = (TuDiShiYongInfo) getIntent().getSerializableExtra("info");
		// Without the extra, nothing is bound and the layout keeps its default content.
		if(info!=null){
			// NSE is overwritten in place with the formatted amount plus "元" before binding, so
			// the layout shows the suffixed text; the raw value is restored after binding.
			String nse = info.getNSE();
			info.setNSE(StringUtil.getPrice(nse)+"元");
			UIUtil.setObject2UI(llTaxEtprsTDSYDetail, info);
			info.setNSE(nse);
		}
	}

}
