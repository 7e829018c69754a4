/*
 * Lists land use entries, showing the FDCMC name and the period from JSQSRQ to JSZZRQ. It has its
 * own row layout but looks up the ids tvFcItemTitle and tvFcItemTime, so that layout must define
 * them.
 */
package com.zalneno.mobile.tax.nst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TuDiShiYongInfo;

import java.util.List;

/**
 * 土地使用信息Adapter
 */
public class TaxEnterpriseTDSYAdapter extends BaseAdapter {

	private Context mContext;

	private List<TuDiShiYongInfo> mList;

	/**
	 * A null list is allowed and shows no rows.
	 */
	public TaxEnterpriseTDSYAdapter(Context context, List<TuDiShiYongInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view = null;

		if (convertView == null) {
			// Reused rows get both texts set again below, so no earlier entry shows through.
			view = (LinearLayout) View.inflate(mContext, R.layout.tax_enterprise_tdsy_listitem_layout, null);
		} else {
			view = (LinearLayout) convertView;
		}

		TuDiShiYongInfo info = mList.get(position);
		TextView tvFcItemTitle = (TextView) view.findViewById(R.id.tvFcItemTitle);
		TextView tvFcItemTime = (TextView) view.findViewById(R.id.tvFcItemTime);

		tvFcItemTitle.setText(info.getFDCMC());
		tvFcItemTime.setText(range(info.getJSQSRQ(), info.getJSZZRQ()));

		return view;
	}

	// 起止日期：“起 至 止”
	private String range(String start, String end) {
		// Joins the two ends around " 至 ", so "A" and "B" become "A 至 B".
		return StringUtil.getNotNullString(start) + " 至 " + StringUtil.getNotNullString(end);
	}

}
