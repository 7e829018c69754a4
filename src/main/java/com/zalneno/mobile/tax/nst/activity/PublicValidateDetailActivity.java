/*
 * Shows the details of one checked invoice. onCreate binds the item rows and then fills them from
 * the launching intent. The serialized invoice under "result" gives the unit name, status,
 * purchase date, verification date and query count, while "fpdm" and "fphm" give the code and
 * number as typed on the query screen.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.os.Bundle;
import android.view.View;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.InvoiceInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.ItemView;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.Map;

/**
 * 发票验真详情Activity
 */
@ActivityDesc("发票验真详情页面")
public class PublicValidateDetailActivity extends BaseActivity {

	private static final String TAG = PublicValidateDetailActivity.class
			.getSimpleName();
	

	private ItemView ivFpdm;// 发票代码

	private ItemView ivFphm;// 发票号码

	private ItemView ivValidateUnitName; // 开票单位
	private ItemView ivValidateStatus;// 状态
	private ItemView ivValidateBuyDate;// 购买日期
	private ItemView ivValidateVerifyDate;// 验证日期
	private ItemView ivValidateQueryTimes;// 查询次数

	   Map<String, Object> paramsMap = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_validate_detail_activity);
		EventUtil.postEvent(this, "10402");
		init();
	}

	private void init() {
		TitleView tvTitle = (TitleView) findViewById(R.id.tvTitle);
		tvTitle.setLeftClickListener(this);
		ivFpdm = (ItemView) findViewById(R.id.ivFpdm);
		ivFphm = (ItemView) findViewById(R.id.ivFphm);
		ivValidateUnitName = (ItemView) findViewById(R.id.ivValidateUnitName);
		ivValidateStatus = (ItemView) findViewById(R.id.ivValidateStatus);
		ivValidateBuyDate = (ItemView) findViewById(R.id.ivValidateBuyDate);
		ivValidateVerifyDate = (ItemView) findViewById(R.id.ivValidateVerifyDate);
		ivValidateQueryTimes = (ItemView) findViewById(R.id.ivValidateQueryTimes);
		initData();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// If the intent has no extras or no result, every row keeps its layout default.
		if (bundle != null) {
			InvoiceInfo info = (InvoiceInfo) bundle.getSerializable("result");
			if (info != null) {
				ivFpdm.setText(getIntent().getStringExtra("fpdm"));
				ivFphm.setText(getIntent().getStringExtra("fphm"));
				ivValidateUnitName.setText(info.getNSRMC());
				ivValidateStatus.setText(info.getFPZT_MC());
				ivValidateBuyDate.setText(info.getLGRQ());
				ivValidateVerifyDate.setText(info.getYXRQ());
				ivValidateQueryTimes.setText(info.getCXCS());
			}
		}
	}

	@Override
	public void onClick(View v) {

		// No click is handled here; the title's left button, registered to this activity, is left
		// to the base class.
		super.onClick(v);
	}

}
