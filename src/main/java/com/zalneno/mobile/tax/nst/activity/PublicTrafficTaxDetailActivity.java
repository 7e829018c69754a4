/*
 * Shows the records of a tax query result as a list. init reads the PublicTrafficTaxResult that
 * the query screen placed under the "result" extra, keeps its list in mList and attaches MyAdapter
 * to the HeadUpdateListView. MyAdapter draws one row per record: plate number, period start and
 * end formatted as yyyy-MM-dd, amount followed by 元, and the ISJK status text.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.PublicTrafficTaxInfo;
import com.zalneno.mobile.tax.nst.model.PublicTrafficTaxResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.ItemView;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 车船税缴纳查询结果列表界面
 */
@ActivityDesc("车船税缴纳查询结果详情")
public class PublicTrafficTaxDetailActivity extends BaseActivity implements HeadUpdateListView.OnRefreshListener {
	protected static final String TAG = PublicTrafficTaxDetailActivity.class.getSimpleName();
	private List<PublicTrafficTaxInfo> list = new ArrayList<PublicTrafficTaxInfo>();
	private LinearLayout llFillArea;
	private TitleView ttlTaxQueryResult;
	private ItemView itvStartEnd;
	private ItemView itvTaxMoney;
	private MyAdapter adapter;
	private Bundle bundleTaxInfo;
	private List<PublicTrafficTaxInfo> mList;
	private HeadUpdateListView lvList;

	/**
	 * 页面创建方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_traffic_tax_detail_activity);
		EventUtil.postEvent(this, "10502");
		init();
	}

	/**
	 * 初始化方法
	 */
	protected void init() {
		ttlTaxQueryResult = (TitleView) findViewById(R.id.ttlTaxQueryResult);
		llFillArea = (LinearLayout) findViewById(R.id.llFillArea);
		// 详情标题监听器
		ttlTaxQueryResult.setLeftClickListener(this);
		// 获取Bundle中的细则
		bundleTaxInfo = getIntent().getExtras();

		lvList = (HeadUpdateListView) findViewById(R.id.lvList);
		Intent intent = getIntent();
		// The sender starts this activity only when the result's list is non-null, and getCount
		// depends on that because it calls size on mList.
		PublicTrafficTaxResult result = (PublicTrafficTaxResult) intent.getSerializableExtra("result");
		mList = result.getList();

		adapter = new MyAdapter();
		lvList.setAdapter(adapter);

	}

	/**
	 * 显示车船税缴纳信息
	 * 
	 * @param bundleTaxInfo
	 */
	private void query(Bundle bundleTaxInfo) {
		PublicTrafficTaxInfo publicTrafficTaxInfo = (PublicTrafficTaxInfo) bundleTaxInfo.getSerializable("result");
		
		UIUtil.setObject2UI(llFillArea, publicTrafficTaxInfo);
		
		itvStartEnd.setText(publicTrafficTaxInfo.getSSSQ_Q() + " 至 " + publicTrafficTaxInfo.getSSSQ_Z());
		
		itvTaxMoney.setText(itvTaxMoney.getText() + "元");
	}

	/**
	 * Serves mList directly. mList is assigned once in init and not changed afterwards, so rows
	 * and positions stay fixed.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, which works because the list never changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Inflating only when convertView is null lets the ListView recycle row views.
			if (convertView == null) {
				view = View.inflate(PublicTrafficTaxDetailActivity.this, R.layout.public_traffic_list_item, null);
			} else {
				view = convertView;
			}

			// 复用的视图也要按当前位置重新填充数据
			PublicTrafficTaxInfo publicTrafficTaxInfo = mList.get(position);
			TextView tvCphm = (TextView) view.findViewById(R.id.tvCphm);
			TextView tvSqqz = (TextView) view.findViewById(R.id.tvSqqz);
			TextView tvMoney = (TextView) view.findViewById(R.id.tvMoney);
			TextView tvSfjn = (TextView) view.findViewById(R.id.tvSfjn);

			tvCphm.setText(publicTrafficTaxInfo.getCCPHM());
			
			String format="yyyy-MM-dd";
			// Both period ends go through DateUtils.formatTime2Normal with the same pattern and
			// are then joined with " 至 ".
			String sssqQ=DateUtils.formatTime2Normal(publicTrafficTaxInfo.getSSSQ_Q(),format);
			String sssqZ=DateUtils.formatTime2Normal(publicTrafficTaxInfo.getSSSQ_Z(),format);
			tvSqqz.setText(sssqQ + " 至 " + sssqZ);
			// StringUtil.getPrice formats the YNSE amount before the 元 suffix is added.
			tvMoney.setText(StringUtil.getPrice(publicTrafficTaxInfo.getYNSE()) + "元");
			tvSfjn.setText(publicTrafficTaxInfo.getISJK());

			return view;
		}
	}

	/**
	 * Both OnRefreshListener callbacks are empty, so a refresh request leaves the rows unchanged.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onRefresh(int type, int pageSize, boolean isAddAll) {
		
	}
}
