/*
 * Lists items open for zero declaration, showing the item name and the period between SKSQQ and
 * SKSQZ. It borrows the property row layout, so its views are named tvFcItemTitle and
 * tvFcItemTime, and any change to that layout reaches this list too.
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
import com.zalneno.mobile.tax.nst.model.LingSbInfo;

import java.util.List;

/**
 * 零申报可申报项目Adapter(与房产信息同一行布局)
 */
public class TaxEnterpriseLsbdapter extends BaseAdapter {

	private Context mContext;

	private List<LingSbInfo> mList;

	/**
	 * A null list is allowed and shows no rows.
	 */
	public TaxEnterpriseLsbdapter(Context context, List<LingSbInfo> list) {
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
			// A reused row keeps its views; both texts are set again below.
			view = (LinearLayout) View.inflate(mContext, R.layout.tax_enterprise_fc_listitem_layout, null);
		} else {
			view = (LinearLayout) convertView;
		}

		LingSbInfo info = mList.get(position);
		TextView tvFcItemTitle = (TextView) view.findViewById(R.id.tvFcItemTitle);
		TextView tvFcItemTime = (TextView) view.findViewById(R.id.tvFcItemTime);

		tvFcItemTitle.setText(info.getZSXM_MC());
		tvFcItemTime.setText(range(info.getSKSQQ(), info.getSKSQZ()));

		return view;
	}

	// 起止日期：“起 至 止”
	private String range(String start, String end) {
		// Joins the two ends around " 至 ", so "A" and "B" become "A 至 B".
		return StringUtil.getNotNullString(start) + " 至 " + StringUtil.getNotNullString(end);
	}

}
