/*
 * Shows one property record: it reads the Serializable "info" extra placed by the property list
 * and binds its fields into the detail layout with UIUtil.setObject2UI.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.io.Serializable;

/**
 *<br/>Description:房产详情界面
 */
@ActivityDesc("企业信息房产详情")
public class TaxEnterpriseFCDetailActivity extends BaseActivity {
	private final String TAG = getClass().getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_enterprise_fc_detail_activity);
		
		EventUtil.postEvent(this, "30405");
		
		init();
	}
	
	private void init(){
		TitleView tvTitle=(TitleView) findViewById(R.id.ttvTaxEtprsFCDetailTitle);
		tvTitle.setLeftClickListener(this);
		LinearLayout llTaxEtprsFcDetail=(LinearLayout) findViewById(R.id.llTaxEtprsFCDetail);
		Serializable info = getIntent().getSerializableExtra("info");
		// With no extra, the layout stays exactly as inflated.
		if(info!=null){
			UIUtil.setObject2UI(llTaxEtprsFcDetail, info);
		}
	}
}
