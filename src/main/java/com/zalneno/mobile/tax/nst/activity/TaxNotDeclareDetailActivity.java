/*
 * Displays one not-declared item passed by `TaxNotDeclareCollectActivity` under `SELECT_OBJ`. It
 * posts event "30502", reads the serializable extra, and hands it to `setDetailUI`, which formats
 * its dates and fills `llFillArea` through `UIUtil.setObject2UI`.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TaxNotDeclareInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

/**
 * 未申报征收详情Activity
 * 
 * 
 */
@ActivityDesc(value = "未申报征收详情界面")
public class TaxNotDeclareDetailActivity extends BaseActivity {

	// 日志标识
	protected static final String TAG =
			TaxNotDeclareDetailActivity.class.getSimpleName();

	// UI和变量
	private TitleView ttlNotDeclareDetail;
	private LinearLayout llFillArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tax_not_declare_detail_activity);
		EventUtil.postEvent(this, "30502");
		
		init();
	}

	/**
	 * 界面初始化操作
	 */
	protected void init() {
		// 初始化资源对象
		ttlNotDeclareDetail =
				(TitleView) this.findViewById(R.id.ttlNotDeclareDetail);
		llFillArea = (LinearLayout) this.findViewById(R.id.llFillArea);
		// 设置Title事件
		ttlNotDeclareDetail.setLeftClickListener(this);

		// 通过Intent获取对象并填充
		TaxNotDeclareInfo info =
				(TaxNotDeclareInfo) this.getIntent().getSerializableExtra(
						TaxNotDeclareCollectActivity.SELECT_OBJ);
		// 获取完Info，填充到界面
		setDetailUI(info);
	}

	/**
	 * 设置界面显示数据
	 * 
	 * @param info
	 */
	private void setDetailUI(TaxNotDeclareInfo info) {
		// `info` must be non-null: starting this screen without the `SELECT_OBJ` extra leaves
		// `getSerializableExtra` returning null, and this call throws `NullPointerException`.
		// `formatDateStr` runs before the copy into `llFillArea`, so any change it makes to `info`
		// is what the view receives.
		info.formatDateStr();
		UIUtil.setObject2UI(llFillArea, info);
	}
}
