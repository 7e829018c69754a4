/*
 * Shows a paged, pull-to-refresh list of invoice-purchase records for the current taxpayer,
 * fetched from the remote "DzswjFpService" / "getFptzxx" call. On create it fills the list from a
 * JSON cache kept per taxpayer PK, then asks for page 1. The shared callback either shows an
 * error, sends the user to log in, or updates listData, which the adapter and the row click
 * handler also read. The first successful response and any reload clear the list and rewrite the
 * cache. Other pages are appended.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.zalneno.mobile.tax.nst.model.TaxInvoicePurchaseResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发票领购列表界面
 * 
 */
@ActivityDesc("发票领购")
public class TaxInvoicePurchaseActivity extends BaseActivity implements AdapterView.OnItemClickListener,HeadUpdateListView.OnRefreshListener {

	protected static final String TAG = PublicNoticeActivity.class.getSimpleName();
	
	/**
	 * The key comes from the runtime class name. It stores both the cached JSON, per taxpayer PK,
	 * and the header's last-updated date.
	 */
	private final String CACHE_KEY = this.getClass().getName() + ".CACHE";
	
	/**
	 * Lets onActivityResult recognise the return from the login screen started by the callback.
	 */
	private static final int REQUEST_CODE_PURCHASE_LOGIN = 804;
	
	private HeadUpdateListView lvList;
	private MyAdapter adapter;
	private List<TaxInvoicePurchaseResult.TaxInvoicePurchaseInfo> listData = new ArrayList<TaxInvoicePurchaseResult.TaxInvoicePurchaseInfo>();
	/**
	 * Set by the two onRefresh methods. When true, a successful response replaces listData and
	 * overwrites the cache.
	 */
	private boolean reload = false;
	private TextView tvInvoiceNoData;
	/**
	 * Cleared by the first successful response, which also drops rows shown from the cache and
	 * stores the fresh result.
	 */
	private boolean isFistLoad = true;
	private boolean hadLoadRemoteData = false;
	
	private	Gson gson = new Gson();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_invoice_info_list);
		EventUtil.postEvent(this, "30303");
		init();
	}

	private void init() {
		tvInvoiceNoData = (TextView) findViewById(R.id.tvInvoiceNoData);
		lvList = (HeadUpdateListView) findViewById(R.id.lvList);
		adapter = new MyAdapter();
		lvList.setAdapter(adapter);

		// The last-updated text uses the same CACHE_KEY as the list cache, formatted as
		// year-month-day hour:minute.
		lvList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY,System.currentTimeMillis(),"yyyy年MM月dd日 HH:mm",true));
		lvList.setOnItemClickListener(this);
		lvList.setOnRefreshListener(this);
		
		initData();
	}
	
	private void initData(){
		// Cached rows show before the network answers. With false, the cached result's total is
		// set to "0" before refreshLoadMoreState sees it.
		loadCache(false);
		
		query(1,app.pageSize);
	}
	
	private void loadCache(boolean canShowLoadMore) {
		// The cache is kept per taxpayer PK, so like query() this checks NstApp.nsrInfo for
		// null.
		if(NstApp.nsrInfo == null){
			return;
		}
		String json = ConfigTools.getConfigValue(CACHE_KEY,"",NstApp.nsrInfo.getPK(),true);
		if(!StringUtil.isEmpty(json)){
			TaxInvoicePurchaseResult result = new Gson().fromJson(json, TaxInvoicePurchaseResult.class);
			
			if(result != null){
				// Clearing makes the cached page replace, not extend, what is shown.
				listData.clear();
				
				if(!canShowLoadMore){
					result.setTotal("0");
				}
				updateList(result);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(hadLoadRemoteData && isFistLoad){  //远程数据加载后，才加载缓存数据
			loadCache(true);
		}
	}
	
	/**
	 * Unlike the check list, a result with a null list still redraws and still passes its total to
	 * refreshLoadMoreState. Only a null result is ignored.
	 */
	private void updateList(TaxInvoicePurchaseResult result) {
		if (result != null) {
			if(result.getList()!=null){
				listData.addAll(result.getList());
			}
			adapter.notifyDataSetChanged();
			lvList.refreshLoadMoreState(result.getTotal());
		}
	}
	
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHold hold = null;
			
			// Rows are inflated only when no recycled view is given, and the view holder in the
			// tag avoids repeated findViewById calls.
			if(convertView == null){
				convertView = View.inflate(TaxInvoicePurchaseActivity.this, R.layout.tax_invoice_purchase_list_item, null);
				hold = new ViewHold();
				hold.tvInvoiceName = (TextView) convertView.findViewById(R.id.tvInvoiceName);
				hold.tvBeginEnd = (TextView) convertView.findViewById(R.id.tvBeginEnd);
				hold.tvPurchaseDate = (TextView) convertView.findViewById(R.id.tvPurchaseDate);
				convertView.setTag(hold);
			}else{
				hold = (ViewHold)convertView.getTag();
			}
			
			hold.tvInvoiceName.setText(listData.get(position).getFP_MC());
			// Two fields are joined with " - ". A null field prints as the text "null", because
			// Java string concatenation does that.
			hold.tvBeginEnd.setText(listData.get(position).getFPQH() + " - "+ listData.get(position).getFPZH());
			hold.tvPurchaseDate.setText(listData.get(position).getLGRQ());
			
			return convertView;
		}
	}
	
	private class ViewHold{
		public TextView tvInvoiceName;
		public TextView tvBeginEnd;
		public TextView tvPurchaseDate;
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(TaxInvoicePurchaseActivity.this,TaxInvoicePurchaseDetailActivity.class);
		// List positions run one ahead of listData. Tapping position 3, for example, opens
		// listData.get(2).
		intent.putExtra("info", listData.get(position-1));
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Pull-down refresh always asks for page 1 and marks the response as a replacement.
		this.reload = true;
		query(1,app.pageSize);
	}

	@Override
	public void onRefresh(int currentPage, int pageSize,boolean reload) {
		// The page request from the list is logged and then sent. Its reload flag comes from the
		// caller.
		LogUtils.d(this, TAG, "下拉刷新分页获取操作:currentPage="+currentPage + "pageSize="+pageSize);
		this.reload = reload;
		query(currentPage,pageSize);
	}
	
private void query(int pageNum,int pageSize) {
		
		// Hidden before each request; the callback shows it again only when a page is empty and
		// listData holds no rows.
		tvInvoiceNoData.setVisibility(View.GONE);
	
		Map<String, Object> param = new HashMap<String, Object>();
		if(NstApp.nsrInfo != null){
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		}
		
		// Page values go into the map as Integers here, while the check list sends them as
		// strings.
		param.put("pageSize", pageSize);
		param.put("pageNo", pageNum);
		
		new LogicTask<TaxInvoicePurchaseResult>(callback, this, lvList).execute(
				new Request(NstApp.url, "DzswjFpService", "getFptzxx", param));
	}
	
	/**
	 * Handles outcomes in order: an error message, then a session timeout leading to login, then a
	 * data update. A null result is ignored.
	 */
	LogicCallback<TaxInvoicePurchaseResult> callback = new LogicCallback<TaxInvoicePurchaseResult>() {
		
		@Override
		public void onComplete(TaxInvoicePurchaseResult result) {
			if (result != null) {
				if (result.hasException()) {
					DialogUtil.alert(TaxInvoicePurchaseActivity.this, result.getRtnMsg());
				} else if(result.hasSessionTimeout()){ //登录过期
					//重定向登陆
					Intent in = new Intent(TaxInvoicePurchaseActivity.this,LoginActivity.class);
					startActivityForResult(in, REQUEST_CODE_PURCHASE_LOGIN);
				} else {
					hadLoadRemoteData = true;
					if ( reload) {
						listData.clear();
						ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result),NstApp.nsrInfo.getPK(),true);
					}
					
					// May run right after the reload branch for the same response. The second
					// clear has no extra effect, and the cache receives the same JSON again.
					if(isFistLoad){
						listData.clear();
						isFistLoad = false;
						ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result),NstApp.nsrInfo.getPK(),true);
					}
					
					// getList() must be non-null here. An empty page shows the no-data text only if
					// listData is empty, and keeps any rows still in it.
					if(result.getList().size()>0){
						tvInvoiceNoData.setVisibility(View.GONE);
						updateList(result);
					}else{
						tvInvoiceNoData.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Page 1 is requested again only when login returns RESULT_OK.
		if(requestCode == REQUEST_CODE_PURCHASE_LOGIN && resultCode == Activity.RESULT_OK){
			query(1,app.pageSize);
		}
    }
}
