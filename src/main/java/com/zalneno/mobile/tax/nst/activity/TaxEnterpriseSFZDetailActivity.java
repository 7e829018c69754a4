/*
 * Shows the details of one tax-and-fee item. onCreate inflates the detail layout, posts event
 * "30403" through EventUtil and then calls init. init hands the title's left click to this
 * activity and fills the detail container from the SfzInfo carried in the "info" extra, using
 * UIUtil.setObject2UI.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.SfzInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

/**
 * 企业信息——税费种详情界面
 */
@ActivityDesc(value="企业信息税费种详情")
public class TaxEnterpriseSFZDetailActivity extends BaseActivity {
    
    private static final String TAG = TaxEnterpriseSFZDetailActivity.class
            .getSimpleName();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tax_enterprise_sfz_detail_activity);
        EventUtil.postEvent(this, "30403");
        init();
    }
    
    private void init() {
        TitleView ttvTaxEtprsSFZDetailTitle = (TitleView)findViewById(R.id.ttvTaxEtprsSFZDetailTitle);
        ttvTaxEtprsSFZDetailTitle.setLeftClickListener(this);
        LinearLayout llTaxEtprsTZFDetail = (LinearLayout)findViewById(R.id.llTaxEtprsSFZDetail);
        SfzInfo info = (SfzInfo)getIntent().getSerializableExtra("info");
        // With no "info" extra the container is left as the layout defines it.
        if (info != null) {
            UIUtil.setObject2UI(llTaxEtprsTZFDetail, info);
        }
    }
}
