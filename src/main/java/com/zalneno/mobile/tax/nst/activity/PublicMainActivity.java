/*
 * Public-service home screen: a grid of eleven cells that CommonGridAdapter builds from two
 * parallel arrays of drawable and string ids, where each cell opens a different activity. Tapping
 * a cell goes to ItemClickListener, which chooses the activity by position alone, so the array
 * order and the switch cases must stay in step. On displays 800 pixels high or less, init shortens
 * the grid so it fits below the rest of the layout.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.adapter.CommonGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 公众服务主页面
 * 
 * 
 */
@ActivityDesc("公众服务主页面")
public class PublicMainActivity extends BaseActivity {
	
	private GridView publicMainGridview;
	private BaseAdapter adapter;
	
	/**
	 * Index i here pairs with index i in itemNames and with case i in onItemClick; both arrays
	 * hold eleven ids, so positions run from 0 to 10.
	 */
	private int[] itemImages = {
			R.drawable.public_grid_notice,
			R.drawable.public_grid_calendar,
			R.drawable.public_grid_map,
			R.drawable.public_grid_validate,
			R.drawable.public_grid_traffic,
			R.drawable.public_grid_stamp,
			R.drawable.public_grid_progress,
			R.drawable.public_grid_flow,
			R.drawable.public_grid_compute,
			R.drawable.public_grid_overdue,
			R.drawable.public_grid_fcsjsq,
	};
	
	/**
	 * Its length bounds the positions that onItemClick accepts.
	 */
	private int[] itemNames = {
			R.string.public_grid_notice_text,
			R.string.public_grid_calendar_text,
			R.string.public_grid_map_text,
			R.string.public_grid_validate_text,
			R.string.public_grid_traffic_text,
			R.string.public_grid_stamp_text,
			R.string.public_grid_progress_text,
			R.string.public_grid_flow_text,
			R.string.public_grid_compute_text,
			R.string.public_grid_overdue_text,
			R.string.public_grid_fcsjsq_text
	};
	
	List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>(); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_main_activity);
		init();
	}
	
	private void init(){
		publicMainGridview = (GridView)findViewById(R.id.publicMainGridview);
		// The adapter takes both id arrays, so adding a cell means adding an entry to each array
		// and a matching case.
		adapter = new CommonGridAdapter(this, itemImages,itemNames);
		publicMainGridview.setAdapter(adapter);
		publicMainGridview.setOnItemClickListener(new ItemClickListener());
		
		//小屏手机适屏计算
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Heights are in pixels; if dip2px(140) gives 280, an 800-pixel-high display gets a grid
		// 520 pixels high.
		if(display.getHeight()<=800){
			ViewGroup.LayoutParams lp = publicMainGridview.getLayoutParams();
			lp.height = display.getHeight()-UIUtil.dip2px(this, 140.0F);
			publicMainGridview.setLayoutParams(lp);
		}
	}
	
	/**
	 * A non-static inner class, so it can start activities through PublicMainActivity.this.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// Any position beyond the name array is ignored, so no activity is started for it.
			if(pos < itemNames.length){
				switch (pos) {
					//办税信息公告跳转
					case 0:{
						Intent inNotice = new Intent(PublicMainActivity.this,PublicNoticeActivity.class);
						startActivity(inNotice);
						break;
					}
					//办税日历跳转
					case 1:{
						Intent calendarIntent = new Intent(PublicMainActivity.this,PublicCalendarActivity.class);
						startActivity(calendarIntent);
						break;
					}
					//地图查询跳转
					case 2:{
						Intent taxMapIntent = new Intent(PublicMainActivity.this,PublicTaxMapAreaActivity.class);
						startActivity(taxMapIntent);
						break;
					}
					// Position 3 matches the public_grid_validate icon and text.
					case 3:{
						Intent validateIntent = new Intent(PublicMainActivity.this,PublicValidateActivity.class);
						startActivity(validateIntent);
						break;
					}
					//征收车船税跳转
					case 4:{
						Intent inVehicleBoatTax = new Intent(PublicMainActivity.this,PublicTrafficTaxActivity.class);
						startActivity(inVehicleBoatTax);
						break;
					}
					//征收印花税跳转
					case 5:{
						Intent stampIntent = new Intent(PublicMainActivity.this,PublicStampActivity.class);
						startActivity(stampIntent);
						break;
					}
					//办理进度跳转
					case 6:{
						Intent scheduleIntent = new Intent(PublicMainActivity.this,PublicProgressActivity.class);
						startActivity(scheduleIntent);
						break;
					}
					//大厅流量跳转
					case 7:{
						Intent flowIntent = new Intent(PublicMainActivity.this,PublicFlowAreaActivity.class);
						startActivity(flowIntent);
						break;
					}
					// Position 8 matches the public_grid_compute icon and text.
					case 8:{
						Intent inCompute = new Intent(PublicMainActivity.this,PublicComputeActivity.class);
						startActivity(inCompute);
						break;
					}
					//逾期罚款跳转
					case 9:{
						Intent overdueIntent = new Intent(PublicMainActivity.this,PublicOverdueFineActivity.class);
						startActivity(overdueIntent);
						break;
					}
					// Position 10, the last entry in both arrays, matches public_grid_fcsjsq.
					case 10: {
						Intent fcsIntent = new Intent(PublicMainActivity.this,FCSJSQActivity.class);
						startActivity(fcsIntent);
						break;
					}
				}
			}
		}
	}
	
}
