/*
 * Shows the public service home screen: a two-cell grid that CommonGridAdapter builds from paired
 * image and name arrays, where tapping a cell opens another activity. init connects both title bar
 * buttons to this activity. On short displays it also shrinks the grid to fit below the title.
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
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ActivityDesc("公众服务主页面")
public class PublicAdvisoryActivity  extends BaseActivity{
	private TitleView ttlAdvisory;
	private GridView publicMainGridview;
	private BaseAdapter adapter;
	
	 /**
	  * itemImages and itemNames are read together by position, so both arrays must keep the same
	  * length and order.
	  */
	 private int [] itemImages = {R.drawable.tax_grid_consult_text,
			 R.drawable.tax_grid_consult_text};				 
	 private int [] itemNames={R.string.tax_new_consult_yw,
			 R.string.tax_new_consult_js};				 
	
	
	
	List<HashMap<String,Object>> dataList					 
	 	=new ArrayList<HashMap<String,Object>>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_advisory_main);
		init();
	}
	
	private void init(){
		ttlAdvisory = (TitleView) findViewById(R.id.publicMainTitle);
		ttlAdvisory.setLeftClickListener(this);
		ttlAdvisory.setRightClickListener(this);
		publicMainGridview=(GridView) findViewById(R.id.publicMainGridview);
		adapter=new CommonGridAdapter(PublicAdvisoryActivity.this,itemImages,itemNames);
		publicMainGridview.setAdapter(adapter);
		publicMainGridview.setOnItemClickListener(new ItemClickListener());
		WindowManager manager=getWindowManager();
	    Display display=manager.getDefaultDisplay();
		// Only displays 800 pixels high or less get a fixed grid height: the screen height minus
		// UIUtil.dip2px(this, 140). For example, a 1280-pixel display keeps the layout's own
		// height.
		if(display.getHeight()<=800){
			ViewGroup.LayoutParams params=publicMainGridview.getLayoutParams();
			params.height=display.getHeight()-UIUtil.dip2px(this, 140);
			publicMainGridview.setLayoutParams(params);
		
		}
	}
	
	
	class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// Positions beyond the named items are ignored; with two names, only 0 and 1 pass.
			if(pos<itemNames.length){
				
				// Position 0 opens PublicAdvisoryywActivity and position 1 opens
				// TaxAdvisoryActivity. A new cell needs a case here as well as entries in both
				// arrays.
				switch(pos){
		 			case 0 :;				//业务咨询
		 					Intent advisoryywIntent = new Intent(PublicAdvisoryActivity.this, PublicAdvisoryywActivity.class);
		 					startActivity(advisoryywIntent);
		 					break;
		 			case 1 :;
		 					Intent advisoryjsIntent = new Intent(PublicAdvisoryActivity.this, TaxAdvisoryActivity.class);
							startActivity(advisoryjsIntent);
		 					break;
		 			
		 		}
				
			}
		}
		
	}
}
