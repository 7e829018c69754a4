/*
 * Lists the tax offices of one region. The region name and id come from the intent extras set by
 * PublicTaxMapAreaActivity: the name becomes the title, and the id is sent to
 * publicTaxMapService.getOrgListByRegionId. The reply is appended to data, the same list
 * PublicTaxMapAdapter was built with, and the adapter is then told to redraw.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.adapter.PublicTaxMapAdapter;
import com.zalneno.mobile.tax.nst.model.PublicTaxMapInfo;
import com.zalneno.mobile.tax.nst.model.PublicTaxMapResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityDesc(value="办税地图科所列表界面")
public class PublicTaxMapActivity extends BaseActivity{
	
	public static final String DESTINATION = "destination";
	public static final String SELECT_INFO = "select_info";
	public static final String DESTINATION_LAT = "destination_lat";
	public static final String DESTINATION_LON = "destination_lon";
	protected static final String TAG = PublicTaxMapActivity.class.getSimpleName();
	private ListView lvTaxMap;
	private TitleView ttlTaxMap;
	private BaseAdapter adapter;
        private static final String SERVICE_LIST = "publicTaxMapService";
        private static final String METHOD_LIST = "getOrgListByRegionId";
	/**
	 * The adapter keeps this list, so updates must change it in place and call
	 * notifyDataSetChanged rather than replace it.
	 */
	private List<PublicTaxMapInfo> data = new ArrayList<PublicTaxMapInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_tax_map_activity);
		
		EventUtil.postEvent(this, "10302");
		init();
	}

	protected void init() {
		Intent intentExtras = getIntent();
		
		ttlTaxMap = (TitleView) findViewById(R.id.ttlTaxMap);
		lvTaxMap = (ListView) findViewById(R.id.lvTaxMap);
		ttlTaxMap.setLeftClickListener(this);
		adapter = new PublicTaxMapAdapter(this,data);
		lvTaxMap.setAdapter(adapter);
		// "region_name" and "region_id" are the same strings as REGION_NAME and REGION_ID in
		// PublicTaxMapAreaActivity.
		ttlTaxMap.setTitleText(intentExtras.getStringExtra("region_name"));
		// A missing region_id gives null, which is still sent as regionId.
		getData(intentExtras.getStringExtra("region_id"));
	 }

	private void getData(String id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("regionId", id);
                    // The reply reaches callback as a PublicTaxMapResult.
                    new LogicTask(callback, PublicTaxMapActivity.this).execute(new Request(NstApp.url,SERVICE_LIST,METHOD_LIST,params));
	}
	
	LogicCallback<PublicTaxMapResult> callback = new LogicCallback<PublicTaxMapResult>() {
		// A null result, or a null list without an exception, is ignored silently. An exception shows the server message.
		// Otherwise the offices are appended to the existing data.
		public void onComplete(PublicTaxMapResult result){
			if (result == null) 
				return;
			// A null list with an exception falls through, so the server message is still shown.
			if (result.getList()==null && !result.hasException()) {
				return;
			}
			if (result.hasException()) {
				DialogUtil.alert(PublicTaxMapActivity.this, result.getRtnMsg());
			}else{	
				// Results are appended rather than replacing the list, and init makes one request
				// per onCreate, so the list is filled once.
				data.addAll(result.getList());
                adapter.notifyDataSetChanged();
			}
		}
	};
	
}
