/*
 * Builds the row adapters for the tax list screens from one shared factory object. Each public
 * method wraps the caller's list in an anonymous ListBaseAdapter that is bound to a row layout.
 * All but the flow-detail adapter override setSpecialData, which looks up the row's TextViews and
 * writes one item's fields into them. Amounts go through StringUtil.getPrice and get a 元 suffix.
 * Date text in two of the adapters passes through formatDate, which hands its input back
 * unchanged.
 */
package com.zalneno.mobile.tax.nst.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.PublicFlowDetailInfo;
import com.zalneno.mobile.tax.nst.model.TaxArrearsInfo;
import com.zalneno.mobile.tax.nst.model.TaxArrearsItemDetailInfo;
import com.zalneno.mobile.tax.nst.model.TaxPayInMobileSummaryInfo;
import com.zalneno.mobile.tax.nst.model.TaxPayinInfo;

import java.util.List;

public class AdapterFactory {

	/**
	 * Holds the single factory; getInstance creates it on the first call and returns it on every
	 * later call.
	 */
	private static AdapterFactory instance = null;

	private AdapterFactory() {

	}

	/**
	 * Creates the instance lazily: the first call constructs it, and later calls get that same
	 * object, since the private constructor blocks creation from outside.
	 */
	public static AdapterFactory getInstance() {
		if (instance == null) {
			instance = new AdapterFactory();
		}
		return instance;
	}

	/**
	 * 欠税信息列表
	 */
	public ListBaseAdapter<TaxArrearsInfo> getTaxArrearsAdapter(Context c, List<TaxArrearsInfo> list) {
		// The row layout resource goes to ListBaseAdapter, and setSpecialData fills the given row
		// view from one TaxArrearsInfo.
		ListBaseAdapter<TaxArrearsInfo> adapter = new ListBaseAdapter<TaxArrearsInfo>(c, list, R.layout.tax_arrears_listitem_layout) {
			@Override
			protected View setSpecialData(TaxArrearsInfo info, View view) {
				TextView tvArrearDate = (TextView) view.findViewById(R.id.tvArrearDate);
				TextView tvPzzl = (TextView) view.findViewById(R.id.tvPzzl);
				TextView tvPayDeadline = (TextView) view.findViewById(R.id.tvPayDeadline);
				TextView tvPayment = (TextView) view.findViewById(R.id.tvPayment);

				// The period reads start 至 end, and both ends plus the deadline pass through
				// formatDate, so a change there affects all three dates.
				tvPayment.setText(StringUtil.getPrice(info.getSE()) + "元");
				tvArrearDate.setText(formatDate(info.getSSSQ_Q()) + " 至 " + formatDate(info.getSSSQ_Z()));
				tvPayDeadline.setText(formatDate(info.getJKQX()));
				return view;
			}
		};
		return adapter;
	}

	/**
	 * 欠税信息列表(“移动缴税”中的列)
	 */
	public ListBaseAdapter<TaxPayInMobileSummaryInfo> getTaxArrearsSummaryListAdapter(Context c, List<TaxPayInMobileSummaryInfo> list) {
		// Unlike the plain arrears adapter, this one writes the ready-made SSSQ and JKQX strings
		// directly. It also fills the voucher type, overdue text and detail count, and takes the
		// total amount from ZSE.
		ListBaseAdapter<TaxPayInMobileSummaryInfo> adapter = new ListBaseAdapter<TaxPayInMobileSummaryInfo>(c, list, R.layout.tax_arrears_summary_list) {
			@Override
			protected View setSpecialData(TaxPayInMobileSummaryInfo info, View view) {
				TextView tvArrearDate = (TextView) view.findViewById(R.id.tvArrearDate);
				TextView tvPzzl = (TextView) view.findViewById(R.id.tvPzzl);
				TextView tvPayDeadline = (TextView) view.findViewById(R.id.tvPayDeadline);
				TextView tvPayment = (TextView) view.findViewById(R.id.tvPayment);
				TextView tvSFYQ = (TextView) view.findViewById(R.id.tvSFYQ);
				TextView tvMXSL = (TextView) view.findViewById(R.id.tvMXSL);

				tvPayment.setText(StringUtil.getPrice(info.getZSE()) + "元");
				tvArrearDate.setText(info.getSSSQ());
				tvPayDeadline.setText(info.getJKQX());
				tvPzzl.setText(info.getPZZL_MC());
				tvSFYQ.setText(info.getSFYQTEXT());
				tvMXSL.setText(info.getMXSLTEXT());
				return view;
			}
		};
		return adapter;
	}

	/**
	 * 欠税详细列表信息(欠税明细)
	 */
	public ListBaseAdapter<TaxArrearsItemDetailInfo> getTaxArrearsItemListAdapter(Context c, List<TaxArrearsItemDetailInfo> list) {
		ListBaseAdapter<TaxArrearsItemDetailInfo> adapter = new ListBaseAdapter<TaxArrearsItemDetailInfo>(c, list, R.layout.tax_arrears_item_list_list) {
			@Override
			protected View setSpecialData(TaxArrearsItemDetailInfo info, View view) {
				TextView tvyzpzxh = (TextView) view.findViewById(R.id.tvyzpzxh);
				TextView tvzsxm = (TextView) view.findViewById(R.id.tvzsxm);
				TextView tvzspm = (TextView) view.findViewById(R.id.tvzspm);
				TextView tvsssq = (TextView) view.findViewById(R.id.tvsssq);
				TextView tvynse = (TextView) view.findViewById(R.id.tvynse);

				tvynse.setText(StringUtil.getPrice(info.getSE()) + "元");
				// The period joins SSSQ_Q and SSSQ_Z with 至, without spaces and without
				// formatDate.
				tvsssq.setText((info.getSSSQ_Q() + "至" + info.getSSSQ_Z()));
				tvzspm.setText(info.getZSPM_MC());
				tvzsxm.setText(info.getZSXM_MC());
				tvyzpzxh.setText(info.getPZXH());

				return view;

			}
		};
		return adapter;
	}

	/**
	 * 缴款信息列表
	 */
	public ListBaseAdapter<TaxPayinInfo> getTaxPayinAdapter(Context c, List<TaxPayinInfo> list, final boolean isShowLine) {
		// isShowLine is final so that the anonymous subclass can read it inside setSpecialData.
		ListBaseAdapter<TaxPayinInfo> adapter = new ListBaseAdapter<TaxPayinInfo>(c, list, R.layout.tax_payin_listitem_layout) {
			@Override
			protected View setSpecialData(TaxPayinInfo info, View view) {
				TextView tvTaxPayment = (TextView) view.findViewById(R.id.tvTaxPayment);
				TextView tvPayinDate = (TextView) view.findViewById(R.id.tvPayinDate);

				// Both fields are reformatted from the text the row view already holds, not from
				// the TaxPayinInfo. Empty text is left alone, so a blank amount never turns into a
				// bare 元.
				if (tvTaxPayment.getText() != null && !StringUtil.isEmpty(tvTaxPayment.getText().toString())) {
					String payment = tvTaxPayment.getText().toString();
					tvTaxPayment.setText(StringUtil.getPrice(payment) + "元");
				}

				if (tvPayinDate.getText() != null && !StringUtil.isEmpty(tvPayinDate.getText().toString())) {
					tvPayinDate.setText(formatDate(tvPayinDate.getText().toString()));
				}
				
				// When isShowLine is false, the divider tvLine is set to GONE, which also removes
				// its space from the row.
				if (!isShowLine) {
					TextView tvLine = (TextView) view.findViewById(R.id.tvLine);
					tvLine.setVisibility(View.GONE);
				}

				return view;
			}
		};
		return adapter;
	}

	/**
	 * 交易流水列表
	 */
	public ListBaseAdapter<PublicFlowDetailInfo> getFlowDetailAdapter(Context c, List<PublicFlowDetailInfo> list) {
		// There is no override here, so rows come only from ListBaseAdapter's own behaviour with
		// the flow-detail layout.
		ListBaseAdapter<PublicFlowDetailInfo> adapter = new ListBaseAdapter<PublicFlowDetailInfo>(c, list, R.layout.public_flowdetail_listitem_layout) {
		};
		return adapter;
	}

	/**
	 * 日期处理，目前原样返回
	 */
	private String formatDate(String date) {

		return date;
	}
}
