/*
 * Lists undeclared items with the item name, the deadline value, and an overdue mark shown as 是 or
 * 否. Rows are reused through convertView, and all three texts are reset each time.
 */
package com.zalneno.mobile.tax.nst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TaxNotDeclareInfo;

import java.util.List;

/**
 * 未申报信息Adapter
 */
public class TaxNotDeclareAdapter extends BaseAdapter {

	private Context mContext;

	private List<TaxNotDeclareInfo> mList;

	/**
	 * A null list is allowed and yields zero rows.
	 */
	public TaxNotDeclareAdapter(Context context, List<TaxNotDeclareInfo> list) {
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
			view = (LinearLayout) View.inflate(mContext, R.layout.tax_not_declare_listitem_layout, null);
		} else {
			view = (LinearLayout) convertView;
		}

		TaxNotDeclareInfo info = mList.get(position);
		TextView tvCollectProj = (TextView) view.findViewById(R.id.tvCollectProj);
		TextView tvTaxDeadline = (TextView) view.findViewById(R.id.tvTaxDeadline);
		TextView tvIsOverdue = (TextView) view.findViewById(R.id.tvIsOverdue);

		tvCollectProj.setText(info.getZSXM_MC());
		tvTaxDeadline.setText(info.getSBQX());
		// Only "Y" shows 是; any other value, including null, shows 否, because the call is made on
		// the literal.
		tvIsOverdue.setText("Y".equals(info.getYQBZ()) ? "是" : "否");

		return view;
	}

}
