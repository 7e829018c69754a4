/*
 * Lists tax payment records, one row per TaxDZFInfo, showing the levy item, period start and end,
 * amount via StringUtil.getPrice, and payment status name. Rows are recycled through convertView.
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
import com.zalneno.mobile.tax.nst.model.TaxDZFResult;

import java.util.List;

/**
 * 缴款信息Adapter
 */
public class TaxDzfAdapter extends BaseAdapter {

	private Context mContext;

	private List<TaxDZFResult.TaxDZFInfo> mList;

	public TaxDzfAdapter(Context context, List<TaxDZFResult.TaxDZFInfo> list) {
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
		View view = null;

		// A recycled row is reused as given; all five fields are rewritten on each call, so no old
		// values remain.
		if(convertView == null){
			view = (LinearLayout) View.inflate(mContext, R.layout.tax_dzf_listitem_layout, null);
		}else {
			view = convertView;
		}
		
		TextView tvDzfXm = (TextView) view.findViewById(R.id.tvDzfXm);
		TextView tvDzfSsrqq = (TextView) view.findViewById(R.id.tvDzfSsrqq);
		TextView tvDzfSsrqz = (TextView) view.findViewById(R.id.tvDzfSsrqz);
		TextView tvDzfSkje = (TextView) view.findViewById(R.id.tvDzfSkje);
		TextView tvDzfSkzt = (TextView) view.findViewById(R.id.tvDzfSkzt);
		
		// Each getter reads mList.get(position) again, and every entry must be non-null here.
		tvDzfXm.setText(mList.get(position).getZSXM_MC());
		tvDzfSsrqq.setText(mList.get(position).getSSSQ_Q());
		tvDzfSsrqz.setText(mList.get(position).getSSSQ_Z());
		// Unlike the factory-built adapters, this amount gets no 元 suffix.
		tvDzfSkje.setText(StringUtil.getPrice(mList.get(position).getJE()));
		tvDzfSkzt.setText(mList.get(position).getSKCZZT_MC());
		
		return view;
	}

}
