/*
 * Shows a hall-traffic map made of ten MapOverlayView widgets and opens PublicFlowActivity for
 * whichever region circle the user taps. onCreate sets the layout, posts event code 10801 through
 * EventUtil, then calls init, which binds the title bar and overlays and makes this activity their
 * click listener. onClick reads the OverLayInfo stored as the tapped circle's tag and passes its
 * name, id and region code, plus a title looked up in regionMap, to the next screen as extras.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.MapOverlayView;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.HashMap;
import java.util.Map;

@ActivityDesc("大厅流量区域地图")
public class PublicFlowAreaActivity extends BaseActivity implements View.OnClickListener{
	
	protected static final String TAG = PublicFlowAreaActivity.class.getSimpleName();
	private TitleView ttlTaxMapArea;
	/**
	 * One field per overlay, each bound in init to the layout id of the same name (mov1 to
	 * R.id.mov1 and so on).
	 */
	private MapOverlayView mov1,mov2,mov3,mov4,mov5,mov6,mov7,mov8,mov9,mov10;
	/**
	 * Keys for the extras put on the PublicFlowActivity intent in onClick; the receiving screen
	 * must read them under these exact strings.
	 */
	public static final String SWJG_DM = "swjg_dm";
	public static final String TITLE = "title";
	public static final String REGION_NAME = "region_name";
	public static final String REGION_ID = "region_id";
	/**宝安区地方税务局编码**/
	public static final String SWJG_DM_BAOAN = "440306";
	
	/**行政区划代码-行政区划名称*/
	public static Map<String,String> regionMap = null;
	static {
		// Filled once when the class loads and shared by every instance; onClick reads it, keyed
		// by the region code an overlay reports, to pick the next screen's title.
		regionMap = new HashMap<String,String>();
		regionMap.put("440303","罗湖区");
		regionMap.put("440304","福田区");
		regionMap.put("440305","南山区");
		regionMap.put("440306","宝安区地方税务局");
		regionMap.put("440307","龙岗区地方税务局");
		regionMap.put("440308","盐田区");
		regionMap.put("440373","光明新区");
		regionMap.put("440374","坪山新区");
		regionMap.put("440375","龙华新区地方税务局");
		regionMap.put("440376","大鹏新区地方税务局");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_flow_area_activity);
		EventUtil.postEvent(this, "10801");
		init();
	}

	protected void init() {
		ttlTaxMapArea = (TitleView) findViewById(R.id.ttlTaxMapArea);
		mov1 = (MapOverlayView)findViewById(R.id.mov1);
		mov2 = (MapOverlayView)findViewById(R.id.mov2);
		mov3 = (MapOverlayView)findViewById(R.id.mov3);
		mov4 = (MapOverlayView)findViewById(R.id.mov4);
		mov5 = (MapOverlayView)findViewById(R.id.mov5);
		mov6 = (MapOverlayView)findViewById(R.id.mov6);
		mov7 = (MapOverlayView)findViewById(R.id.mov7);
		mov8 = (MapOverlayView)findViewById(R.id.mov8);
		mov9 = (MapOverlayView)findViewById(R.id.mov9);
		mov10 = (MapOverlayView)findViewById(R.id.mov10);
		
		// Left title-button clicks also arrive in onClick, where they fall through to
		// super.onClick because their id is not tvCircle.
		ttlTaxMapArea.setLeftClickListener(this);
		
		// All ten overlays report circle taps to this activity.
		mov1.setWigetClickListenner(this);
		mov2.setWigetClickListenner(this);
		mov3.setWigetClickListenner(this);
		mov4.setWigetClickListenner(this);
		mov5.setWigetClickListenner(this);
		mov6.setWigetClickListenner(this);
		mov7.setWigetClickListenner(this);
		mov8.setWigetClickListenner(this);
		mov9.setWigetClickListenner(this);
		mov10.setWigetClickListenner(this);
	}
	
	@Override
	public void onClick(View v) {
		// Every click goes to the base activity first; only views with id tvCircle get the extra
		// handling below.
		super.onClick(v);
		//点击地图圆点
		if(v.getId() == R.id.tvCircle) {
			// The circle view's tag must hold the OverLayInfo for its region, because the cast and
			// the getters below depend on it.
			MapOverlayView.OverLayInfo overlayInfo = (MapOverlayView.OverLayInfo) v.getTag();
			Intent intent = new Intent(this, PublicFlowActivity.class);
			intent.putExtra(REGION_NAME, overlayInfo.getName());
			intent.putExtra(REGION_ID, overlayInfo.getId());
			intent.putExtra(SWJG_DM, overlayInfo.getXzqh_dm());
			// A region code that has no key in regionMap gives a null TITLE extra; for example,
			// 440306 gives the Bao'an entry.
			intent.putExtra(TITLE, regionMap.get(overlayInfo.getXzqh_dm()));
			startActivity(intent);
		} 
	}
	
	
}
