/*
 * Lists invoices to verify for the current taxpayer from a paged remote service, and caches the
 * last first-load or refresh response per taxpayer as JSON. At startup the cache is shown, then
 * page 1 is requested. The shared callback replaces or appends rows in listData, which the adapter
 * reads. Before rows are added, updateList derives copy counts and amounts from the server fields.
 * Returning from the detail screen or the login screen with an OK result requests page 1 again
 * with isFistLoad set, so the new response replaces the list.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Activity;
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
import com.zalneno.mobile.tax.nst.adapter.TaxCheckInvoiceAdapter;
import com.zalneno.mobile.tax.nst.model.CheckInvoiceInfo;
import com.zalneno.mobile.tax.nst.model.CheckInvoiceList;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*** 发票验销 */
@ActivityDesc("发票验销")
public class TaxCheckInvoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener, HeadUpdateListView.OnRefreshListener {

    public final String TAG = getClass().getSimpleName();
    /**
     * Built from the instance's class, so it is the class's full name plus the suffix; values are
     * stored per taxpayer through nsrInfo's PK.
     */
    private final String CACHE_KEY = getClass().getName() + ".CHECK_INVOICE_LIST";
    /*** 标题栏 */
    private TitleView ttvTaxCheckTitle;
    /*** 验销发票list */
    private HeadUpdateListView lvTaxCheckInvoiceList;
    /*** 为空文字提示 */
    private TextView tvCheckNoData;
    private BaseAdapter adapter;
    private static final String SERVICE = "DzswjFpService";
    private static final String METHOD = "getDefpyxjcsj";
    /**
     * Request code for the login screen opened on a session timeout.
     */
    private static final int REQUEST_CODE_CHECK_LOGIN = 49;
    /**
     * Backing list shared with the adapter, changed in place and never replaced.
     */
    private List<CheckInvoiceInfo> listData = new ArrayList<CheckInvoiceInfo>();
    private boolean reload = false;
    private boolean isFistLoad = true;
    /**
     * Set on each successful response; together with isFistLoad it lets onResume show the cache
     * again.
     */
    private boolean hadLoadRemoteData = false;
    private Gson gson = new Gson();
    /**
     * Processes each response: error text is shown, a session timeout opens login, and otherwise
     * rows are merged. A null result is ignored, and a null list leaves the screen unchanged.
     */
    LogicCallback<CheckInvoiceList> callback = new LogicCallback<CheckInvoiceList>() {
        @Override
        public void onComplete(CheckInvoiceList result) {
            if (result != null) {
                // 处理获取服务结果异常
                if (result.hasException() == true) {
                    DialogUtil.alert(TaxCheckInvoiceActivity.this, result.getRtnMsg());
                } else if (result.hasSessionTimeout() == true) {
                    Intent in = new Intent(TaxCheckInvoiceActivity.this,LoginActivity.class);
                    startActivityForResult(in, REQUEST_CODE_CHECK_LOGIN);
                } else {
                    hadLoadRemoteData = true;
                    List<CheckInvoiceInfo> resultList = result.getList();
                    if (resultList != null) {
                        // A pull-to-refresh replaces the list and rewrites the cache; later pages
                        // are appended.
                        if (reload == true) {
                            listData.clear();
                            ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
                        }
                        if (isFistLoad == true) {
                            listData.clear();
                            // The first response also resets the list's page state and drops rows
                            // shown from the cache, so cached and fresh rows never mix.
                            lvTaxCheckInvoiceList.resetPageState();
                            isFistLoad = false;

                            // The response is serialized before updateList rewrites its items, so
                            // the cache holds the server values and the derivation in updateList
                            // runs once per load.
                            ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
                        }

                        // An empty page shows the no-data text only if listData is empty, and the list
                        // shows what listData holds (nothing after a reload); the load-more state stays
                        // as it was.
                        if (resultList.size() > 0) {
                            tvCheckNoData.setVisibility(View.GONE);
                            updateList(result);
                        } else {
                            tvCheckNoData.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tax_check_invoice_activity);
        EventUtil.postEvent(this, "30201");
        init();
    }

    protected void init() {
        tvCheckNoData = (TextView) findViewById(R.id.tvCheckNoData);
        ttvTaxCheckTitle = (TitleView) findViewById(R.id.ttvTaxCheckTitle);
        ttvTaxCheckTitle.setLeftClickListener(this);
        lvTaxCheckInvoiceList = (HeadUpdateListView) findViewById(R.id.lvTaxCheckInvoiceList);
        adapter = new TaxCheckInvoiceAdapter(this, listData);
        lvTaxCheckInvoiceList.setAdapter(adapter);
        lvTaxCheckInvoiceList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY,
                System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm", true));
        lvTaxCheckInvoiceList.setOnItemClickListener(this);
        lvTaxCheckInvoiceList.setOnRefreshListener(this);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android calls onActivityResult before onResume, so after a detail or login result has
        // set isFistLoad again, the cached rows are shown with load-more allowed until the new
        // query answers.
        if (hadLoadRemoteData == true && isFistLoad == true)
            loadCache(true);
    }

    private void initData() {
        // Cached rows appear first; the page-1 response clears them because isFistLoad is still
        // true.
        loadCache(false);
        query(1, NstApp.pageSize);
    }

    /**
     * Restores rows from the cached JSON. With canShowLoadMore false, the total is forced to "0"
     * before updateList hands it to refreshLoadMoreState. With no cache the list is left as it is.
     */
    private void loadCache(boolean canShowLoadMore) {
        String temp = ConfigTools.getConfigValue(CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
        if (!StringUtil.isEmpty(temp)) {
            CheckInvoiceList result = new Gson().fromJson(temp, CheckInvoiceList.class);
            if (result != null) {
                listData.clear();
                if (canShowLoadMore == false)
                    result.setTotal("0");
                updateList(result);
            }
        }
    }

    /**
     * 查询 @param @param pageNum 第几页 @param @param pageSize 一页多少条数据 @return
     * void @throws
     */
    private void query(int pageNum, int pageSize) {
        tvCheckNoData.setVisibility(View.GONE);
        Map<String, Object> param = new HashMap<String, Object>();
        // NSRSBH is added only when taxpayer info exists; pageSize and pageNo are sent as strings.
        if (NstApp.nsrInfo != null)
            param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
        param.put("pageSize", "" + pageSize);
        param.put("pageNo", "" + pageNum);

        // The response comes back through callback.onComplete.
        LogicTask task = new LogicTask(callback, this, lvTaxCheckInvoiceList);
        task.execute(new Request(app.url, SERVICE, METHOD, param));
    }

    /**
     * 更新界面列表
     *
     * @param result
     */
    private void updateList(CheckInvoiceList result) {
        // Appends rows and rewrites each item in place; callers clear listData first when a page
        // should replace it.
        List<CheckInvoiceInfo> list = result.getList();
        if (list != null) {
            for(int i = 0; i< list.size();i++) {
                CheckInvoiceInfo info = list.get(i);
                // MBFS is multiplied by JCSL and stored back, and TKJE uses that new MBFS times
                // ME. Example: MBFS "2", JCSL "5" and ME "3" give MBFS "10", TKJE "30", TKFS "10"
                // and YXSL "5". A non-numeric field throws NumberFormatException.
                int tkfs = Integer.parseInt(info.getMBFS()) * Integer.parseInt(info.getJCSL());
                info.setMBFS(""+tkfs);
                int tkje = Integer.parseInt(info.getMBFS()) * Integer.parseInt(info.getME());
                info.setTKJE(""+tkje);
                info.setTKFS(info.getMBFS());
                info.setYXSL(info.getJCSL());
                listData.add(info);
            }
            adapter.notifyDataSetChanged();
            // The total from the response drives the list's load-more state.
            lvTaxCheckInvoiceList.refreshLoadMoreState(result.getTotal());
        }
    }

    @Override
    public void onRefresh() {
        // 重新获取第一页信息
        reload = true;
        query(1, NstApp.pageSize);
    }

    @Override
    public void onRefresh(int currentPage, int pageSize, boolean isRefresh) {
        LogUtils.d(this, TAG, "下拉刷新分页获取操作:currentPage=" + currentPage
                + "pageSize=" + pageSize);
        // isRefresh decides whether this response replaces or appends.
        reload = isRefresh;
        query(currentPage, pageSize);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, TaxCheckInvoiceDetailActivity.class);
        // Position is one ahead of the listData index, so position 1 opens listData[0]; the item
        // is passed as the "info" extra.
        intent.putExtra("info", listData.get(position - 1));
        startActivityForResult(intent, REQUEST_ITEM_CLICK);
    }
    /**
     * Request code for the detail screen.
     */
    static int REQUEST_ITEM_CLICK = 101;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK from the detail screen re-queries page 1 as a first load, replacing the list and
        // the cache; any other result does nothing.
        if (requestCode == REQUEST_ITEM_CLICK) {
            if (resultCode == Activity.RESULT_OK) {
                isFistLoad = true;
                query(1, NstApp.pageSize);
            }
            return;
        } else if (requestCode == REQUEST_CODE_CHECK_LOGIN && resultCode == Activity.RESULT_OK) {
            isFistLoad = true;
            query(1, NstApp.pageSize);
            return;
        }
    }

}
