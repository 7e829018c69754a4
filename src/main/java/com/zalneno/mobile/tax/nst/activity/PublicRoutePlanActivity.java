/*
 * Plans a driving or transit route with the Baidu map search from the device's last known position
 * to a destination given in the Intent. onCreate builds the end node from the extras, centres the
 * map on it when both coordinates are present and binds an MKSearch to this Activity. Each of the
 * two route buttons builds a start node from the typed text and current location and starts a
 * search; the result comes back in onGetRouteResult, which draws the route on the map and shows
 * its length in a toast.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mapapi.map.GeoPoint;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.widget.TitleView;

/**
 * 路线规划：终点为传入的办税地点（extras destination、destination_lat/destination_lon，
 * 单位百万分之一度，-1 或缺省表示没有坐标），起点为当前位置，驾车或公交方案显示在地图上。
 */
@ActivityDesc("路线规划")
public class PublicRoutePlanActivity extends BaseActivity implements MKSearchListener {

	private TitleView ttlRoutPlan;
	private EditText start;
	private EditText end;
	private MapView bmapView;
	private MKSearch search;
	/**
	 * Built once in onCreate and reused by every search.
	 */
	private MKPlanNode endNode = new MKPlanNode();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_route_plan_activity);
		ttlRoutPlan = (TitleView) findViewById(R.id.ttlRoutPlan);
		ttlRoutPlan.setLeftClickListener(this);
		start = (EditText) findViewById(R.id.start);
		end = (EditText) findViewById(R.id.end);
		((Button) findViewById(R.id.drive)).setOnClickListener(this);
		((Button) findViewById(R.id.transit)).setOnClickListener(this);
		bmapView = (MapView) findViewById(R.id.bmapView);

		Intent intent = getIntent();
		// A missing extra leaves the name null, and the end field is then empty.
		endNode.name = intent.getStringExtra("destination");
		int lat = intent.getIntExtra("destination_lat", -1);
		int lon = intent.getIntExtra("destination_lon", -1);
		// Both coordinates must be present; if either is missing the end node has only its name.
		if (lat != -1 && lon != -1) {
			// GeoPoint takes integer micro-degrees, matching the extras' unit.
			endNode.pt = new GeoPoint(lat, lon);
			bmapView.setCenter(endNode.pt);
		}
		end.setText(endNode.name);
		search = new MKSearch();
		// Results are delivered to this Activity's MKSearchListener methods.
		search.init(app.mBMapManager, this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.drive || view.getId() == R.id.transit) {
			MKPlanNode startNode = new MKPlanNode();
			// An empty start field is sent under the label "我的位置" together with the current
			// position.
			startNode.name = StringUtil.isEmpty(start.getText().toString()) ? "我的位置" : start.getText().toString();
			// May be null when no provider has a last known fix.
			startNode.pt = myLocation();
			if (view.getId() == R.id.drive) {
				search.drivingSearch("", startNode, endNode);
			} else {
				search.transitSearch("", startNode, endNode);
			}
		} else {
			// Other clicks, such as the title bar's left button, go to the base Activity.
			super.onClick(view);
		}
	}

	public void onGetRouteResult(MKRoute route, int error) {
		// Both a non-zero error code and a missing route end up here, with the same toast.
		if (error != 0 || route == null) {
			DialogUtil.toast(this, "未找到路线，请确认已开启定位");
			return;
		}
		bmapView.setRoute(route);
		// The distance is divided by 1000 and shown with one decimal: 12345 gives 12.345, shown as
		// "12.3".
		DialogUtil.toast(this, "全程约" + String.format("%.1f", route.getDistance() / 1000f) + "公里");
	}

	/** 当前位置，取不到时为 null */
	private GeoPoint myLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// GPS is preferred; the network fix is only used when GPS has none.
			Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (l == null) {
				l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			// Degrees are scaled to micro-degrees and truncated: 30.5 becomes 30500000.
			return l == null ? null : new GeoPoint((int) (l.getLatitude() * 1E6), (int) (l.getLongitude() * 1E6));
		} catch (SecurityException e) {
			return null;
		}
	}
}
