/*
 * Pairs a left label with a spinner inside the bordered widget_spinner_view layout. XML attributes
 * give the label text, its text style and the arrow image, and any XML tag is copied onto the
 * spinner. The public methods hand adapter, selection and item-selected listener straight to the
 * inner spinner.
 */
package com.zalneno.mobile.tax.nst.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zalneno.mobile.tax.nst.R;

public class SpinnerView extends LinearLayout {

	private TextView tvLeft;
	private TextView tvArrows;
	private Spinner spRight;
	private Drawable drawableRight;
	private Context context;

	public SpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		View spinnerView = LayoutInflater.from(context).inflate(
				R.layout.widget_spinner_view, null);
		
		spinnerView.setBackgroundResource(R.drawable.editview_bg_shape);

		this.spRight = (Spinner) spinnerView.findViewById(R.id.spRight);
		this.tvLeft = (TextView) spinnerView.findViewById(R.id.tvLeft);
		this.tvArrows = (TextView) spinnerView.findViewById(R.id.tvArrows);
		
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SpinnerView);
		// May be null when the attribute is absent, and then the arrow view is given no
		// background.
		this.drawableRight = a.getDrawable(2);

		this.tvArrows.setBackgroundDrawable(drawableRight);
		this.tvLeft.setText(a.getString(0));
		
		// Falls back to EditViewLabelStyle when no label style is set in XML.
		int style = a.getResourceId(1,
				R.style.EditViewLabelStyle);
		tvLeft.setTextAppearance(context, style);
		
		a.recycle();

		// Copies the tag applied from XML by the View constructor, so an item-selected listener
		// that gets the spinner as parent can tell rows apart.
		spRight.setTag(this.getTag());
		this.addView(spinnerView);
	}

	/**
	 * Returns null while no adapter is set or the adapter is empty.
	 */
	public Object getSelectedItem() {
		return this.spRight.getSelectedItem();
	}

	/**
	 * Takes effect on the current adapter, so it belongs after setSpinnerAdapter.
	 */
	public void setSelection(int pos) {
		this.spRight.setSelection(pos);
	}

	public void setSpinnerAdapter(SpinnerAdapter adapter) {
		this.spRight.setAdapter(adapter);
	}

	public void setOnSpinnerItemSelectedListener(AdapterView.OnItemSelectedListener l) {
		this.spRight.setOnItemSelectedListener(l);
	}

}
