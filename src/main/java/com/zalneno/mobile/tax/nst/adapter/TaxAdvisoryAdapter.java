/*
 * Shows one row per consultation record with its question, source, ticket number and last-update
 * date formatted as yyyy-MM-dd. Rows whose fkzt is "1" get a new-message icon, and rows are
 * recycled through convertView.
 */
package com.zalneno.mobile.tax.nst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TaxAdvisoryInfo;

import java.util.List;

/**
 * 纳税人咨询Adapter
 */
public class TaxAdvisoryAdapter extends BaseAdapter {

	private Context mContext;

	private List<TaxAdvisoryInfo> mList;

	public TaxAdvisoryAdapter(Context context, List<TaxAdvisoryInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// getView only runs for positions below getCount, which is zero for a null list, so it can
		// index mList directly.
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
			view = (LinearLayout) View.inflate(mContext, R.layout.tax_advisory_listitem_layout, null);
		} else {
			view = (LinearLayout) convertView;
		}

		TaxAdvisoryInfo info = mList.get(position);
		if (info != null) {
			TextView tvQuestion = (TextView) view.findViewById(R.id.tvQuestion);
			TextView tvNewIcon = (TextView) view.findViewById(R.id.tvNewIcon);
			TextView tvSource = (TextView) view.findViewById(R.id.tvSource);
			TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
			TextView tvAdvisoryId = (TextView) view.findViewById(R.id.tvAdvisoryId);

			tvQuestion.setText(info.getQuestion());
			String format = "yyyy-MM-dd";
			tvDate.setText(DateUtils.formatTime2Normal(info.getZhgxrq(), format));
			tvSource.setText(info.getJhly_mc());
			tvAdvisoryId.setText(info.getJhd_dm());// 纳税人咨询单号
			
			// Only the exact string 1 shows the icon; INVISIBLE rather than GONE keeps the icon's
			// space in the row.
			if(!StringUtil.isEmpty(info.getFkzt()) && info.getFkzt().equals("1")){
				tvNewIcon.setVisibility(View.VISIBLE);
			}else{
				tvNewIcon.setVisibility(View.INVISIBLE);
			}
		}

		return view;
	}

}
