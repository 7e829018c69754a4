/*
 * Hosts the four invoice screens in one TabHost: check, purchase, cancel and balance, each its own
 * activity started from an Intent. A RadioGroup acts as the visible tab bar. Its checked button id
 * maps to a tab tag in onCheckedChanged, and init checks the balance button last so that tab opens
 * first.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.widget.TitleView;

/**
 * 发票信息
 */
@ActivityDesc("发票信息")
public class TaxInvoiceInfoActivity extends TabBaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tax_invoice_info_activity);

		init();
	}

	private void init() {
		TitleView tvTitle = (TitleView) findViewById(R.id.tvTitle);
		tvTitle.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The listener is registered before the tabs are built and before rbJc is checked. If that
		// check changes the state, it goes through onCheckedChanged and selects the "jc" tab.
		RadioGroup rg = (RadioGroup) findViewById(R.id.rg);
		rg.setOnCheckedChangeListener(this);

		// 构件TabHost
		mTabHost = getTabHost();

		// 添加tab页
		mTabHost.addTab(buildTabSpec("hd", "hd", R.drawable.tab_top_selector,
				new Intent(this, TaxInvoiceCheckActivity.class)));

		// Each tag given here must match a string in onCheckedChanged, or its radio button will
		// not switch to it.
		mTabHost.addTab(buildTabSpec("lg", "lg", R.drawable.tab_top_selector,
				new Intent(this, TaxInvoicePurchaseActivity.class)));

		mTabHost.addTab(buildTabSpec("yx", "yx", R.drawable.tab_top_selector,
				new Intent(this, TaxInvoiceCancelActivity.class)));

		mTabHost.addTab(buildTabSpec("jc", "jc", R.drawable.tab_top_selector,
				new Intent(this, TaxInvoiceBalanceActivity.class)));

		((RadioButton) findViewById(R.id.rbJc)).setChecked(true);
	}

	/**
	 * Uses the tag string as the indicator label as well; the callers pass the same text twice.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, String resLabel, int resIcon,
			final Intent content) {
		return mTabHost.newTabSpec(tag).setIndicator(resLabel,
				getResources().getDrawable(resIcon)).setContent(content);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A checked id not listed here leaves the current tab unchanged.
		switch (checkedId) {
		case R.id.rbHd:
			mTabHost.setCurrentTabByTag("hd");
			break;
		case R.id.rbLg:
			mTabHost.setCurrentTabByTag("lg");
			break;
		case R.id.rbYx:
			mTabHost.setCurrentTabByTag("yx");
			break;
		case R.id.rbJc:
			mTabHost.setCurrentTabByTag("jc");
			break;
		}
	}
}
