/*
 * Shows invoice check entries: the invoice name, the QSHM and ZZHM values joined by range, and two
 * further values, each in its own text view. Rows come from convertView when one is available, and
 * all four texts are reset each time so reused rows carry no old data.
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
import com.zalneno.mobile.tax.nst.model.CheckInvoiceInfo;

import java.util.List;

/**
 * 发票验旧信息Adapter
 */
public class TaxCheckInvoiceAdapter extends BaseAdapter {

	private Context mContext;

	private List<CheckInvoiceInfo> mList;

	/**
	 * The list is held by reference; a null list yields zero rows.
	 */
	public TaxCheckInvoiceAdapter(Context context, List<CheckInvoiceInfo> list) {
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
			// The root of the row layout must be a LinearLayout for this cast.
			view = (LinearLayout) View.inflate(mContext, R.layout.tax_check_invoice_listitem_layout, null);
		} else {
			view = (LinearLayout) convertView;
		}

		CheckInvoiceInfo info = mList.get(position);
		TextView tvTaxCheckInvoiceFpmc = (TextView) view.findViewById(R.id.tvTaxCheckInvoiceFpmc);
		TextView tvTaxCheckInvoiceQZrq = (TextView) view.findViewById(R.id.tvTaxCheckInvoiceQZrq);
		TextView tvTaxCheckInvoiceMe = (TextView) view.findViewById(R.id.tvTaxCheckInvoiceMe);
		TextView tvTaxCheckInvoiceYxsl = (TextView) view.findViewById(R.id.tvTaxCheckInvoiceYxsl);

		tvTaxCheckInvoiceFpmc.setText(info.getFP_MC());
		tvTaxCheckInvoiceQZrq.setText(range(info.getQSHM(), info.getZZHM()));
		tvTaxCheckInvoiceMe.setText(info.getME());
		tvTaxCheckInvoiceYxsl.setText(info.getYXSL());

		return view;
	}

	// 起止日期：“起 至 止”
	private String range(String start, String end) {
		// Example: "A" and "B" produce "A 至 B"; here the two ends are QSHM and ZZHM.
		return StringUtil.getNotNullString(start) + " 至 " + StringUtil.getNotNullString(end);
	}

}
