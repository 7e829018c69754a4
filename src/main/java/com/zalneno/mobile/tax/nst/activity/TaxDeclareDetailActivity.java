/*
 * Shows one declaration's details. It reads the TaxDeclareInfo that TaxDeclareCollectActivity
 * passes under SELECT_OBJ, formats its dates and its money in 元, and hands it to
 * UIUtil.setObject2UI to fill llFillArea.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TaxDeclareInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

/**
 * 申报征收详情界面
 */
@ActivityDesc("申报征收详情界面")
public class TaxDeclareDetailActivity extends BaseActivity {
	protected static final String TAG = TaxDeclareDetailActivity.class.getSimpleName();
	private TitleView ttlDeclareDetail;
	private LinearLayout llFillArea;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_declare_detail_activity);
		EventUtil.postEvent(this, "30602");
		init();
	}
	
	protected void init(){
		ttlDeclareDetail = (TitleView)findViewById(R.id.ttlDeclareDetail);
		llFillArea = (LinearLayout)findViewById(R.id.llFillArea);
		ttlDeclareDetail.setLeftClickListener(this);
		//加载数据
		TaxDeclareInfo selectObj = (TaxDeclareInfo)getIntent().getSerializableExtra(TaxDeclareCollectActivity.SELECT_OBJ);
		setDetailUI(selectObj);
	}
	
	/**
	 * Both format calls run before setObject2UI, so the object they are called on is formatted
	 * before it is written to the layout.
	 */
	private void setDetailUI(TaxDeclareInfo info){
		//1、时间格式化
		info.formatDateStr();
		//2、Money格式化:元
		info.formatMoney("元");
		//3、添加申报信息
		UIUtil.setObject2UI(llFillArea, info);
	}
}
