/*
 * Builds a labelled text-entry row from the widget_edittext_view layout and configures it once, in
 * the constructor, from XML attributes: required marker, max length, editability, input mode,
 * label, text, hint and right-hand image button. The integer input mode chosen there also controls
 * later calls. It decides the money formatting on focus change and in getEditMiddleText. It
 * decides whether setDateClickListenner has any effect and whether setClickEditTextFocusEnd
 * installs a focus listener. Callers then read or replace the middle text and attach listeners
 * through the public methods.
 */
package com.zalneno.mobile.tax.nst.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.tax.nst.R;

// list text edit
public class EditView extends LinearLayout {

	/**
	 * Values of the XML input-mode attribute, compared against inputType in init; the two
	 * NUMBER_TYPE_ constants are instead arguments to numberRequire.
	 */
	private static final int NONE = -1;
	private static final int NUMBER = 0;
	private static final int PASSWORD = 1;
	private static final int VERIFICATION_CODE = 2;
	private static final int MONEY = 3;
	private static final int DATE = 4;
	private static final int NUMBER_TYPE_VERIFICATION_CODE = 0;
	private static final int NUMBER_TYPE_NUMBER = 1;
	private Context context;

	/**
	 * Public and kept in step with the visibility of the red required marker by init and
	 * setRequirable.
	 */
	public boolean requirable = false;
	private TextView tvRrequirable;
	private TextView tvEditLeft;
	private EditText etEditMiddle;
	private ImageButton ibEditRight;
	private Drawable drawableRight;

	/**
	 * Stays NONE when the attribute is absent, in which case none of the input-mode branches in
	 * init apply.
	 */
	private int inputType = NONE;

	public EditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		View editView = LayoutInflater.from(context).inflate(
				R.layout.widget_edittext_view, null);

		tvRrequirable = (TextView) editView.findViewById(R.id.tvRrequirable);
		tvEditLeft = (TextView) editView.findViewById(R.id.tvEditLeft);
		etEditMiddle = (EditText) editView.findViewById(R.id.etEditMiddle);
		ibEditRight = (ImageButton) editView.findViewById(R.id.ibEditRight);

		// The integer arguments to the getters below are positions within the R.styleable.EditView
		// array, so they depend on the order of attributes in that styleable.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.EditView);

		boolean requirable = a.getBoolean(0,
				false);
		boolean editable = a.getBoolean(1, true);
		String labelLeft = a.getString(4);
		String editText = a.getString(3);
		this.drawableRight = a.getDrawable(5);

		inputType = a.getInteger(9, NONE);

		String hintStr = a.getString(6);
		int hintColor = a.getColor(7,
				0xffaaaaaa);

		Integer color_middle = a.getInteger(2,
				context.getResources().getColor(R.color.black));
		// Zero, the default, means no length limit is installed.
		Integer max_length = a.getInteger(8, 0);

		// required marker
		if (requirable) {
			tvRrequirable.setVisibility(VISIBLE);
			this.requirable = true;
		} else {
			tvRrequirable.setVisibility(GONE);
			this.requirable = false;
		}

		if (max_length > 0) {
			editLength(max_length);
		}
		etEditMiddle.setEnabled(editable);
		// An inputType of 0 matches this first branch, because NUMBER_TYPE_VERIFICATION_CODE is
		// also 0, and gets the decimal-number key listener.
		if (inputType == NUMBER_TYPE_VERIFICATION_CODE) {
			numberRequire(NUMBER_TYPE_NUMBER);
		} else if (inputType == PASSWORD) {
			etEditMiddle.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (inputType == VERIFICATION_CODE) {
			numberRequire(NUMBER_TYPE_VERIFICATION_CODE);
		} else if (inputType == MONEY) {
			numberRequire(NUMBER_TYPE_NUMBER);
			// In money mode, losing focus rewrites the text through StringUtil.getPrice and
			// gaining focus rewrites it through getNormalPrice. Empty text is written back
			// unchanged. This is the only focus listener the money mode gets, and
			// setClickEditTextFocusEnd avoids replacing it.
			etEditMiddle.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (v instanceof EditText) {
						EditText et = (EditText) v;
						String sMoney = et.getText().toString();
						if (!StringUtil.isEmpty(sMoney)) {
							if (!hasFocus) {
								sMoney = StringUtil.getPrice(sMoney.trim());
							} else {
								sMoney = StringUtil.getNormalPrice(sMoney.trim());
							}
						}
						et.setText(sMoney);
					}
				}
            });
		} else if (inputType == DATE) {
			// In date mode the field cannot take focus or show a cursor, so the keyboard never
			// opens; input is expected to come through the listener given to
			// setDateClickListenner.
			etEditMiddle.setCursorVisible(false);
			etEditMiddle.setFocusable(false);
			etEditMiddle.setFocusableInTouchMode(false);
		}
		tvEditLeft.setText(labelLeft);
		etEditMiddle.setText(editText);
		etEditMiddle.setHint(hintStr);
		etEditMiddle.setHintTextColor(hintColor);
		etEditMiddle.setTextColor(color_middle);
		ibEditRight.setImageDrawable(drawableRight);

		// Recycled only after every attribute has been read; the TypedArray must not be used after
		// this.
		a.recycle();

		// The View constructor has already applied any android:tag from XML, so the inner EditText
		// carries the same tag as this row.
		etEditMiddle.setTag(this.getTag());

		this.addView(editView);
	}

	// length filter
	private void editLength(int length) {
		// setFilters replaces any existing filters. The first filter returns null, which accepts
		// input unchanged; the LengthFilter then caps the text at the given length.
		etEditMiddle.setFilters(new InputFilter[] { new InputFilter() {
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				return null;
			}
		}, new InputFilter.LengthFilter(length) });
	}

	private void numberRequire(final int type) {
		// Only digits and '.' are accepted. NUMBER_TYPE_NUMBER reports a decimal TYPE_CLASS_NUMBER to the
		// keyboard, the other type TYPE_CLASS_NUMBER.
		etEditMiddle.setKeyListener(new NumberKeyListener() {
			@Override
			public int getInputType() {
				return type == NUMBER_TYPE_NUMBER ? InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL
						: InputType.TYPE_CLASS_NUMBER;
			}

			protected char[] getAcceptedChars() {
				char[] numberChars = { '0', '1', '2', '3', '4', '5', '6', '7',
						'8', '9', '.' };
				return numberChars;
			}
		});
	}

	public void setRightDrawable(Drawable drawable) {
		ibEditRight.setImageDrawable(drawable);
	}

	public void setRightBitmap(Bitmap bm) {
		ibEditRight.setImageBitmap(bm);
	}

	public void setFocusedMiddleText()
	{
		etEditMiddle.requestFocus();
	}

	/**
	 * Moves the cursor after the last character; an EditText's text is normally an Editable, which
	 * is Spannable, so the selection can be set on it.
	 */
	public void setFocusedOnTextEnd()
	{
		etEditMiddle.requestFocus();
		CharSequence cs = etEditMiddle.getText();
		if (cs instanceof Spannable) {
			Spannable spann = (Spannable)cs;
			Selection.setSelection(spann, cs.length());
		}
	}

	/**
	 * str must not be null, since it is trimmed before being set.
	 */
	public void setEditMiddleText(String str) {
		etEditMiddle.setText(str.trim());
	}

	public void setEditMiddleText(int rId) {
		etEditMiddle.setText(context.getResources().getString(rId));
	}

	public void setEditMiddleHintText(String str){
		etEditMiddle.setHint(str.trim());
	}

	/**
	 * In money mode with non-empty text, the untrimmed text goes through getNormalPrice; in every
	 * other case the trimmed text is returned.
	 */
	public String getEditMiddleText() {
		return inputType == MONEY && !StringUtil.isEmpty(etEditMiddle.getText()) 
				? StringUtil.getNormalPrice(etEditMiddle.getText().toString()) : 
					etEditMiddle.getText().toString().trim();
	}

	/**
	 * Turns off both typing and clicks on the right-hand button, so a date or picker row can be
	 * locked as a whole.
	 */
	public void setEnabledMiddle(boolean isEnabled) {
		etEditMiddle.setEnabled(isEnabled);
		ibEditRight.setClickable(isEnabled);
	}

	public void setRequirable(boolean flag) {
		if (flag) {
			tvRrequirable.setVisibility(VISIBLE);
			requirable = true;
		} else {
			tvRrequirable.setVisibility(GONE);
			requirable = false;
		}
	}

	public boolean getRequireWritable() {
		return requirable;
	}

	public ImageButton getRightImageButton(){
		return ibEditRight;
	}

	public void setRightClickListener(OnClickListener l) {
		setClickListener(l, ibEditRight, drawableRight);
	}

	/**
	 * The listener is attached only if an image came from the XML attribute; setRightDrawable and
	 * setRightBitmap do not update drawableRight, so an image set later does not enable the
	 * listener.
	 */
	private void setClickListener(OnClickListener l, ImageButton btn,
			Drawable drawable) {
		if (drawable != null) {
			btn.setOnClickListener(l);
		}
	}

	public void setTextChangedListener(TextWatcher textWatcher) {
		etEditMiddle.addTextChangedListener(textWatcher);
	}

	/**
	 * Ignored unless the row was declared in date mode, where the field itself is not focusable
	 * and clicks are the way to react.
	 */
	public void setDateClickListenner(OnClickListener l) {
		if (inputType == DATE) {
			etEditMiddle.setOnClickListener(l);
		}
	}

	/**
	 * Moves the cursor to the end on each click and on gaining focus. The focus part is skipped in
	 * money mode because a view holds one focus listener, and setting one here would drop the
	 * price formatting.
	 */
	public void setClickEditTextFocusEnd(){
		etEditMiddle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setFocusedOnTextEnd();
			}
		});
		if (inputType != MONEY) {
			etEditMiddle.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						setFocusedOnTextEnd();
					}
				}
			});
		}
	}

	public void setActionListener(TextView.OnEditorActionListener al){
		etEditMiddle.setOnEditorActionListener(al);
	}

	/**
	 * The empty click listener replaces any click listener set earlier, such as one from
	 * setDateClickListenner or setClickEditTextFocusEnd.
	 */
	public void setEditorFocus(){
		etEditMiddle.requestFocus();
		etEditMiddle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
}
