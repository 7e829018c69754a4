/*
 * Lays out a seven-column grid whose height fits exactly six rows of square cells sized from the
 * screen width, with 1-pixel gaps that let the grey background show through as grid lines.
 */
package com.zalneno.mobile.tax.nst.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;

public class CalendarGridView extends GridView {
	public CalendarGridView(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException, because the
		// display size is read from its window manager.
		WindowManager wm = ((Activity) context).getWindowManager();
		Display display = wm.getDefaultDisplay();

		this.setNumColumns(7);
		this.setGravity(Gravity.CENTER);
		// An empty ColorDrawable as selector stops the usual highlight from being drawn over a
		// touched cell.
		this.setSelector(new ColorDrawable());
		this.setVerticalSpacing(1);
		this.setHorizontalSpacing(1);
		this.setBackgroundColor(0xffdadada);
		// For a 1080-pixel-wide display, each cell is 154 wide, so 7 cells take 1078 and 2 pixels
		// are left over; 1 pixel goes to the left padding and the height becomes 2 + 154 * 6 =
		// 926.
		int childWidth = display.getWidth() / 7;
		int childHeight = childWidth;
		int padding = display.getWidth() - childWidth * 7;
		this.setPadding(padding / 2, 0, 0, 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, padding + childHeight * 6);
		this.setLayoutParams(params);
	}

}
