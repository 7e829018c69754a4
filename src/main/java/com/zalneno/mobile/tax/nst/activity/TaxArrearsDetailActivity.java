/*
 * Shows one arrears record passed in under TaxArrearsActivity.SELECT_OBJ. The record's dates and
 * amounts are formatted, then copied into the fields of llFillArea. The pay button opens
 * TaxArrearsItemListActivity with the record's YZPZXH, so that screen can fetch the record's
 * unpaid items.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TaxArrearsInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

/**
 * 欠缴信息详情
 */
@ActivityDesc("欠缴信息详情界面")
public class TaxArrearsDetailActivity extends BaseActivity {

    protected static final String TAG = TaxArrearsDetailActivity.class.getSimpleName();

    private TitleView ttlArrearsDetail;

    private LinearLayout llFillArea;

    private Button jkbtn;

    private String yzpzxh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tax_arrears_detail_activity);

        EventUtil.postEvent(this, "30702");

        init();
    }

    protected void init() {
        ttlArrearsDetail = (TitleView) findViewById(R.id.ttlArrearsDetail);
        llFillArea = (LinearLayout) findViewById(R.id.llFillArea);
        jkbtn = (Button) findViewById(R.id.btnPay);
        jkbtn.setOnClickListener(this);
        ttlArrearsDetail.setLeftClickListener(this);
        // The extra is required: if it is missing, info is null and getYZPZXH throws a
        // NullPointerException.
        TaxArrearsInfo info = (TaxArrearsInfo) getIntent().getSerializableExtra(TaxArrearsActivity.SELECT_OBJ);
        // Kept in a field so pay() can pass the voucher number on after init returns.
        yzpzxh = info.getYZPZXH();
        setDetailUI(info);
    }

    private void setDetailUI(TaxArrearsInfo info) {

        // Dates and amounts (with "元" appended) are formatted before setObject2UI reads the same
        // object to fill llFillArea.
        info.formatDateStr();
        info.formatMoney("元");
        UIUtil.setObject2UI(llFillArea, info);
    }

    // 缴款
    private void pay() {
        Intent intent = new Intent(this, TaxArrearsItemListActivity.class);
        // TaxArrearsItemListActivity reads this "YZPZXH" extra and sends it as its PZXH query
        // parameter.
        intent.putExtra("YZPZXH", yzpzxh);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibTitleLeft:
                // The title's back button is routed through onKeyDown as KEYCODE_BACK with a null
                // event.
                onKeyDown(KeyEvent.KEYCODE_BACK, null);// 返回键
                break;
            case R.id.btnPay:
                pay();
                break;
        }

    }
}
