/*
 * Displays a label and value pair inflated from widget_item_view, with an optional bottom line and
 * an optional middle image. When the row comes from XML, its styled attributes set the label,
 * value, value text style, line visibility and image. The single-argument constructor only
 * inflates the views and leaves them as the layout defines them. Afterwards callers change the
 * text, visibility and value click handling through the setters.
 */
package com.zalneno.mobile.tax.nst.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.tax.nst.R;

/**
 * 比对时的公共项目
 */
public class ItemView extends LinearLayout {

	private Context context;

	private TextView tvValue;
	private TextView tvLabel;
	private TextView tvLine;
	private TextView tvMiddleImage;

	public ItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.init(attrs);
	}

	/**
	 * Used from code: no styled attributes are applied, so the label and value start empty, and
	 * the line and middle image keep whatever visibility the layout file gives them.
	 */
	public ItemView(Context context) {
		super(context);
		this.context = context;
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.widget_item_view, null);
		this.tvValue = (TextView) itemView.findViewById(R.id.tvValue);
		this.tvLabel = (TextView) itemView.findViewById(R.id.tvLabel);
		this.tvLine = (TextView) itemView.findViewById(R.id.tvLine);
		this.tvMiddleImage = (TextView) itemView
				.findViewById(R.id.tvMiddleImage);
		this.addView(itemView);
	}

	private void init(AttributeSet attrs) {
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.widget_item_view, null);

		this.tvValue = (TextView) itemView.findViewById(R.id.tvValue);
		this.tvLabel = (TextView) itemView.findViewById(R.id.tvLabel);
		this.tvLine = (TextView) itemView.findViewById(R.id.tvLine);
		this.tvMiddleImage = (TextView) itemView
				.findViewById(R.id.tvMiddleImage);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ItemView);

		// Indices are positions in R.styleable.ItemView: 0 label, 1 value, 2 bottom line, 3 middle
		// image, 4 value style.
		String labelText = a.getString(0);
		String valuetText = a.getString(1);
		tvLabel.setText(labelText);
		tvValue.setText(valuetText);

		// Copies the tag applied from XML by the View constructor onto the value view, so a click
		// listener receiving that view can read it.
		tvValue.setTag(this.getTag());
		// 设置style
		int style = a.getResourceId(4,
				R.style.CommonTextEdit);
		tvValue.setTextAppearance(context, style);

		// 展示横线
		boolean bottomLine = a
				.getBoolean(2, true);

		// INVISIBLE rather than GONE keeps the line's space, so rows keep the same height whether
		// or not the line shows.
		if (bottomLine) {
			tvLine.setVisibility(VISIBLE);
		} else {
			tvLine.setVisibility(INVISIBLE);
		}

		// 展示中间的图片
		Drawable drawable = a
				.getDrawable(3);
		// Without a drawable the image view is removed from layout with GONE, unlike the line,
		// which keeps its space.
		if (null != drawable) {
			tvMiddleImage.setBackgroundDrawable(drawable);
		} else {
			tvMiddleImage.setVisibility(View.GONE);
		}

		a.recycle();

		this.addView(itemView);
	}

	public void setLabel(CharSequence label) {
		this.tvLabel.setText(label);
	}

	/**
	 * Hiding uses INVISIBLE, so the line's space stays in the layout.
	 */
	public void setLineVisibility(boolean visible) {
		if (visible)
			this.tvLine.setVisibility(VISIBLE);
		else
			this.tvLine.setVisibility(INVISIBLE);
	}

	public void setLabelVisibility(boolean visible) {
		if (visible)
			this.tvLabel.setVisibility(VISIBLE);
		else
			this.tvLabel.setVisibility(INVISIBLE);
	}

	public void setText(String text) {
		this.tvValue.setText(text);
	}
	
	public String getText(){
		return tvValue.getText().toString();
	}
	
	/**
	 * Returns the id of the value view, which is the view a listener set by setTextClickListener
	 * receives; callers can compare it with v.getId().
	 */
	public int getClickViewId() {
		return tvValue.getId();
	}
	
	public void setTextClickListener(OnClickListener l) {
		this.tvValue.setOnClickListener(l);
	}

	public void setTextColor(int color) {
		this.tvValue.setTextColor(color);
	}
}
