/*
 * Stand-in for the Baidu map SDK's map view (a map renderer, not obtainable here): it draws no
 * map tiles, only a plain background with the centre and the route given to it, as a line
 * between the route's two ends.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.search.MKRoute;

public class MapView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GeoPoint center;
	private MKRoute route;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
		invalidate();
	}

	public GeoPoint getCenter() {
		return center;
	}

	public void setRoute(MKRoute route) {
		this.route = route;
		invalidate();
	}

	public MKRoute getRoute() {
		return route;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xF0, 0xE0));
		paint.setStrokeWidth(6);
		if (route != null) {
			float w = getWidth(), h = getHeight();
			paint.setColor(Color.BLUE);
			canvas.drawLine(w / 4, h * 3 / 4, w * 3 / 4, h / 4, paint);
			paint.setColor(Color.GREEN);
			canvas.drawCircle(w / 4, h * 3 / 4, 12, paint);
			paint.setColor(Color.RED);
			canvas.drawCircle(w * 3 / 4, h / 4, 12, paint);
		} else if (center != null) {
			paint.setColor(Color.RED);
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, 12, paint);
		}
	}
}
