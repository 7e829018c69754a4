/*
 * Lists the taxpayer's property records in a paged pull-to-refresh list, showing a cached copy
 * first and then the server's pages. On creation, initData loads the JSON cache kept for each
 * taxpayer PK, with its total forced to "0" so load-more stays hidden, and then requests page 1.
 * The callback appends each returned page to dataList, the list the adapter wraps. isFistLoad
 * makes the first server reply replace the list and overwrite the cache, and reload does the same
 * for pull-down refreshes. On a session timeout the callback opens LoginActivity, and
 * onActivityResult repeats page 1 or the remembered page.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.adapter.TaxEnterpriseFcAdapter;
import com.zalneno.mobile.tax.nst.model.FangChanInfo;
import com.zalneno.mobile.tax.nst.model.FangChanList;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *<br/>Description:企业信息房产界面
 */
@ActivityDesc("企业信息房产界面")
public class TaxEnterpriseFCActivity extends BaseActivity implements AdapterView.OnItemClickListener,HeadUpdateListView.OnRefreshListener{
	public final static String TAG=TaxEnterpriseFCActivity.class.getSimpleName();
	/**
	 * The cache entry is stored under this class-based key together with the taxpayer PK, so each
	 * taxpayer has a separate cached list.
	 */
	private final static String CACHE_KEY = TaxEnterpriseFCActivity.class.getName()+".ENTERPRISE_FC_LIST";
	private static final int REQUEST_CODE_FC_LOGIN =818;
	
	private HeadUpdateListView lvTaxEtprsFCList;
	private BaseAdapter adapter;
	private TextView tvFcNoData;
	private List<FangChanInfo> dataList=new ArrayList<FangChanInfo>();
	private boolean reload=false;
	/**
	 * Stays true until the first successful server reply, which then replaces whatever the cache
	 * showed.
	 */
	private boolean isFistLoad=true;
	/**标示是否远程获取过数据*/
	private boolean hadLoadRemoteData=false;
	private int currentPageNum=1;
	
	private static final String SERVICE="SbzsService";
	private static final String METHOD="getFcdjxx";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_enterprise_fc_activity);
		
		EventUtil.postEvent(this, "30404");
		
		init();
	}
	
	protected void init(){
		tvFcNoData=(TextView) findViewById(R.id.tvFcNoData);
		lvTaxEtprsFCList=(HeadUpdateListView) findViewById(R.id.lvTaxEtprsFCList);
		
		adapter = new TaxEnterpriseFcAdapter(this, dataList);
		lvTaxEtprsFCList.setAdapter(adapter);
		// The header's last-updated text comes from the cache's saved date, with the current time
		// as the default, formatted as year, month, day, hour and minute.
		lvTaxEtprsFCList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm", true));
		lvTaxEtprsFCList.setOnItemClickListener(this);
		lvTaxEtprsFCList.setOnRefreshListener(this);
		
		initData();
	}
	
	private void initData(){
		//加载缓存，但是不显示加载更多
		loadCache(false);
		//请求服务器数据
		requestServer(1, app.pageSize);
	}
	
	private void loadCache(boolean canShowLoadMore){
		// When nothing is cached the value is empty and the list is left as it is.
		String json=ConfigTools.getConfigValue(CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
		if(!StringUtil.isEmpty(json)){
			FangChanList result=new Gson().fromJson(json, FangChanList.class);
			if(result!=null){
				// The list is cleared first, so the cached page replaces the rows instead of being
				// added after them.
				dataList.clear();
				//不显示加载更多的时候，把加载更多功能屏蔽掉
				if(canShowLoadMore==false){
					//总数量设置为0，则不显示加载更多按钮
					result.setTotal("0");
				}
				updateList(result);
			}
		}
	}
	
	/**
	 * 从缓存中加载房产信息
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(hadLoadRemoteData&&isFistLoad){
			loadCache(true);
		}
	}

	private void requestServer(int pageNum,int pageSize){
		tvFcNoData.setVisibility(View.GONE);
		
		// Stored before sending so a retry after login can request the same page.
		currentPageNum=pageNum;
		Map<String, Object> param=new HashMap<String, Object>();
		if(NstApp.nsrInfo!=null){
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		}
		param.put("pageSize", pageSize+"");
		param.put("pageNo", pageNum+"");
		
		LogicTask task=new LogicTask(callback, this,lvTaxEtprsFCList);
		task.execute(new Request(app.url,SERVICE, METHOD, param));
	}
	
	LogicCallback<FangChanList> callback=new LogicCallback<FangChanList>() {

		@Override
		public void onComplete(FangChanList result) {
			
			if(result!=null){
				if(result.hasException()){
					DialogUtil.alert(TaxEnterpriseFCActivity.this, result.getRtnMsg());
					return;
				}
				//重新登录
				if(result.hasSessionTimeout()){
					Intent in=new Intent(TaxEnterpriseFCActivity.this, LoginActivity.class);
					startActivityForResult(in, REQUEST_CODE_FC_LOGIN);
					return;
				}
				// A pull-down reply replaces the list and becomes the new cache. If this is also
				// the first load, the second clear below changes nothing.
				if(reload){
					dataList.clear();
					ConfigTools.setConfigValue(CACHE_KEY,new Gson().toJson(result) , NstApp.nsrInfo.getPK(), true);
				}
				
				if(isFistLoad==true){
					isFistLoad=false;
					//清空缓存再重新更新
					dataList.clear();
					ConfigTools.setConfigValue(CACHE_KEY,new Gson().toJson(result) , NstApp.nsrInfo.getPK(), true);
				}
				
				// An empty page leaves dataList unchanged and shows the no-data text only if it is empty.
				if(result.getList().size()>0){
					tvFcNoData.setVisibility(View.GONE);
					// The reply's total is passed on through updateList, and that total decides
					// whether the list offers load-more.
					updateList(result);
				}else{
					tvFcNoData.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
    /**
     * 更新列表
     * @param result
     */
	private void updateList(FangChanList result){
		if(result!=null&&result.getList()!=null){
			dataList.addAll(result.getList());
			adapter.notifyDataSetChanged();
			// The total controls the load-more control; the cache path sets it to "0" so that
			// control stays hidden.
			lvTaxEtprsFCList.refreshLoadMoreState(result.getTotal());
		}
	}

	@Override
	public void onRefresh() {
		//刷新，默认从第一页开始
		requestServer(1, app.pageSize);
	}

	@Override
	public void onRefresh(int currentPage, int pageSize,boolean isDown) {
		//上拉加载更多
		LogUtils.d(this, TAG, "下拉刷新分页获取操作:currentPage="+currentPage+"pageSize="+pageSize);
		// isDown is true for a pull-down, which makes the callback replace the list and rewrite
		// the cache.
		this.reload=isDown;
		requestServer(currentPage, pageSize);
	}

	/**
	 * listview条目点击监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent(this, TaxEnterpriseFCDetailActivity.class);
		// Position 0 is the header row, so the record sits at position-1. The record is sent with
		// its money fields formatted with thousands separators, under the "info" key that the
		// detail screen reads.
		intent.putExtra("info", dataList.get(position-1).convertMoneyToThousandSeperate());
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//未登录
		if(requestCode==REQUEST_CODE_FC_LOGIN&&resultCode==RESULT_OK){
			//reload == true:进行的是下拉时的重新登录
			//reload == false:上拉时的重新登录
			if(reload){
				requestServer(1, app.pageSize);
			}else{
				requestServer(currentPageNum, app.pageSize);
			}
		}
	}
}
