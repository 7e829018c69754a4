/*
 * Shows a single payment record that was passed in under TaxPayinActivity.SELECT_OBJ. It fills the
 * layout's fields from the record with UIUtil.setObject2UI.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TaxPayinInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

/**
 * 缴款信息详情
 */
@ActivityDesc("缴款信息详情界面")
public class TaxPayinDetailActivity extends BaseActivity {

	protected static final String TAG = TaxPayinDetailActivity.class.getSimpleName();

	private LinearLayout llFillArea;
	private TitleView ttlPayinDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_payin_detail_activity);

		EventUtil.postEvent(this, "30802");
		init();
	}

	protected void init() {
		ttlPayinDetail = (TitleView) findViewById(R.id.ttlPayinDetail);
		llFillArea = (LinearLayout) findViewById(R.id.llFillArea);
		ttlPayinDetail.setLeftClickListener(this);

		// setDetailUI dereferences info, so the starting intent must carry this extra.
		TaxPayinInfo info = (TaxPayinInfo) getIntent().getSerializableExtra(
				TaxPayinActivity.SELECT_OBJ);
		setDetailUI(info);
	}

	private void setDetailUI(TaxPayinInfo info) {
		String se = info.getSE();
		// SE is swapped for its price text plus the yuan suffix only while the UI is filled, then
		// restored so the record keeps its raw value.
		info.setSE(StringUtil.getPrice(se) + "元");
		UIUtil.setObject2UI(llFillArea, info);
		info.setSE(se);
	}
}
