/*
 * Shows one row per window queue entry, putting the window type name, the waiting count and the
 * window count into three text views. Rows are reused through convertView, and every text is set
 * again on each call so a recycled row never shows an earlier entry.
 */
package com.zalneno.mobile.tax.nst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.PublicFlowWindowsResult;

import java.util.List;

/**
 * 办税窗口排队Adapter
 */
public class PublicFlowWindowAdapter extends BaseAdapter {

	private Context mContext;

	private List<PublicFlowWindowsResult.PublicFlowWindowInfo> mList;

	/**
	 * The list is read directly, so after changing it the caller must call notifyDataSetChanged.
	 */
	public PublicFlowWindowAdapter(Context context, List<PublicFlowWindowsResult.PublicFlowWindowInfo> list) {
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
			// The row layout's root must be a LinearLayout, or this cast fails.
			view = (LinearLayout) View.inflate(mContext, R.layout.public_flow_window_listitem_layout, null);
		} else {
			view = (LinearLayout) convertView;
		}

		// position stays below getCount, so the list is non-null here.
		PublicFlowWindowsResult.PublicFlowWindowInfo info = mList.get(position);
		TextView tvWindowType = (TextView) view.findViewById(R.id.tvWindowType);
		TextView tvWindowPersons = (TextView) view.findViewById(R.id.tvWindowPersons);
		TextView tvWindowCount = (TextView) view.findViewById(R.id.tvWindowCount);

		tvWindowType.setText(info.getCKLB_MC());
		tvWindowPersons.setText(info.getPDRS());
		tvWindowCount.setText(info.getCKSL());

		return view;
	}

}
