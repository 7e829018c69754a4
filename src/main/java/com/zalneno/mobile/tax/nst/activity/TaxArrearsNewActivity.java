/*
 * Shows a paged list of tax arrears summaries for the current taxpayer, fetched from a remote
 * service and cached per taxpayer as JSON. At startup the cached response is shown first, then
 * page 1 is requested. The shared callback either replaces or appends rows in listData, which the
 * adapter reads directly. Pull-to-refresh and load-more both arrive through onRefresh with a page
 * number. The reload and isFistLoad flags decide whether a response replaces the list and is
 * written to the cache, and a session timeout opens the login screen, whose result repeats the
 * pending query.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.zalneno.mobile.tax.nst.adapter.AdapterFactory;
import com.zalneno.mobile.tax.nst.adapter.ListBaseAdapter;
import com.zalneno.mobile.tax.nst.model.TaxPayInMobileSummaryInfo;
import com.zalneno.mobile.tax.nst.model.TaxPayInMoblieInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 欠缴信息汇总列表新界面
 *
 * @ClassName: TaxArrearsNewActivity
 */
@ActivityDesc("欠缴信息汇总列表新界面")
public class TaxArrearsNewActivity extends BaseActivity implements AdapterView.OnItemClickListener, HeadUpdateListView.OnRefreshListener {
    protected static final String TAG = TaxArrearsNewActivity.class
            .getSimpleName();
    /**
     * Request code for the detail screen; an OK result from it triggers a full reload.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Request code for the login screen opened on a session timeout.
     */
    private static final int REQUEST_CODE_ARREAR_LOGIN = 54;
    public static final String SELECT_OBJ = "tax_arrears_new_info";
    private TitleView ttlArrears;
    private TextView tvArrearsNull;
    private HeadUpdateListView lvList;
    private ListBaseAdapter<TaxPayInMobileSummaryInfo> adapter;
    /**
     * Holds the last first-load or reload response; values are stored per taxpayer through
     * nsrInfo's PK.
     */
    private static final String CACHE_KEY = TaxArrearsNewActivity.class.getName() + ".ARREARS_LIST";
    public static final String CACHE_KEY_NUM = TaxArrearsNewActivity.class.getName() + ".ARREARS_NUM";
    /**
     * Backing list shared with the adapter; it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<TaxPayInMobileSummaryInfo> listData = new ArrayList<TaxPayInMobileSummaryInfo>();
    private boolean reload = false;
    private boolean isFistLoad = true;
    private boolean hadLoadRemoteData = false;
    private Gson gson = new Gson();
    /**
     * Page of the latest query, so a query cut off by a session timeout can be repeated after
     * login.
     */
    private int currentPageNum = 1;

    public static final String SERVICE_LIST = "mobilesbjkservice";
    public static final String METHOD_LIST = "queryWjkhzxx";

    @SuppressWarnings("unchecked")
    LogicCallback<TaxPayInMoblieInfo> callback = new LogicCallback<TaxPayInMoblieInfo>() {

        @Override
        public void onComplete(TaxPayInMoblieInfo result) {
            if (result != null) {
                //处理获取服务结果异常
                if (result.hasException() == true) {
                    DialogUtil.alert(TaxArrearsNewActivity.this, result.getRtnMsg());

                } else if (result.hasSessionTimeout() == true) {
                    Intent in = new Intent(TaxArrearsNewActivity.this, LoginActivity.class);
                    startActivityForResult(in, REQUEST_CODE_ARREAR_LOGIN);
                } else {

                    List<TaxPayInMobileSummaryInfo> resultList = result.getYZXX();
                    if (resultList != null) {
                        // A refresh or first load replaces the list and stores the full response
                        // as the new cache; otherwise, for example page 2 of a load-more, the rows
                        // are appended.
                        if (reload == true) {
                            listData.clear();
                            ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
                        }
                        if (isFistLoad == true) {
                            listData.clear();
                            isFistLoad = false;
                            // Clearing here also drops the rows loadCache showed before the first
                            // response, so they are not shown twice.
                            ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
                        }

                        updateList(result);
                    } else {
                        // A missing list empties the screen and shows the empty text;
                        // refreshLoadMoreState is called without a total here.
                        tvArrearsNull.setVisibility(View.VISIBLE);
                        listData.clear();
                        adapter.notifyDataSetChanged();
                        lvList.refreshLoadMoreState();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tax_arrears_new_activity);
        EventUtil.postEvent(this, "31212");
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hadLoadRemoteData == true && isFistLoad == true)
            loadCache(true);
    }

    private void init() {
        ttlArrears = (TitleView) findViewById(R.id.ttlArrears);
        tvArrearsNull = (TextView) findViewById(R.id.tvArrearsNull);
        lvList = (HeadUpdateListView) findViewById(R.id.lvList);
        ttlArrears.setLeftClickListener(this);
        adapter = AdapterFactory.getInstance().getTaxArrearsSummaryListAdapter(this, listData);
        lvList.setAdapter(adapter);
        lvList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY,System.currentTimeMillis(),"yyyy年MM月dd日 HH:mm",true));
        lvList.setOnItemClickListener(this);
        lvList.setOnRefreshListener(this);
        initData();
    }

    /**
     * 初始化界面数据
     */
    private void initData() {
        // Cached rows appear before the network answers; the first response then clears and
        // replaces them because isFistLoad is still true.
        loadCache(false);
        query(1, NstApp.pageSize);
    }

    /**
     * Rebuilds the list from the cached JSON. With canShowLoadMore false, SUM is forced to "0"
     * before updateList passes it to refreshLoadMoreState. A missing or empty cache leaves the
     * list untouched.
     */
    private void loadCache(boolean canShowLoadMore) {
        String temp = ConfigTools.getConfigValue(CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
        if (!StringUtil.isEmpty(temp)) {
            TaxPayInMoblieInfo result = new Gson().fromJson(temp, TaxPayInMoblieInfo.class);
            if (result != null) {
                listData.clear();
                if (canShowLoadMore == false)
                    result.setSUM("0");
                updateList(result);
            }
        }
    }

    /**
     * 查询 @param @param pageNum 第几页 @param @param pageSize 一页多少条数据 @return
     * void @throws
     */
    private void query(int pageNum, int pageSize) {
        tvArrearsNull.setVisibility(View.GONE);
        // Kept so onActivityResult can retry the same page after login.
        currentPageNum = pageNum;
        Map<String, Object> param = new HashMap<String, Object>();
        // NSRSBH is sent only when taxpayer info is present; page values are sent as strings.
        if (NstApp.nsrInfo != null)
            param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
        param.put("PAGESIZE", "" + pageSize);
        param.put("PAGENUMBER", "" + pageNum);

        // The task is given the list view along with the callback; the response arrives through
        // callback.onComplete.
        LogicTask task = new LogicTask(callback, this, lvList);
        task.execute(new Request(app.url, SERVICE_LIST, METHOD_LIST, param));
    }

    /**
     * 更新界面列表
     *
     * @param result
     */
    private void updateList(TaxPayInMoblieInfo result) {
        // Appends rather than replaces, so callers clear listData first when a page should replace
        // it. The total from getSUM drives the list's load-more state.
        if (result != null && result.getYZXX() != null) {
            listData.addAll(result.getYZXX());
            adapter.notifyDataSetChanged();
            lvList.refreshLoadMoreState(result.getSUM());
        }
    }

    @Override
    public void onRefresh() {
        //无操作
    }

    @Override
    public void onRefresh(int currentPage, int pageSize, boolean isRefresh) {
        LogUtils.d(this, TAG, "下拉刷新分页获取操作:currentPage="+currentPage+"pageSize="+pageSize);
        // isRefresh decides whether the response replaces the list and refreshes the cache.
        reload = isRefresh;
        query(currentPage, pageSize);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        Intent intent = new Intent(this, TaxArrearsItemListActivity.class);
        // Position is one ahead of the listData index, so position 1 opens listData[0]. The row
        // object and its YZPZXH value go as extras.
        intent.putExtra(SELECT_OBJ, listData.get(position - 1));
        intent.putExtra("YZPZXH", listData.get(position - 1).getYZPZXH());
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The detail screen reported a change: both flags are set so the response to the new
        // page-1 query replaces the list and the cache.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            reload = true;
            isFistLoad = true;
            initData();
        } else if (requestCode == REQUEST_CODE_ARREAR_LOGIN && resultCode == Activity.RESULT_OK) {
            // After login, a reload restarts from page 1; otherwise the page kept in
            // currentPageNum is requested again, for example page 3 if the timeout hit while
            // loading page 3.
            if (reload) {
                query(1, NstApp.pageSize);
            } else {
                query(currentPageNum, NstApp.pageSize);
            }
        }
    }
}
