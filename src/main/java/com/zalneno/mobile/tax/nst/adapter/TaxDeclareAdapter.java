/*
 * Lists filed declarations on a time-line row: filing date, voucher type name, and an amount
 * formatted by StringUtil.getPrice with 元 appended. A row from convertView is reused, and the line
 * view's visibility is set from hideLine on every call.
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
import com.zalneno.mobile.tax.nst.model.TaxDeclareInfo;

import java.util.List;

/**
 * 已申报信息Adapter
 */
public class TaxDeclareAdapter extends BaseAdapter {

	private Context mContext;

	private List<TaxDeclareInfo> mList;

	// 为true时隐藏时间轴的竖线
	private boolean hideLine;

	public TaxDeclareAdapter(Context context, List<TaxDeclareInfo> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Stores the flag only; call notifyDataSetChanged to apply it to rows already on screen.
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
			view = (LinearLayout) View.inflate(mContext, R.layout.tax_declare_listitem_layout, null);
		} else {
			view = (LinearLayout) convertView;
		}

		// getCount is 0 when the list is null, so this line is reached only when a list exists.
		TaxDeclareInfo info = mList.get(position);
		TextView tvDeclareDate = (TextView) view.findViewById(R.id.tvDeclareDate);
		TextView tvProof = (TextView) view.findViewById(R.id.tvProof);
		TextView tvTaxPayment = (TextView) view.findViewById(R.id.tvTaxPayment);

		tvDeclareDate.setText(info.getSBRQ());
		tvProof.setText(info.getYZPZZL_MC());
		tvTaxPayment.setText(StringUtil.getPrice(info.getYBTSE()) + "元");

		TextView tvLine = (TextView) view.findViewById(R.id.tvLine);
		// Setting visibility in both cases keeps a reused row from carrying over the previous
		// row's line state.
		tvLine.setVisibility(hideLine ? View.GONE : View.VISIBLE);

		return view;
	}

}
