/*
 * Shows a grid of the tax types that can be declared by phone and opens TaxdeclarationItemActivity
 * for the tapped one. On start it asks the remote service for the declarable types, and
 * zsxmCallback passes them to setItemUI, which rebuilds the parallel itemNames/itemImages/classes
 * arrays and only then attaches the grid and its click listener. A tap stores its index in
 * position. If the user is logged in with a valid session, the binding query runs and its callback
 * opens the item when SFBD is "Y". Otherwise the login screen is started, and a successful return
 * opens the item straight away.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.adapter.CommonGridAdapter;
import com.zalneno.mobile.tax.nst.model.SJSBKSBLXMResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机申报
 */
@ActivityDesc("手机申报")
public class TaxDeclarationActivity extends BaseActivity{
	
	/**
	 * Service/method pairs sent in each Request: the LIST pair is used by validBindMobile to read
	 * the binding flag, and the ZSXM pair is used by getZSXMInfos to read the declarable types.
	 */
	public static final String SERVICE_LIST = "mobilesbjkservice";
	public static final String METHOD_LIST = "getNsrsfbdsj";
	public static final String SERVICE_ZSXM = "mobilesbjkservice";
	public static final String METHOD_ZSXM = "getKsblxdm";
	 
	private TitleView taxDeclarationTitle;
	private GridView taxDeclarationGridview;
	private final String CACHE_KEY = getClass().getName()+ ".SJSB_CACHE";
	/**
	 * Matched in onActivityResult so that only a return from the login screen started here resumes
	 * the tapped item.
	 */
	private static final int REQUEST_CODE_LOGIN = 0x65;
	/**
	 * Reset and set from the SFBD field on every binding response.
	 */
	private boolean hasbanding=false;
	private CommonGridAdapter adapter;
	/**
	 * Last non-null result of the declarable-type query, read by setItemUI.
	 */
	private SJSBKSBLXMResult ksblxinfo;
	private String ksblx_dm;
	/**
	 * Index of the last tapped cell, kept in a field because the item is opened later, from the
	 * login result or the binding callback.
	 */
	int position=0;
	
	/**
	 * Parallel arrays indexed alike: entry i of itemImages, itemNames and classes describe the
	 * same grid cell. setItemUI replaces the three defaults with only the 02/03 types returned by
	 * the server.
	 */
	private int[] itemImages = {
			R.drawable.valuedaddtax1,
			R.drawable.stampduty1,
			R.drawable.businesstaxdeclaration1
	};
	
	private int[] itemNames = {
			R.string.valueAddedTax,
			R.string.stampDuty,
			R.string.businessTax_declaration
	};
	
	private Class[] classes = {
		TaxdeclarationItemActivity.class,
		TaxdeclarationItemActivity.class,
		TaxdeclarationItemActivity.class
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_declaration_activity);
		EventUtil.postEvent(this, "31200");

		init();
	}
	
	private void init() {
		
		taxDeclarationTitle = (TitleView)findViewById(R.id.taxDeclarationTitle);
		taxDeclarationTitle.setLeftClickListener(this);

		// The grid has no adapter until this asynchronous query answers.
		getZSXMInfos();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Opens the remembered cell directly after login, without running the binding query.
		if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            selectTax(position);
        }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		    case R.id.ibTitleLeft:
			    onKeyDown(KeyEvent.KEYCODE_BACK, null);
			    break;

		    default:
			    break;
		}
	} 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
			// Keeps taps inside the current itemNames, which setItemUI may have shortened.
			if(pos<itemNames.length){
				 position=pos;
				Log.d(String.valueOf(position), "这是点击了第"+position+"个");
				//登陆状态查询
				if(NstApp.isLogin && NstApp.isSessionValidate){
					validBindMobile();//手机绑定信息查询
				}else{
					Intent loginIntent = new Intent(TaxDeclarationActivity.this, LoginActivity.class);
                    TaxDeclarationActivity.this.startActivityForResult(loginIntent, REQUEST_CODE_LOGIN);
				}		
			}
		}
	}


    /**
     * Opens the item screen with its display title and a type code. The code is found by matching
     * that title back against the known labels, so the grid needs no separate code array.
     */
    private void selectTax(int pos) {
        if (pos < 0 || pos > classes.length) {
            return;
        }
        Intent notifyIntent = new Intent(this, classes[pos]);
        notifyIntent.putExtra("title", getString(itemNames[pos]));
           // Example: the server returns 03 then 02, so pos 0 holds stampDuty, its title matches
           // the stamp-duty label, and "03" is sent.
           ksblx_dm=getKsblx_dmFromItemName(getString(itemNames[pos]));
    	   notifyIntent.putExtra("ksblx_dm", ksblx_dm);
        startActivity(notifyIntent);
        
    }

	/**
	 * @param itemName
	 * @return java.lang.String
	 * @description 获取申报类型代码
	 */
	private String getKsblx_dmFromItemName(String itemName) {
        // Maps the business-tax label to "01", value-added tax to "02" and stamp duty to "03". Any
        // other title gives "".
        return itemName.equals(getString(R.string.businessTax_declaration)) ? "01"
                     : itemName.equals(getString(R.string.valueAddedTax)) ? "02"
                     : itemName.equals(getString(R.string.stampDuty)) ? "03" : "";
    }


	/**
	 * 手机绑定查询 *
	 */
	private void validBindMobile() {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		LogicTask task = new LogicTask(bingmobile_callback, this);
		task.execute(new Request(app.url, SERVICE_LIST, METHOD_LIST, body));
	}

	 
	/**
	 * A null result does nothing. Any SFBD other than "Y", including null, shows the binding hint
	 * instead of opening the item.
	 */
	LogicCallback<MobileBindResultinfo> bingmobile_callback = new LogicCallback<MobileBindResultinfo>() {

		@Override
		public void onComplete(MobileBindResultinfo result) {
			if (result != null) {
				// Cleared first so that a true from an earlier response cannot carry over.
				hasbanding=false;
				String sfbd =  result.getSFBD();
				if(sfbd!=null && "Y".equals(sfbd)){
					hasbanding=true;
				}
				if(hasbanding){
					selectTax(position);
				}else{
					//提示信息
					DialogUtil.alert(TaxDeclarationActivity.this,getString(R.string.bingmobiletsxx));
				}
			}
		}

	};
	 
	/**
	 * 查询可申报类型
	 */
	private void getZSXMInfos() {
		HashMap<String, Object> dateparam = new HashMap<String, Object>();
		dateparam.put("QD_DM", getString(R.string.qd_dm));
		LogicTask task = new LogicTask(zsxmCallback, this);
		task.execute(new Request(app.url, SERVICE_ZSXM, METHOD_ZSXM, dateparam));
	}

	LogicCallback<SJSBKSBLXMResult> zsxmCallback = new LogicCallback<SJSBKSBLXMResult>() {

		@Override
		public void onComplete(SJSBKSBLXMResult result) {
			// With a null result the grid is never built and no dialog is shown.
			if (result != null) {
				ksblxinfo = result;
			     setItemUI();
			}
		}
	};
	
	/**
	 * @description 手机申报列表的itemUI
	 */
	private void setItemUI() {
		// Runs two passes over ZSXMXX: the first counts the entries with code 02 or 03, and the
		// second fills arrays of exactly that size in response order. Example: codes [01, 03, 02]
		// give realsize 2, itemNames = [stampDuty, valueAddedTax]. A code that appears twice gives
		// two cells.
		int size =ksblxinfo.getZSXMXX().size();
		int realsize = 0;
		//筛选掉01
		if (size>= 0) {
	       for (int i = 0; i < ksblxinfo.getZSXMXX().size(); i++) {
	    	   if(!"01".equals(ksblxinfo.getZSXMXX().get(i).getKsblx_dm())){
	    		   //不是01的
	    		   if("02".equals(ksblxinfo.getZSXMXX().get(i).getKsblx_dm())){
	    			   realsize++;   //先统计02、03的个数
	    		   }
	    		   if("03".equals(ksblxinfo.getZSXMXX().get(i).getKsblx_dm())){
	    			   realsize++;
	    		   }
	    	   }
	    	  
		   }
	    }
		// Replaces the defaults so that ItemClickListener and selectTax index into the filtered
		// list.
		itemNames = new int[realsize];
		itemImages = new int[realsize];
		classes = new Class[realsize];
		//开始设置列表
		int j=0;
		if (realsize > 0) {
	       for (int i = 0; i < ksblxinfo.getZSXMXX().size(); i++) {
	    	   // j only advances on 02/03 entries, so the arrays fill without gaps.
	    	   if("02".equals(ksblxinfo.getZSXMXX().get(i).getKsblx_dm()) || "03".equals(ksblxinfo.getZSXMXX().get(i).getKsblx_dm())){
	    		   if("02".equals(ksblxinfo.getZSXMXX().get(i).getKsblx_dm())){
	    			   itemNames[j] = R.string.valueAddedTax;
	    			   itemImages[j] = R.drawable.valuedaddtax1;
		               classes[j] = TaxdeclarationItemActivity.class;
	    		   }
	    		   if("03".equals(ksblxinfo.getZSXMXX().get(i).getKsblx_dm())){
	    			   itemNames[j] = R.string.stampDuty;
	    			   itemImages[j] = R.drawable.stampduty1;
	 			       classes[j] = TaxdeclarationItemActivity.class;
	    		   }
	    		   j++;
	    	   }
	       }
	        taxDeclarationGridview = (GridView)findViewById(R.id.taxDeclarationGridview);
			adapter = new CommonGridAdapter(this, itemImages, itemNames,2);
			taxDeclarationGridview.setAdapter(adapter);
			// The click listener is attached only here, after the arrays match the server list.
			taxDeclarationGridview.setOnItemClickListener(new ItemClickListener());;	
	    }else{
            // With no 02/03 type, the alert's button closes this screen.
            DialogUtil.alert(this, "没有手机可申报的类型",new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					finish();
				}
            	
            });
	    }		
	}

}
