/*
 * Hosts the notification screen as three tabs, each running its own activity from an Intent and
 * switched by a RadioGroup. onCreate must build the intents in prepareIntent before setupIntent
 * turns them into tab specs. setupIntent also stores the tab host in the static NstApp.topTabHost.
 * The title's left button closes the screen.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.widget.TitleView;

/**
 * 消息提醒主界面
 * 
 *
 */
@ActivityDesc(value="消息提醒主页面")
public class TaxNewNotifyActivity extends TabBaseActivity implements OnCheckedChangeListener {
	private TitleView ttlTaxEnterprisetitle;
    private RadioGroup mainTab;
    
    /**
     * Tags join each radio button in onCheckedChanged to the tab added for it in setupIntent.
     */
    private static final String TAB_TAG_TZ = "tab_tag_tz";
    private static final String TAB_TAG_SSTZ = "tab_tag_sstz";
    private static final String TAB_TAG_FC = "tab_tag_fc";
    
    private TabHost mTabHost;
    private Intent mDJIntent;
    private Intent mTDZZIntent;
    private Intent mTZFIntent;
    private Intent mTDSYIntent;
    private Intent mFCIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tax_newnotify_main);
		init();
		prepareIntent();
    	setupIntent();
	}
	
	private void init(){
		ttlTaxEnterprisetitle = (TitleView)findViewById(R.id.ttlTaxEnterprisetitle);
		mainTab = (RadioGroup)findViewById(R.id.taxNewnotifyTab);
		mainTab.setOnCheckedChangeListener(this);
		ttlTaxEnterprisetitle.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a click reported from the ibTitleLeft view closes the screen.
				if(v.getId() == R.id.ibTitleLeft){
					finish();
				}
			}
		});
	}
	
	private void prepareIntent(){
    	mDJIntent = new Intent(this, TaxNewNotifytzActivity.class);
    	mFCIntent = new Intent(this, TaxNtfwjkActivity.class);
    	mTZFIntent = new Intent(this, TaxNtfwsbActivity.class);
    }
	
	private void setupIntent(){
    	NstApp.topTabHost = this.getTabHost();
    	// buildTabSpec reads mTabHost, so it must be assigned before any addTab call.
    	mTabHost = NstApp.topTabHost;
    	TabHost localTabHost = this.mTabHost;
    	
    	// The first tab added is the one TabHost shows at start. TAB_TAG_TZ runs
    	// TaxNewNotifytzActivity, TAB_TAG_SSTZ runs TaxNtfwsbActivity and TAB_TAG_FC runs
    	// TaxNtfwjkActivity.
    	localTabHost.addTab(buildTabSpec(TAB_TAG_TZ, R.string.tax_enterprise_tab_dj, R.drawable.tab_top_selector, mDJIntent));
    	localTabHost.addTab(buildTabSpec(TAB_TAG_SSTZ, R.string.tax_enterprise_tab_tzf, R.drawable.tab_top_selector, mTZFIntent));
    	localTabHost.addTab(buildTabSpec(TAB_TAG_FC, R.string.tax_enterprise_tab_fc, R.drawable.tab_top_selector, mFCIntent));
    }
    
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
        return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon)).setContent(content);
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id leaves the current tab as it is.
		switch(checkedId){
		case R.id.tabNewnotifytz:
			mTabHost.setCurrentTabByTag(TAB_TAG_TZ);
			break;
		case R.id.tabNewnotifysstz:
			mTabHost.setCurrentTabByTag(TAB_TAG_SSTZ);
			break;
		case R.id.tabNewnotifysstz1:
			mTabHost.setCurrentTabByTag(TAB_TAG_FC);
			break;
		}
	}
}
