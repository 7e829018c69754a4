/*
 * Shows one invoice verify-and-cancel record passed as the Serializable extra "info". The date and
 * amount are rewritten into display form on that object, and UIUtil.setObject2UI fills llDetail
 * from it. The raw values are then put back, so the object again holds what was received.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TaxInvoiceCancelResult.TaxInvoiceCancelInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

/**
 * 发票验缴销详细信息
 */
@ActivityDesc(value = "发票验销详情")
public class TaxInvoiceCancelDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_invoice_cancel_detail_activity);
		EventUtil.postEvent(this, "30306");
		init();
	}

	private void init(){
		TitleView tvTitle = (TitleView) findViewById(R.id.tvTitle);
		tvTitle.setLeftClickListener(this);
		LinearLayout llDetail = (LinearLayout) findViewById(R.id.llDetail);
		TaxInvoiceCancelInfo info = (TaxInvoiceCancelInfo) getIntent().getSerializableExtra("info");
		// The "info" extra must be present. The date is rewritten in place on the received copy
		// before binding and restored after it.
		String yjxrq = info.getYJXRQ();
		// Turns the stored date into yyyy-MM-dd for display; the raw value stays in yjxrq so it
		// can be restored.
		String begin = DateUtils.formatTime2Normal(yjxrq, "yyyy-MM-dd");
		info.setYJXRQ(begin);
		// A null amount becomes an empty string before formatting, and that empty string, not
		// null, is what gets restored afterward.
		if(info.getYJXJE() == null){
			info.setYJXJE("");
		}
		
		String yjxje = info.getYJXJE();
		// Adds the yuan unit after StringUtil.getPrice, e.g. a getPrice result of "12.50" shows as
		// "12.50元".
		info.setYJXJE(StringUtil.getPrice(yjxje) + "元");
		UIUtil.setObject2UI(llDetail, info);
		info.setYJXRQ(yjxrq);
		info.setYJXJE(yjxje);
	}
}
