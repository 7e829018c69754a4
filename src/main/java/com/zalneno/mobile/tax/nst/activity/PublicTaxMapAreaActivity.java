/*
 * Region picker for the tax-office map. Ten MapOverlayView regions from the layout all report
 * clicks to this activity. A click from a view with id tvCircle reads the region's OverLayInfo
 * from the view's tag and opens PublicTaxMapActivity with its name and id. Any other click,
 * including the title's left button, is left to BaseActivity.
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

@ActivityDesc(value="办税地图区域界面")
public class PublicTaxMapAreaActivity extends BaseActivity implements View.OnClickListener{
	public static final String REGION_NAME = "region_name";
	public static final String REGION_ID = "region_id";
	protected static final String TAG = PublicTaxMapAreaActivity.class.getSimpleName();
	private TitleView ttlTaxMapArea;
	/**
	 * The ten overlay views are kept only so init can attach this activity as their click
	 * listener.
	 */
	private MapOverlayView mov10;
	private MapOverlayView mov9;
	private MapOverlayView mov8;
	private MapOverlayView mov7;
	private MapOverlayView mov6;
	private MapOverlayView mov5;
	private MapOverlayView mov4;
	private MapOverlayView mov3;
	private MapOverlayView mov2;
	private MapOverlayView mov1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_tax_map_area_activity);
		
		EventUtil.postEvent(this, "10301");
		init();
	}

	protected void init() {
		ttlTaxMapArea = (TitleView) findViewById(R.id.ttlTaxMapArea);
		mov1 = (MapOverlayView) findViewById(R.id.mov1);
		mov2 = (MapOverlayView) findViewById(R.id.mov2);
		mov3 = (MapOverlayView) findViewById(R.id.mov3);
		mov4 = (MapOverlayView) findViewById(R.id.mov4);
		mov5 = (MapOverlayView) findViewById(R.id.mov5);
		mov6 = (MapOverlayView) findViewById(R.id.mov6);
		mov7 = (MapOverlayView) findViewById(R.id.mov7);
		mov8 = (MapOverlayView) findViewById(R.id.mov8);
		mov9 = (MapOverlayView) findViewById(R.id.mov9);
		mov10 = (MapOverlayView) findViewById(R.id.mov10);
		
		ttlTaxMapArea.setLeftClickListener(this);
		// Clicks from inside each overlay come back to onClick, which acts only on views whose id
		// is tvCircle.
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
		// BaseActivity handles the click first, which covers the title's left button.
		super.onClick(v);
		if(v.getId() == R.id.tvCircle){
			// The tag must be an OverLayInfo; a null tag would throw once getName is called.
			MapOverlayView.OverLayInfo info = (MapOverlayView.OverLayInfo) v.getTag();
			Intent intent = new Intent(PublicTaxMapAreaActivity.this,PublicTaxMapActivity.class);
			// These keys are the ones PublicTaxMapActivity reads for its title and its request.
			intent.putExtra(REGION_NAME, info.getName());
			intent.putExtra(REGION_ID, info.getId());
			startActivity(intent);
		}
	}
}
