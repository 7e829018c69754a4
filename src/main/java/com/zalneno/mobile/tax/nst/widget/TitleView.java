/*
 * Header bar that inflates a title layout with a left and a right image button around a title
 * text, filling the icons and text from styled attributes at construction. The drawables read
 * there are kept in fields and later decide whether the click-listener setters attach anything. As
 * a result, a button declared without an icon never gets a listener through this class.
 */
package com.zalneno.mobile.tax.nst.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.tax.nst.R;

public class TitleView extends LinearLayout {
	private Context context;
	private ImageButton ibTitleLeft, ibTitleRight;
	private TextView tvTitleText;
	private Drawable drawableLeft, drawableRight;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		init(attrs);
	}

	private void init(AttributeSet attrs) {
		View titleView = LayoutInflater.from(context).inflate(R.layout.widget_title_view, null);

		ibTitleLeft = (ImageButton) titleView.findViewById(R.id.ibTitleLeft);
		ibTitleRight = (ImageButton) titleView.findViewById(R.id.ibTitleRight);
		tvTitleText = (TextView) titleView.findViewById(R.id.tvTitleText);
		
		// Attribute indices within R.styleable.TitleView
		TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
		// A missing drawable attribute yields null, which leaves the button without an image and,
		// later, without a listener.
		drawableLeft = attr.getDrawable(1);
		drawableRight = attr.getDrawable(2);
		ibTitleLeft.setImageDrawable(drawableLeft);
		ibTitleRight.setImageDrawable(drawableRight);
		String titleText = attr.getString(0);
		tvTitleText.setText(titleText);
		attr.recycle();

		addView(titleView);
	}

	/**
	 * Returns the id the layout gave the left button, so one shared OnClickListener can tell the
	 * two buttons apart.
	 */
	public int getLeftId() {
		return ibTitleLeft.getId();
	}
	
	public int getRightId() {
		return ibTitleRight.getId();
	}
	
	public void setLeftClickListener(View.OnClickListener listener) {
		setClickListener(listener, ibTitleLeft, drawableLeft);
	}
	
	public void setRightClickListener(View.OnClickListener listener) {
		setClickListener(listener, ibTitleRight, drawableRight);
	}
	
	// Only buttons that show an icon get the listener
	private void setClickListener(View.OnClickListener listener, ImageButton imageButton, Drawable drawable) {
		// The check uses the drawable captured in init, not the button's current image. A title
		// declared with only a left icon therefore ignores setRightClickListener.
		if (drawable != null) {
			imageButton.setOnClickListener(listener);
		}
	}
	
	public void setTitleText(String text){
		tvTitleText.setText(text);
	}
}
