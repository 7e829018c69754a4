/*
 * Shows a paged list of tax-and-fee items for the current taxpayer and opens the detail screen for
 * a tapped row. On creation the last cached result is shown at once and page 1 is requested from
 * DjServiceProvider.getSfzxxFordzsj; later pages and reloads come from the list widget through
 * onRefresh. Every result arrives in the shared callback. It either alerts the error, sends the
 * user to LoginActivity and repeats the request on a successful return, or appends the rows to
 * dataList. The flags reload and isFistLoad decide when dataList is cleared and the cache
 * rewritten.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.zalneno.mobile.common.widget.HeadUpdateListView.OnRefreshListener;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.adapter.TaxEnterpriseSFZAdapter;
import com.zalneno.mobile.tax.nst.model.SfzInfo;
import com.zalneno.mobile.tax.nst.model.SfzList;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业信息——税费种列表界面
 *        
 */
@ActivityDesc(value="企业信息税费种")
public class TaxEnterpriseSFZXXActivity extends BaseActivity implements
OnItemClickListener,OnRefreshListener{
    public static final String TAG = TaxEnterpriseSFZXXActivity.class
            .getSimpleName();
    /*缓存键*/
    private final static String CACHE_KEY = TaxEnterpriseSFZXXActivity.class
            .getName() + ".ENTERPRISE_TZF_LIST";
    /**
     * Identifies the login screen opened on session timeout, so onActivityResult can repeat the
     * request.
     */
    private static final int REQUEST_CODE_SFZ_LOGIN = 820;
    private static final String SERVICE = "DjServiceProvider";
    private static final String METHOD = "getSfzxxFordzsj";
    //视图
    private HeadUpdateListView lvTaxEtprsSFZList;
    private TextView tvSfzNoData;
    //税费种适配器
    private BaseAdapter adapter;
    //页面税费种列表
    private List<SfzInfo> dataList = new ArrayList<SfzInfo>();
    /**
     * Last value given by the list widget in onRefresh; when true, a successful result clears
     * dataList and rewrites the cache, and a post-login retry restarts at page 1.
     */
    private boolean reload = false;
    /**
     * True until the first successful remote result, which then replaces the rows restored from
     * the cache.
     */
    private boolean isFistLoad = true;
    private boolean hadLoadRemoteData = false;
    /**
     * Page of the last request, repeated after a login when reload is false.
     */
    private int currentPageNum = 1;
    /**
     * 回调函数
     * 
     */
    LogicCallback<SfzList> callback = new LogicCallback<SfzList>() {
        
        public void onComplete(SfzList result) {
            if(result!=null){
                // Checked in order: a server exception is only shown, a session timeout opens
                // login, and anything else counts as data; a null result is ignored.
                if(result.hasException()){
                    DialogUtil.alert(TaxEnterpriseSFZXXActivity.this, result.getRtnMsg());
                }else if (result.hasSessionTimeout()) {
                    Intent in = new Intent(TaxEnterpriseSFZXXActivity.this, LoginActivity.class);
                    startActivityForResult(in, REQUEST_CODE_SFZ_LOGIN);
                }else{
                	hadLoadRemoteData=true;
                    // Both branches can run for the same result; each clears dataList before the
                    // append below, so the list then holds only this page and the cache holds its
                    // JSON.
                    if(reload){
                        dataList.clear();
                        ConfigTools.setConfigValue(CACHE_KEY, new Gson().toJson(result), NstApp.nsrInfo.getPK(), true);
                    }
                    if(isFistLoad){
                    	ConfigTools.setConfigValue(CACHE_KEY, new Gson().toJson(result), NstApp.nsrInfo.getPK(), true);
                    	isFistLoad=false;
                    	dataList.clear();
                    }
                    // An empty page leaves dataList as it was and shows the no-data text only if it is empty.
                    if(result.getList().size()>0){
                        tvSfzNoData.setVisibility(View.GONE);
                        updateList(result);
                    }else{
                        tvSfzNoData.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tax_enterprise_sfz_activity);
        EventUtil.postEvent(this, "30402");
        init();
    }
    /**
     * 数据初始化
     */
    protected void init() {
        tvSfzNoData = (TextView)findViewById(R.id.tvSfzNoData);
        lvTaxEtprsSFZList = (HeadUpdateListView)findViewById(R.id.lvTaxEtprsSFZList);
        // The adapter is built over dataList, and each change to dataList below is followed by
        // notifyDataSetChanged.
        adapter = new TaxEnterpriseSFZAdapter(this, dataList);
        lvTaxEtprsSFZList.setAdapter(adapter);
        // Uses the cache's stored date in the given pattern, with the current time as the
        // fallback.
        lvTaxEtprsSFZList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(
                CACHE_KEY, System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm",
                true));
        lvTaxEtprsSFZList.setOnItemClickListener(this);
        lvTaxEtprsSFZList.setOnRefreshListener(this);
        initData();
    }
    
    /**
     * Cached rows go up first so the screen is not empty while page 1 loads; the first successful
     * response then clears them.
     */
    private void initData() {
        loadCache(false);
        requestServer(1, NstApp.pageSize);
    }
    
    private void loadCache(boolean canShowLoadMore) {
        String json = ConfigTools.getConfigValue(CACHE_KEY, "",
                NstApp.nsrInfo.getPK(), true);
        if (!StringUtil.isEmpty(json)) {
            SfzList result = (SfzList)new Gson().fromJson(json,
                    SfzList.class);
            if (result != null) {
                dataList.clear();
                if (!canShowLoadMore) {
                    // With canShowLoadMore false, the total given to refreshLoadMoreState is
                    // forced to "0" instead of the cached total.
                    result.setTotal("0");
                }
                updateList(result);
            }
        }
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	if(hadLoadRemoteData){
    		if (isFistLoad) {
        		loadCache(true);
    		}
    	}
    }
    
    /**
     * Hides the no-data text, remembers pageNum for a post-login retry, and sends the taxpayer
     * fields only when NstApp.nsrInfo is set; the result reaches callback.
     */
    private void requestServer(int pageNum, int pageSize) {
        tvSfzNoData.setVisibility(View.GONE);
        currentPageNum = pageNum;
        Map<String, Object> param = new HashMap<String, Object>();
        if (NstApp.nsrInfo != null) {
            param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
            param.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
            param.put("QX_SWJG_DM", NstApp.nsrInfo.getNSR_SWJG_DM());
        }
        // Paging values go as strings, e.g. page 2 of size 20 sends "2" and "20".
        param.put("pageNo", pageNum+"");
        param.put("pageSize", pageSize+"");
        new LogicTask<SfzList>(callback, this, lvTaxEtprsSFZList)
        .execute(new Request(NstApp.url, SERVICE, METHOD, param));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the timeout login retries; a cancelled login leaves the
        // list as it was.
        if(requestCode == REQUEST_CODE_SFZ_LOGIN && resultCode == Activity.RESULT_OK){
            if (reload) {
                requestServer(1, NstApp.pageSize);
            } else {
                requestServer(currentPageNum, NstApp.pageSize);
            }
        }
    }
    /**
     * 列表更新操作
     * 
     * @param result
     *            数据
     */
    private void updateList(SfzList result) {
        // Appends rather than replaces, so callers clear dataList first when they want a fresh
        // list; a null result or null list changes nothing.
        if (result == null) {
            return;
        }
        List<SfzInfo> resultList = result.getList();
        if (resultList == null) {
            return;
        }
        for (int i = 0; i < resultList.size(); i++) {
            SfzInfo info = resultList.get(i);
        }
        dataList.addAll(resultList);
        adapter.notifyDataSetChanged();
        // The total string from the result, not the row count, is what goes to
        // refreshLoadMoreState.
        lvTaxEtprsSFZList.refreshLoadMoreState(result
                .getTotal());
    }
    /**
     * 刷新操作
     * 
     * @see com.zalneno.mobile.common.widget.HeadUpdateListView.OnRefreshListener#onRefresh()
     */
    public void onRefresh() {
        // do nothing
    }
    
    /**
     * 分页刷新操作
     * 
     * @see com.zalneno.mobile.common.widget.HeadUpdateListView.OnRefreshListener#onRefresh(int,
     *      int, boolean)
     */
    public void onRefresh(int currentPage, int pageSize, boolean reload) {
        LogUtils.d(this, TAG, "下拉刷新分页获取操作:currentPage=" + currentPage + "pageSize="
                + pageSize);
        // Kept for the callback and for a post-login retry.
        this.reload = reload;
        requestServer(currentPage, pageSize);
    }
    /**
     * 列表点击事件
     * 
     * 
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     * android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表索引已作适配处理(HeadUpdateListView中加入了一个刷新栏)
        Intent intent = new Intent(TaxEnterpriseSFZXXActivity.this,TaxEnterpriseSFZDetailActivity.class);
        // Row positions count the refresh header, so position 1 maps to dataList index 0.
        intent.putExtra("info", dataList.get(position - 1));
        startActivity(intent);
    }
    
}
