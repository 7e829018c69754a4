/*
 * Shows every field of one invoice balance record, received as the Serializable extra "info" from
 * the list screen. UIUtil.setObject2UI fills the views inside llDetail from that object, and the
 * title's left button reports its clicks to this activity.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TaxInvoiceBalanceResult.TaxInvoiceBalanceInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

/**
 * 发票结存详细信息
 */
@ActivityDesc(value = "发票结存详情")
public class TaxInvoiceBalanceDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//获取Layout、初始化、添加监听器
		setContentView(R.layout.tax_invoice_balance_detail_activity);
		EventUtil.postEvent(this, "30308");
		init();
	}

	private void init(){
		//初始化Title控件，并设置监听
		TitleView tvTitle = (TitleView) findViewById(R.id.tvTitle);
		// Passing this activity as the listener ties the title's left button to the click handling
		// in BaseActivity.
		tvTitle.setLeftClickListener(this);

		LinearLayout llDetail = (LinearLayout) findViewById(R.id.llDetail);

		//获取intent参数
		TaxInvoiceBalanceInfo info = (TaxInvoiceBalanceInfo) getIntent().getSerializableExtra("info");
		//将info中的数据填入llDetail的TextView中
		UIUtil.setObject2UI(llDetail, info);
	}
}
