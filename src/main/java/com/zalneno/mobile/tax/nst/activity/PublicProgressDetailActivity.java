/*
 * Shows the PublicProgressInfo passed under the "info" extra by filling two layout sections with
 * UIUtil.setObject2UI.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.PublicProgressInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

/**
 *审批进度详情
 */
@ActivityDesc("审批进度详情")
public class PublicProgressDetailActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_progress_detail_activity);
		EventUtil.postEvent(this, "10702");
		init();
	}

	private void init() {
		TitleView tvTitle = (TitleView) findViewById(R.id.tvTitle);
		tvTitle.setLeftClickListener(this);
		LinearLayout llDetail = (LinearLayout) this.findViewById(R.id.llDetail);
		LinearLayout llDetail2 = (LinearLayout) this.findViewById(R.id.llDetail2);

		// The extra must have been put as a Serializable under "info", as PublicProgressActivity
		// does; both sections receive the same object.
		PublicProgressInfo info = (PublicProgressInfo) this.getIntent().getSerializableExtra("info");

		UIUtil.setObject2UI(llDetail,info);
		UIUtil.setObject2UI(llDetail2,info);
	}
}
