/*
 * Shows the personal tax menu as a grid whose cells come from the parallel itemImages and
 * itemNames arrays, each with one entry. A tap within itemNames stores its index in position and
 * passes it to pageChange. For index 0, pageChange opens GsWszmCxActivity when NstApp.zrrInfo is
 * set and GsLoginActivity otherwise. A successful REQUEST_CODE_LOGIN result replays pageChange
 * with the stored position. The unread-notice and pending-count helpers write their numbers to
 * ConfigTools and onto the adapter, then refresh the grid.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.adapter.CommonGridAdapter;
import com.zalneno.mobile.tax.nst.model.NotNoticeNumInfo;
import com.zalneno.mobile.tax.nst.model.TaxNotifyCountResult;
import com.zalneno.mobile.tax.nst.service.NoticeService;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人办税界面
 * 
 */
@ActivityDesc(value="个人办税主页面")
public class TaxGrbsActivity extends BaseActivity {

    private static final int REQUEST_CODE_LOGIN = 101;
    private CommonGridAdapter adapter;
    private GridView taxMainGridview;
    private TitleView taxMainTitle;
    /**
     * Paired with itemNames by position when both are passed to CommonGridAdapter; the click
     * handler bounds taps by itemNames.length.
     */
    private int[] itemImages = { R.drawable.knowledge_grid_gszxsb_img };
    private int[] itemNames = { R.string.public_main_gscx_text};
    /**
     * Count last read back from ConfigTools under NoticeService.UNREAD_NOTICE_NUM.
     */
    private int unreadNum;
    
    
    List<HashMap<String,Object>> dataList = new ArrayList<HashMap<String,Object>>();
    
    /**
     * Index of the last tapped cell; it starts at 3, a value pageChange has no case for, so a
     * login result before any tap opens nothing.
     */
    int position = 3;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.tax_grbs_activity);
    	
    	init();
    }
    
    /**
     * Sends the request only when NstApp.nsrInfo is set. A successful non-empty total is parsed,
     * saved under NoticeService.UNREAD_NOTICE_NUM and then read back by refreshUnread; a
     * non-numeric total throws NumberFormatException.
     */
    private void queryTaxNotifyUnreadNum(){
         Map<String, Object> param = new HashMap<String, Object>();
         if(NstApp.nsrInfo != null){
             param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
             new LogicTask<TaxNotifyCountResult>(new LogicCallback<TaxNotifyCountResult>() {
                
                @Override
                public void onComplete(TaxNotifyCountResult result) {
                    if(result != null && !result.hasException()){
                        String total = result.getTotal(); 
                        if(!StringUtil.isEmpty(total)){
                            unreadNum = Integer.parseInt(total);
                            ConfigTools.setConfigValue(NoticeService.UNREAD_NOTICE_NUM, unreadNum, true);
                            refreshUnread();
                        }
                    }
                }
            }, this, false, false).execute(new Request(NstApp.url, "mobiletztx", "getWdtxNum", param));
        }
    }
    
    private void refreshUnread(){
        // Reads the stored count rather than the field, defaulting to 0 when nothing is stored.
        unreadNum = ConfigTools.getConfigValue(NoticeService.UNREAD_NOTICE_NUM, 0, true);
        adapter.setUnreadNum(unreadNum);
        adapter.notifyDataSetChanged(); 
    }
    
    private void init() {
        taxMainTitle = (TitleView) findViewById(R.id.taxMainTitleByGrbs);
        taxMainGridview = (GridView) findViewById(R.id.taxMainGridviewByGrbs);
        
        adapter = new CommonGridAdapter(this, itemImages, itemNames);
        taxMainGridview.setAdapter(adapter);
        taxMainGridview.setOnItemClickListener(new ItemClickListener());
        //屏幕高度不超过800时，调节GridView的高度。
        //大尺寸手机保持原来的样子 
        WindowManager windowManager = getWindowManager();  
        Display display = windowManager.getDefaultDisplay();   
        // Shrinks the grid to the screen height minus UIUtil.dip2px(this, 140). For example, an
        // 800-pixel screen where that call returns 210 gets a 590-pixel grid; taller screens keep
        // the layout height.
        if(display.getHeight()<=800){
            ViewGroup.LayoutParams lp=taxMainGridview.getLayoutParams();
            lp.height = display.getHeight()-UIUtil.dip2px(this, 140);
            taxMainGridview.setLayoutParams(lp);
        }
        taxMainTitle.setLeftClickListener(this);
    }
    
    /**
     * Each count is applied only when its string is non-empty; it is set on the adapter and also
     * stored under the key of the screen it belongs to, and one notifyDataSetChanged covers both.
     */
    private void updatePage(NotNoticeNumInfo result) {
        if (result != null) {
            if(!StringUtil.isEmpty(result.getWSBXX_COUNT())){
                int notDecleNum = Integer.parseInt(result.getWSBXX_COUNT());
                adapter.setNotDecleNum(notDecleNum);
                ConfigTools.setConfigValue(TaxNotDeclareCollectActivity.CACHE_KEY_NOTDECLE_NUM, notDecleNum, true);
            }
            if(!StringUtil.isEmpty(result.getWJKXX_COUNT())){
                int arrearsNum = Integer.parseInt(result.getWJKXX_COUNT());
                adapter.setArrearsNum(arrearsNum);
                ConfigTools.setConfigValue(TaxArrearsActivity.CACHE_KEY_NUM, arrearsNum, true);
            }
            
            adapter.notifyDataSetChanged(); 
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Replays the stored position rather than reading the result Intent, which is not used.
    	if(requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK){
    		pageChange(position);
    	}
    }
    
    private void pageChange(int pos){

    	switch (pos) {
    	case 0:
    	    // Index 0 checks NstApp.zrrInfo: if it is set the user goes straight to the query
    	    // screen, and if it is null GsLoginActivity opens first.
    	    if(NstApp.zrrInfo!=null){
    			Intent gscxIntent = new Intent(this, GsWszmCxActivity.class);
    			startActivity(gscxIntent);
    		}else{
    			Intent in = new Intent(this, GsLoginActivity.class);
    			startActivity(in);
    		}
		    break;
    	default:
    		break;
    	}
    }
    
    class ItemClickListener implements OnItemClickListener {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int pos, long id) {
            // Taps at an index of itemNames.length or more are ignored and leave position
            // unchanged.
            if(pos<itemNames.length){
            	position = pos;
            	pageChange(position);
            }
        }
    }
}
