/*
 * Fills the declared-tax row layout with personal income tax entries: the period from range, the
 * item name, and the amount from StringUtil.getPrice with 元 appended. Rows are reused through
 * convertView, and the time-line bar is shown or hidden on each call from the hideLine flag.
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
import com.zalneno.mobile.tax.nst.model.PublicGrsdsInfo;

import java.util.List;

/**
 * 个人所得税申报信息Adapter(与已申报信息同一行布局)
 */
public class PublicGrsdsAdapter extends BaseAdapter {

	private Context mContext;

	private List<PublicGrsdsInfo> mList;

	// 为true时隐藏时间轴的竖线
	private boolean hideLine;

	public PublicGrsdsAdapter(Context context, List<PublicGrsdsInfo> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Only stores the flag; rows already drawn keep their line until the list redraws them.
	 */
	public void hideLine(boolean hideLine) {
		this.hideLine = hideLine;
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
			// Reuses the declared-tax row layout, which must therefore contain tvDeclareDate,
			// tvProof, tvTaxPayment and tvLine.
			view = (LinearLayout) View.inflate(mContext, R.layout.tax_declare_listitem_layout, null);
		} else {
			view = (LinearLayout) convertView;
		}

		PublicGrsdsInfo info = mList.get(position);
		TextView tvDeclareDate = (TextView) view.findViewById(R.id.tvDeclareDate);
		TextView tvProof = (TextView) view.findViewById(R.id.tvProof);
		TextView tvTaxPayment = (TextView) view.findViewById(R.id.tvTaxPayment);

		tvDeclareDate.setText(range(info.getSSSQQ(), info.getSSSQZ()));
		tvProof.setText(info.getSDXMMC());
		tvTaxPayment.setText(StringUtil.getPrice(info.getSJJE()) + "元");

		TextView tvLine = (TextView) view.findViewById(R.id.tvLine);
		// Set on every call, in both cases, so a reused row cannot keep the other row's line
		// state.
		tvLine.setVisibility(hideLine ? View.GONE : View.VISIBLE);

		return view;
	}

	// 起止日期：“起 至 止”
	private String range(String start, String end) {
		// Joins the two values around " 至 ", so "A" and "B" give "A 至 B".
		return StringUtil.getNotNullString(start) + " 至 " + StringUtil.getNotNullString(end);
	}

}
