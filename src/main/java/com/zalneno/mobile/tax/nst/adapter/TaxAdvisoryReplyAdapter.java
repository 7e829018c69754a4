/*
 * Shows a consultation thread: list entry 0 is drawn as the question header, and each later entry
 * is drawn as an answer rendered in a WebView. Both kinds turn &lt; and &gt; back into angle
 * brackets before loading the HTML, and give the WebView a transparent background. The
 * TaxAdvisoryInfo constructor argument is not kept.
 */
package com.zalneno.mobile.tax.nst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.TaxAdvisoryInfo;
import com.zalneno.mobile.tax.nst.model.TaxAdvisoryReplyInfo;

import java.util.List;

/**
 * 纳税人回复信息Adapter
 */
public class TaxAdvisoryReplyAdapter extends BaseAdapter {

	private Context mContext;
	
	private List<TaxAdvisoryReplyInfo> mList;

	public TaxAdvisoryReplyAdapter(Context context, TaxAdvisoryInfo info, List<TaxAdvisoryReplyInfo> list) {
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
		// Position 0 is always inflated fresh by getFirstView, so the header never depends on a
		// recycled view.
		if (position == 0) {
			view = getFirstView(convertView, parent);
		} else {
			LinearLayout layout = null;
			// A recycled header row has no tvAnswer, so this check forces a fresh answer layout
			// instead of reusing that row.
			if(convertView == null || convertView.findViewById(R.id.tvAnswer) == null){
				layout = (LinearLayout) View.inflate(mContext, R.layout.tax_advisory_answer_listitem_layout, null);
				view = layout;
			}else{
				layout = (LinearLayout) convertView;
				view = layout;
			}
			TaxAdvisoryReplyInfo info = mList.get(position);
			if(info != null){
				WebView tvAnswer = (WebView) layout.findViewById(R.id.tvAnswer);
				// Only these two entities are unescaped, and getContent must be non-null or
				// replaceAll throws.
				String html = info.getContent().replaceAll("&lt;", "<").replaceAll("&gt;", ">");
				// Colour 0 is fully transparent ARGB, so the row background shows through the
				// WebView.
				tvAnswer.setBackgroundColor(0);
				tvAnswer.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			}
		}
		return view;
	}
	
	/**
	 * 第一个item一般为问题描述
	 * @param convertView
	 * @param parent
	 * @return
	 */
	private View getFirstView(View convertView, ViewGroup parent) {
		// Reads the title, description and consult time of the first entry, whereas answer rows
		// use getContent.
		TaxAdvisoryReplyInfo info = mList.get(0);
		LinearLayout layout = (LinearLayout) View.inflate(mContext, R.layout.tax_advisory_ask_listitem_layout, null);
		if(info != null){
			TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
			WebView tvContent = (WebView) layout.findViewById(R.id.tvContent);
			TextView tvTaxAdvisoryDate = (TextView) layout.findViewById(R.id.tvTaxAdvisoryDate);
			
			tvTitle.setText(info.getZxbt());
			String html = info.getXxms().replaceAll("&lt;", "<").replaceAll("&gt;", ">");
			tvContent.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
			tvContent.setBackgroundColor(0);
			tvTaxAdvisoryDate.setText(info.getZxsj());
		}
		
		return layout;
	}

}
