/*
 * Lists real estate projects with name and code in two text views. It reuses convertView and
 * rewrites both texts each time so recycled rows show the current project.
 */
package com.zalneno.mobile.tax.nst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.FangDiChanXMInfo;

import java.util.List;

/**
 * 房地产项目Adapter
 */
public class TaxEnterpriseFDCXMAdapter extends BaseAdapter {

	private Context mContext;

	private List<FangDiChanXMInfo> mList;

	/**
	 * Keeps the caller's list; a null list makes getCount return 0, so no row is built.
	 */
	public TaxEnterpriseFDCXMAdapter(Context context, List<FangDiChanXMInfo> list) {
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
			// The root must be a LinearLayout for this cast.
			view = (LinearLayout) View.inflate(mContext, R.layout.tax_enterprise_fdcxm_listitem_layout, null);
		} else {
			view = (LinearLayout) convertView;
		}

		// position comes from the list view and stays below getCount.
		FangDiChanXMInfo info = mList.get(position);
		TextView tvTaxEtprsFDCXMMc = (TextView) view.findViewById(R.id.tvTaxEtprsFDCXMMc);
		TextView tvTaxEtprsFDCXMBm = (TextView) view.findViewById(R.id.tvTaxEtprsFDCXMBm);

		tvTaxEtprsFDCXMMc.setText(info.getXMMC());
		tvTaxEtprsFDCXMBm.setText(info.getXMBM());

		return view;
	}

}
