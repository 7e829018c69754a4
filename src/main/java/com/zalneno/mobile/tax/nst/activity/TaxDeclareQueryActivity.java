/*
 * Pages through declaration records for the date range chosen in the search bar, shows them in a
 * pull-to-refresh list, and opens a detail screen when a row is tapped. A new search and the
 * list's paging callback both end in query, which records the page number and starts a LogicTask.
 * The task's callback appends the returned records to the same list the adapter wraps. The reload
 * flag, set by doSearch or by the list, decides whether that callback first clears the list and
 * updates the no-data text. An expired session opens LoginActivity, and a successful login makes
 * onActivityResult repeat the query from page 1 or from the remembered page.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.adapter.TaxDeclareAdapter;
import com.zalneno.mobile.tax.nst.model.TaxDeclareInfo;
import com.zalneno.mobile.tax.nst.model.TaxDeclareResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.SearchView;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *<br/>Description:申报信息查询
 */
@ActivityDesc("申报信息查询")
public class TaxDeclareQueryActivity extends BaseActivity implements AdapterView.OnItemClickListener, SearchView.SearchListener,HeadUpdateListView.OnRefreshListener{

	protected static final String TAG = TaxDeclareQueryActivity.class.getSimpleName();
	/**跳转到详情界面须传的参数key*/
	public static final String SELECT_OBJ = "select_obj";
	private static final int REQUEST_CODE_DECLR_QUERY_LOGIN =0x351;
	private TextView tvDeclareNoData;
	private TitleView ttlDeclare;
	private SearchView svTime;
	private HeadUpdateListView lvList;
	private TaxDeclareAdapter adapter;
	/**
	 * The adapter is built over this same instance, so it must only be changed in place with clear
	 * and addAll; assigning a new list would leave the adapter showing the old one.
	 */
	private List<TaxDeclareInfo> list =new ArrayList<TaxDeclareInfo>();
	/**
	 * When true, the next successful reply replaces the list instead of appending to it, and
	 * decides whether a retry after login starts again at page 1.
	 */
	private boolean reload=false;
	/**
	 * The page most recently requested, kept so that a retry after login can ask for the same page
	 * again.
	 */
	private int currentPageNum = 1;
	public static final String QUERY_SERVICE="SbzsService";
	public static final String QUERY_METHOD="getYsbxxByDate";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_declare_query_activity);
		
		EventUtil.postEvent(this, "30603");
		
		init();
	}
	
	protected void init(){
		tvDeclareNoData=(TextView) findViewById(R.id.tvDeclareNoData);
		ttlDeclare=(TitleView) findViewById(R.id.ttlDeclare);
		svTime=(SearchView) findViewById(R.id.svTime);
		lvList=(HeadUpdateListView) findViewById(R.id.lvList);
		
		ttlDeclare.setLeftClickListener(this);
		svTime.setSearchListener(this);
		
		adapter = new TaxDeclareAdapter(this, list);
		adapter.hideLine(true);
		lvList.setAdapter(adapter);
		
		lvList.setOnItemClickListener(this);
		lvList.setOnRefreshListener(this);
		
	}
	
	LogicCallback<TaxDeclareResult> callback=new LogicCallback<TaxDeclareResult>() {
		
		@Override
		public void onComplete(TaxDeclareResult result) {
			
			// A null reply is ignored, and an exception is reported before the session check, so a
			// reply flagged with both shows the alert rather than the login screen.
			if(result!=null){
				//出现异常，弹出提示框
				if(result.hasException()){
					DialogUtil.alert(TaxDeclareQueryActivity.this, result.getRtnMsg());
					return;
				}
				//session过期，重新登录
				if(result.hasSessionTimeout()){
					Intent in=new Intent(TaxDeclareQueryActivity.this, LoginActivity.class);
					startActivityForResult(in, REQUEST_CODE_DECLR_QUERY_LOGIN);
					return;
				}
				List<TaxDeclareInfo> resultList = result.getList();
				// A null record list changes nothing, not even on a reload, so the old rows stay
				// on screen.
				if(resultList!=null){
					if(reload){
						list.clear();
						// The no-data text is only set on a reload. Appended pages leave it
						// hidden, because query hid it before sending.
						if(resultList.size()>0){
							tvDeclareNoData.setVisibility(View.GONE);
						}else{
							tvDeclareNoData.setVisibility(View.VISIBLE);
						}
						
					}
					updateList(result);
				}
			}
		}
	};
	
	/**
	 * 查询申报信息
	 * @param pageNum 当前页码
	 * @param pageSize 每页记录
	 * @param startDate 申报开始日期
	 * @param endDate 申报结束日期
	 */
	private void query(int pageNum,int pageSize,String startDate,String endDate){
		
		// This is stored before the request goes out, so onActivityResult can retry exactly this
		// page if the session has expired.
		currentPageNum=pageNum;
		
		tvDeclareNoData.setVisibility(View.GONE);
		
		Map<String, Object> param=new HashMap<String, Object>();
		// Without taxpayer info the taxpayer keys are left out, but the request is still sent with
		// only the dates and the paging values.
		if(NstApp.nsrInfo!=null){
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
			param.put("QX_SWJG_DM",NstApp.nsrInfo.getNSR_SWJG_DM());
			param.put("IS_GS_BH",NstApp.nsrInfo.getIS_GS_BH());
		}
		param.put("SBRQ_Q", startDate);
		param.put("SBRQ_Z", endDate);
		// Paging values are sent as strings; for example, page 2 with size 10 becomes "2" and
		// "10".
		param.put("pageNo", pageNum+"");
		param.put("pageSize", pageSize+"");
		
		LogicTask task=new LogicTask(callback, this, lvList);
		task.execute(new Request(app.url, QUERY_SERVICE, QUERY_METHOD, param));
		
	}
		
	
	/**
	 * 更新本地数据
	 * @param result
	 */
	private void updateList(TaxDeclareResult result){
		if(result!=null&&result.getList()!=null){
			list.addAll(result.getList());
			adapter.notifyDataSetChanged();
			lvList.refreshLoadMoreState();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//未登录
		if(requestCode==REQUEST_CODE_DECLR_QUERY_LOGIN&&resultCode==RESULT_OK){
			// getDates is read as at least two entries: the start date at index 0 and the end date
			// at index 1.
			String dates[] = svTime.getDates();
			
			if(reload){
				query(1,NstApp.pageSize, dates[0], dates[1]);
			}else{
				query(currentPageNum, NstApp.pageSize, dates[0], dates[1]);
			}
		}
	}
	
	/**
	 * 列表中的查询结果中的条目的点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent=new Intent(this, TaxDeclareDetailActivity.class);
		// Position 0 is taken as the list's header row, so a tap at position 3 opens list index 2.
		intent.putExtra(SELECT_OBJ, list.get(position-1));
		startActivity(intent);
	}

	/**
	 * 查询条件中的查询按钮
	 */
	@Override
	public void doSearch(String startDate, String endDate) {
        // The list is emptied even when no query follows, so a "-1" start date leaves an empty
        // list on screen.
        list.clear();
        adapter.notifyDataSetChanged();
        if(!startDate.equals("-1")){
        	// a new search starts the list afresh, as a reload does
        	reload=true;
        	query(1,NstApp.pageSize, startDate, endDate);
        }
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {		
	}
	/**
	 * 上拉加载更多
	 */
	@Override
	public void onRefresh(int currentPage, int pageSize, boolean reload) {
		// The reload flag comes from the list widget, and the query uses NstApp.pageSize rather
		// than the pageSize passed in.
		this.reload=reload;
		String dates[] = svTime.getDates();
			query(currentPage, NstApp.pageSize, dates[0], dates[1]);
	}
}
