/*
 * Lists investor entries, putting the name and the TZBL and FPBL values into three text views.
 * Rows come from convertView when one is available, and all three texts are rewritten each time so
 * a recycled row shows only the current investor.
 */
package com.zalneno.mobile.tax.nst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TouZiFangInfo;

import java.util.List;

/**
 * 投资方信息Adapter
 */
public class TaxEnterpriseTZFAdapter extends BaseAdapter {

	private Context mContext;

	private List<TouZiFangInfo> mList;

	/**
	 * The list is read directly; a null list gives zero rows.
	 */
	public TaxEnterpriseTZFAdapter(Context context, List<TouZiFangInfo> list) {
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
			// The row layout's root must be a LinearLayout for this cast.
			view = (LinearLayout) View.inflate(mContext, R.layout.tax_enterprise_tzf_listitem_layout, null);
		} else {
			view = (LinearLayout) convertView;
		}

		// position stays below getCount, so the list is non-null here.
		TouZiFangInfo info = mList.get(position);
		TextView tvTaxEtprsTZFItemTitle = (TextView) view.findViewById(R.id.tvTaxEtprsTZFItemTitle);
		TextView tvTaxEtprsTZFItemTzbi = (TextView) view.findViewById(R.id.tvTaxEtprsTZFItemTzbi);
		TextView tvTaxEtprsTZFItemFpbl = (TextView) view.findViewById(R.id.tvTaxEtprsTZFItemFpbl);

		tvTaxEtprsTZFItemTitle.setText(info.getTZFMC());
		tvTaxEtprsTZFItemTzbi.setText(info.getTZBL());
		tvTaxEtprsTZFItemFpbl.setText(info.getFPBL());

		return view;
	}

}
