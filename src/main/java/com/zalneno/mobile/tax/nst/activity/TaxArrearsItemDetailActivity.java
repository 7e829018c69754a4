/*
 * Shows one unpaid item passed in under TaxArrearsItemListActivity.SELECT_OBJ. Its dates and
 * amounts are formatted, with "元" appended, then copied into llFillArea. No request is made;
 * everything shown comes from the intent.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TaxArrearsItemDetailInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

/**
 * 欠缴详情界面
 */
@ActivityDesc("未缴费详情页面")
public class TaxArrearsItemDetailActivity extends BaseActivity {

    protected static final String TAG = TaxArrearsItemDetailActivity.class.getSimpleName();

    private TitleView ttlArrearsDetail;

    private LinearLayout llFillArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tax_arrears_item_detail);
        
        EventUtil.postEvent(this, "31214");

        init();
    }

    protected void init() {
        ttlArrearsDetail = (TitleView) findViewById(R.id.ttlArrearsDetail);
        llFillArea = (LinearLayout) findViewById(R.id.llFillArea);
        ttlArrearsDetail.setLeftClickListener(this);
        // The extra is required; without it info is null and setDetailUI throws a
        // NullPointerException.
        TaxArrearsItemDetailInfo info = (TaxArrearsItemDetailInfo) getIntent().getSerializableExtra(
                TaxArrearsItemListActivity.SELECT_OBJ);
        setDetailUI(info);
    }

    private void setDetailUI(TaxArrearsItemDetailInfo info) {

        // Formatting must come before setObject2UI, which reads the values from this same object.
        info.formatDateStr();
        info.formatMoney("元");
        
        UIUtil.setObject2UI(llFillArea, info);
    }

}
