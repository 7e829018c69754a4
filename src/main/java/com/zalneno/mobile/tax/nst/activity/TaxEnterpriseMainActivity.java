/*
 * Hosts five taxpayer-information screens as tabs of the activity's TabHost, each tab launching
 * its own activity through an Intent, and switches tabs from a RadioGroup. onCreate must call
 * prepareIntent before setupIntent, because buildTabSpec uses those intents as tab content and
 * also needs mTabHost, which setupIntent assigns first. Tabs are added in DJ, TZF, FC, TDZZ, TDSY
 * order, and onCheckedChanged maps each radio button id to a tab tag. The TabHost is also
 * published in NstApp.topTabHost for use outside this class.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.widget.TitleView;

/**
 * 纳税人信息服务主界面,包含五个子功能模块
 */
@ActivityDesc("企业信息主页面")
public class TaxEnterpriseMainActivity extends TabBaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private TitleView ttlTaxEnterprisetitle; // 标题显示控件

	private TabHost mTabHost; // tab切换页面
	private RadioGroup mainTab; // tab标题

	private Intent mDJIntent; 
	private Intent mFCIntent; 
	private Intent mTZFIntent;
	private Intent mTDZZIntent; 
	private Intent mTDSYIntent;

	private static final String TAB_TAG_DJ = "tab_tag_dj";
	private static final String TAB_TAG_FC = "tab_tag_fc";
	private static final String TAB_TAG_TDSY = "tab_tag_tdsy";
	private static final String TAB_TAG_TDZZ = "tab_tag_tdzz";
	private static final String TAB_TAG_TZF = "tab_tag_tzf";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tax_enterprise_main_activity);

		init(); // 页面UI初始化
		
		prepareIntent(); // 初始化内部activity
		setupIntent(); // 绑定每个activity要显示的按钮控件
		
	}

	/**
	 * 页面UI初始化
	 */
	private void init() {
		ttlTaxEnterprisetitle = (TitleView) findViewById(R.id.ttlTaxEnterprisetitle); //标题显示
		mainTab = (RadioGroup) findViewById(R.id.taxEnterpriseTab); // 切换显示
		mainTab.setOnCheckedChangeListener(this); // 每个按钮设置监听

		ttlTaxEnterprisetitle.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a click whose view id is the left title button closes this screen.
				if (v.getId() == R.id.ibTitleLeft) {
					finish();
				}
			}
		});

	}

	/**
	 * intent初始化
	 */
	private void prepareIntent() {
		mDJIntent = new Intent(this, TaxEnterpriseDJActivity.class);
		mFCIntent = new Intent(this, TaxEnterpriseFCActivity.class);
		mTZFIntent = new Intent(this, TaxEnterpriseTZFActivity.class);

		// The TDZZ tab launches the real-estate project list activity, not a class named after
		// TDZZ.
		mTDZZIntent = new Intent(this, TaxEnterpriseFDCXMActivity.class);
		mTDSYIntent = new Intent(this, TaxEnterpriseTDSYActivity.class);
	}

	/**
	 * 设置intent
	 */
	private void setupIntent() {
		// The same TabHost is kept both in the global NstApp field and in mTabHost, and
		// buildTabSpec reads it through mTabHost.
		NstApp.topTabHost = this.getTabHost();
		mTabHost = NstApp.topTabHost;

		TabHost localTabHost = this.mTabHost;

		localTabHost.addTab(buildTabSpec(TAB_TAG_DJ,
				R.string.tax_enterprise_tab_dj, R.drawable.tab_top_selector,
				mDJIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_TZF,
				R.string.tax_enterprise_tab_tzf, R.drawable.tab_top_selector,
				mTZFIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_FC,
				R.string.tax_enterprise_tab_fc, R.drawable.tab_top_selector,
				mFCIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_TDZZ,
				R.string.tax_enterprise_tab_tdzz, R.drawable.tab_top_selector,
				mTDZZIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_TDSY,
				R.string.tax_enterprise_tab_tdsy, R.drawable.tab_top_selector,
				mTDSYIntent));
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		// The tag given here must match the tags used in onCheckedChanged, or that radio button
		// will not switch tabs.
		return this.mTabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than the five tab buttons falls through to default and leaves the
		// current tab unchanged.
		switch (checkedId) {
		case R.id.tabEnterpriseDJ:
			this.mTabHost.setCurrentTabByTag(TAB_TAG_DJ);
			break;
		case R.id.tabEnterpriseTZF:
			this.mTabHost.setCurrentTabByTag(TAB_TAG_TZF);
			break;
		case R.id.tabEnterpriseFC:
			this.mTabHost.setCurrentTabByTag(TAB_TAG_FC);
			break;
		case R.id.tabEnterpriseTDZZ:
			this.mTabHost.setCurrentTabByTag(TAB_TAG_TDZZ);
			break;
		case R.id.tabEnterpriseTDSY:
			this.mTabHost.setCurrentTabByTag(TAB_TAG_TDSY);
			break;
		default:
			break;
		}

	}
}
