/*
 * Builds one row of a table: the constructor inflates a row layout, reads styled attributes and
 * sets the row up either as a header with three text columns or as a data row showing a money
 * value and an editable rate. The public methods then read and write the money and rate fields and
 * attach listeners to the rate editor. All child views are looked up once in init and reused by
 * every later call.
 */
package com.zalneno.mobile.tax.nst.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.tax.nst.R;

public class TableItemView extends LinearLayout {
	private Context context;
	private RelativeLayout rlTableItemLayout;
	private TextView tvTableItemLabel, tvTableItemMiddle, tvTableItemRight, tvTableLine;
	private LinearLayout llTableItemRate;
	private EditText etTableItemRateValue;

	public TableItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		init(attrs);
	}

	private void init(AttributeSet attrs) {
		View tableItemView = LayoutInflater.from(context).inflate(R.layout.widget_table_item_view, null);
		
		rlTableItemLayout = (RelativeLayout) findViewById(R.id.rlTableItemLayout);
		tvTableItemLabel = (TextView) tableItemView.findViewById(R.id.tvTableItemLabel);
		tvTableItemMiddle = (TextView) tableItemView.findViewById(R.id.tvTableItemMiddle);
		tvTableItemRight = (TextView) tableItemView.findViewById(R.id.tvTableItemRight);
		llTableItemRate = (LinearLayout) tableItemView.findViewById(R.id.llTableItemRate);
		etTableItemRateValue = (EditText) tableItemView.findViewById(R.id.etTableItemRateValue);
		tvTableLine = (TextView) tableItemView.findViewById(R.id.tvTableLine);

		// Attribute indices within R.styleable.TableItemView
		TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.TableItemView);  
		// Reads go by raw index, so they follow the attribute order declared in the styleable. The
		// title flag defaults to false and the bottom-line flag to true, so a row shows its
		// divider unless told otherwise.
		boolean isTitle = attr.getBoolean(0, false);
		boolean isBottomLine = attr.getBoolean(6, true);
		String labelText = attr.getString(4);
		String moneyValue = attr.getString(5);
		String titleLeft = attr.getString(1);
		String titleMiddle = attr.getString(2);
		String titleRight = attr.getString(3);
		String rate = attr.getString(7);
		
		// Header rows hide the rate editor and show the right column, with middle and right text
		// at 18sp. Data rows do the reverse and show the money value in money_color. The label
		// stays visible either way.
		if(isTitle) {
			tvTableItemRight.setVisibility(View.VISIBLE);
			llTableItemRate.setVisibility(View.GONE);
			tvTableItemLabel.setVisibility(View.VISIBLE);
			tableItemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.table_title_view_bg_shape));
			tvTableItemMiddle.setTextSize(18);
			tvTableItemRight.setTextSize(18);
			tvTableItemLabel.setText(titleLeft);
			tvTableItemMiddle.setText(titleMiddle);
			tvTableItemRight.setText(titleRight);
		} else {
			tvTableItemRight.setVisibility(View.GONE);
			llTableItemRate.setVisibility(View.VISIBLE);
			tvTableItemLabel.setVisibility(View.VISIBLE);
			tvTableItemMiddle.setTextColor(getResources().getColor(R.color.money_color));
			tvTableItemMiddle.setText(moneyValue);
			tvTableItemLabel.setText(labelText);
			etTableItemRateValue.setText(rate);
		}
		
		if(isBottomLine) {
			tvTableLine.setVisibility(View.VISIBLE);
		} else {
			tvTableLine.setVisibility(View.GONE);
		}
		
		// Recycle only after every attribute read above, since the TypedArray must not be used
		// afterwards.
		attr.recycle();

		// The row was inflated with a null root, so its root element's XML layout params are not
		// applied; addView gives it this LinearLayout's default params.
		addView(tableItemView);
	}

	public void setMoneyMiddleText(String money) {
		// The argument must be non-null, because trim is called on it; leading and trailing spaces
		// are dropped before display.
		tvTableItemMiddle.setText(money.trim());
	}
	
	public void setMoneyMiddleText(int moneyResId) {
		tvTableItemMiddle.setText(this.context.getResources().getString(moneyResId));
	}
	
	/**
	 * Non-empty text is passed through StringUtil.getNormalPrice. Empty text skips that call and
	 * is returned trimmed.
	 */
	public String getMoneyModdleText() {
		if(!StringUtil.isEmpty(tvTableItemMiddle.getText())) {
			return StringUtil.getNormalPrice(tvTableItemMiddle.getText().toString());
		} else {			
			return tvTableItemMiddle.getText().toString().trim();
		}
	}
	
	public String getRateRightText() {
		return etTableItemRateValue.getText().toString().trim();
	}
	
	public void setRateRightText(String rate) {
		etTableItemRateValue.setText(rate);
	}

	/**
	 * Each call adds another watcher rather than replacing the previous one, so repeated calls
	 * stack listeners.
	 */
	public void setTextChangedListener(TextWatcher watcher) {
		etTableItemRateValue.addTextChangedListener(watcher);
	}
	
	public EditText getRateEditView() {
		return etTableItemRateValue;
	}
	
	/**
	 * The constructor does not install this; callers opt in. It replaces any focus listener
	 * already set on the rate field, which holds only one.
	 */
	public void setFocusChangeListenner() {
		etTableItemRateValue.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // An empty rate field falls back to "0" when it loses focus
                if(!hasFocus && TextUtils.isEmpty(etTableItemRateValue.getText())) {
                    // For example, clearing the field and tapping elsewhere leaves it showing 0,
                    // so getRateRightText then returns "0" instead of an empty string.
                    etTableItemRateValue.setText("0");
                } 
            }
        });
	}
}
