/*
 * Shows the single record TaxOffActivity passes as the "info" extra: JMSE is passed through
 * StringUtil.getPrice and both validity dates are formatted with yyyy-MM-dd before
 * UIUtil.setObject2UI binds the object to the llDetail layout.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TaxOffResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.ItemView;
import com.zalneno.mobile.tax.nst.widget.TitleView;

@ActivityDesc("税收优惠详情")
public class TaxOffDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_off_detail_activity);
		EventUtil.postEvent(this, "30902");
		init();
	}
	
	private void init(){
		TitleView title = (TitleView) findViewById(R.id.tvTitle);
		title.setLeftClickListener(this);
		
		ItemView tvNumber = (ItemView) findViewById(R.id.tvNumber);//文号
		tvNumber.setLabelVisibility(false);
		LinearLayout llDetail = (LinearLayout) findViewById(R.id.llDetail);
		// The "info" extra must be present; the fields of this object are rewritten in place
		// before binding.
		TaxOffResult.TaxOffInfo info = (TaxOffResult.TaxOffInfo) getIntent().getSerializableExtra("info");
		info.setJMSE(StringUtil.getPrice(info.getJMSE()));

		String format = "yyyy-MM-dd";
		String begin = DateUtils.formatTime2Normal(info.getJMYXQ_Q(),format);
		String end = DateUtils.formatTime2Normal(info.getJMYXQ_Z(),format);
		
		// Writing the formatted dates back into info is what makes setObject2UI show them instead
		// of the raw values.
		info.setJMYXQ_Q(begin);
		info.setJMYXQ_Z(end);
		UIUtil.setObject2UI(llDetail, info);
		
	}

}
