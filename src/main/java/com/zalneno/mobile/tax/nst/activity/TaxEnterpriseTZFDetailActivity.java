/*
 * Shows one investor record from the "info" intent extra by binding its fields into a LinearLayout
 * with UIUtil.setObject2UI. The investment amount TZJE is displayed formatted and suffixed with 元.
 * An analytics event is posted on creation, and the title's left button uses this activity as its
 * click listener.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TouZiFangInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

@ActivityDesc("企业信息投资方详情")
public class TaxEnterpriseTZFDetailActivity extends BaseActivity {

	private final static String TAG = TaxEnterpriseTZFDetailActivity.class
			.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tax_enterprise_tzf_detail_activity);
		EventUtil.postEvent(this, "30403");

		init();
	}

	private void init() {

		TitleView ttvTaxEtprsTZFDetailTitle = (TitleView) findViewById(R.id.ttvTaxEtprsTZFDetailTitle);
		ttvTaxEtprsTZFDetailTitle.setLeftClickListener(this);
		LinearLayout llTaxEtprsTZFDetail = (LinearLayout) findViewById(R.id.llTaxEtprsTZFDetail);

		TouZiFangInfo info = (TouZiFangInfo) getIntent().getSerializableExtra("info");
		if (info != null) {
			// A null or empty amount is set to "0" first, so it displays as a formatted zero plus
			// 元; that "0" is also what stays in the object after the raw value is restored.
			if (info.getTZJE() == null || "".equals(info.getTZJE())) {
				info.setTZJE("0");
			}
			// TZJE is overwritten in place with the formatted amount plus "元" before binding, so
			// the layout shows the suffixed text; the raw value is restored after binding.
			String tzje = info.getTZJE();
			info.setTZJE(StringUtil.getPrice(tzje)+"元");
			UIUtil.setObject2UI(llTaxEtprsTZFDetail, info);
			info.setTZJE(tzje);
		}

	}

}
