/*
 * Shows one invoice-check record that TaxInvoiceCheckActivity passes as the Serializable "info"
 * extra. UIUtil.setObject2UI writes the record's values into the views inside llDetail.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TaxInvoiceCheckResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

/**
 * 发票核定详情界面
 * 
 */
@ActivityDesc("发票核定详情")
public class TaxInvoiceCheckDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_invoice_check_detail_activity);
		EventUtil.postEvent(this, "30302");
		init();
	}

	private void init() {
		TitleView tvTitle = (TitleView) findViewById(R.id.tvTitle);
		// The title's left button is given this activity as its click listener.
		tvTitle.setLeftClickListener(this);

		LinearLayout llDetail = (LinearLayout) findViewById(R.id.llDetail);
		// The "info" key must match the extra name used by TaxInvoiceCheckActivity.onItemClick. If
		// the extra is missing, info is null.
		TaxInvoiceCheckResult.TaxInvoiceCheckInfo info = (TaxInvoiceCheckResult.TaxInvoiceCheckInfo) this.getIntent().getSerializableExtra("info");
		
		//方便您统一配置页面显示样式,该方法已将Object中的属性值设置UI.
		UIUtil.setObject2UI(llDetail, info);
	}
}
