/*
 * Shows a paged list of the current taxpayer's arrears records, taken from NstApp.nsrInfo.
 * initData first shows the cached JSON of an earlier result, then asks the remote service for page
 * 1. The callback clears listData and rewrites the cache on the first response and on
 * pull-to-refresh. Otherwise it appends the new rows, which is how later pages build up. A session
 * timeout opens LoginActivity, and onActivityResult repeats the request. Tapping a row opens
 * TaxArrearsDetailActivity with that record.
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
import com.zalneno.mobile.tax.nst.model.TaxArrearsInfo;
import com.zalneno.mobile.tax.nst.model.TaxArrearsResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 欠缴信息列表界面
 */
@ActivityDesc("欠缴信息列表界面")
public class TaxArrearsActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        HeadUpdateListView.OnRefreshListener {

    /**
     * Intent extra key for the tapped TaxArrearsInfo; TaxArrearsDetailActivity reads the record
     * back with this same key.
     */
    public static final String SELECT_OBJ = "tax_arrears_info";

    public static final String SERVICE_LIST = "QlskkpService";
    public static final String METHOD_LIST = "getYzskxx";

    protected static final String TAG = TaxArrearsActivity.class.getSimpleName();

    /**
     * Request code for the login screen started on session timeout; onActivityResult retries the
     * query only for this code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_ARREAR_LOGIN = 0x36;

    /**
     * Preference key holding the JSON of the last first-load or refreshed result; reads and writes
     * also pass NstApp.nsrInfo.getPK(), so the value is kept per taxpayer.
     */
    private static final String CACHE_KEY = TaxArrearsActivity.class.getName() + ".ARREARS_LIST";

    public static final String CACHE_KEY_NUM = TaxArrearsActivity.class.getName() + ".ARREARS_NUM";

    private TitleView ttlArrears;

    private TextView tvArrearsNull;

    private HeadUpdateListView lvList;

    private ListBaseAdapter<TaxArrearsInfo> adapter;

    /**
     * Backing list handed to the adapter; it is only changed in place with clear and addAll, each
     * time followed by notifyDataSetChanged.
     */
    private List<TaxArrearsInfo> listData = new ArrayList<TaxArrearsInfo>();

    /**
     * Set by the list view's refresh callback; while true, a successful response replaces listData
     * and rewrites the cache, and a login retry restarts at page 1.
     */
    private boolean reload = false;

    /**
     * True until the first successful remote response, which clears the cached rows that initData
     * showed and stores itself as the new cache.
     */
    private boolean isFistLoad = true;

    private boolean hadLoadRemoteData = false;

    /**
     * 序列化对象
     */
    private Gson gson = new Gson();

    /**
     * 当前页
     */
    private int currentPageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tax_arrears_activity);

        EventUtil.postEvent(this, "30701");

        init();
    }

    protected void init() {
        ttlArrears = (TitleView) findViewById(R.id.ttlArrears);
        tvArrearsNull = (TextView) findViewById(R.id.tvArrearsNull);
        lvList = (HeadUpdateListView) findViewById(R.id.lvList);

        ttlArrears.setLeftClickListener(this);

        adapter = AdapterFactory.getInstance().getTaxArrearsAdapter(this, listData);
        lvList.setAdapter(adapter);

        // Shows when the cached list was last saved, formatted with the given pattern; the current
        // time is passed as the fallback date.
        lvList.setLastUpdatedTime(ConfigTools.getConfigCacheDate(CACHE_KEY, System.currentTimeMillis(),
                "yyyy年MM月dd日 HH:mm", true));
        lvList.setOnItemClickListener(this);
        lvList.setOnRefreshListener(this);
        initData();

    }

    private void initData() {

        // Cached rows appear at once, then page 1 is requested with NstApp.pageSize; the first
        // response replaces them.
        loadCache(false);
        query(1, NstApp.pageSize);
    }

    private void loadCache(boolean canShowLoadMore) {

        // An empty string means nothing is cached, and the list stays empty until the remote
        // answer arrives.
        String json = ConfigTools.getConfigValue(CACHE_KEY, "", NstApp.nsrInfo.getPK(), true);
        if (!StringUtil.isEmpty(json)) {

            TaxArrearsResult result = new Gson().fromJson(json, TaxArrearsResult.class);
            if (result != null) {

                listData.clear();
                // With canShowLoadMore false the cached total is overwritten with "0", so
                // refreshLoadMoreState in updateList receives "0" instead of the stored total.
                if (!canShowLoadMore) {
                    result.setTotal("0");
                }
                updateList(result);
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the cache with its stored total only while hadLoadRemoteData is true and no
        // first response has arrived yet.
        if (hadLoadRemoteData) {
            if (isFistLoad) {
                loadCache(true);
            }
        }
    }

    /**
     * 请求数据
     */
    private void query(int pageNum, int pageSize) {
        tvArrearsNull.setVisibility(View.GONE);
        // Remembered so that a retry after login in onActivityResult can request the same page
        // again.
        currentPageNum = pageNum;
        Map<String, Object> param = new HashMap<String, Object>();
        if (NstApp.nsrInfo != null) {
            param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
            param.put("QX_SWJG_DM", NstApp.nsrInfo.getNSR_SWJG_DM());
            param.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
            param.put("IS_GS_BH", NstApp.nsrInfo.getIS_GS_BH());

        }
        // Paging values are sent as strings; for example, page 2 with size 20 becomes pageNo "2"
        // and pageSize "20".
        param.put("pageSize", "" + pageSize);
        param.put("pageNo", "" + pageNum);

        LogicTask task = new LogicTask(callback, this, lvList);

        task.execute(new Request(NstApp.url, SERVICE_LIST, METHOD_LIST, param));
    }

    /**
     * 请求回调方法（处理返回的结果）
     */
    LogicCallback<TaxArrearsResult> callback = new LogicCallback<TaxArrearsResult>() {
        @Override
        public void onComplete(TaxArrearsResult result) {
            // A null result is ignored. An error shows the server message, and a session timeout
            // starts login for a result so the query can be retried.
            if (result != null) {
                if (result.hasException()) {
                    DialogUtil.alert(TaxArrearsActivity.this, result.getRtnMsg());
                } else if(result.hasSessionTimeout()){
                    Intent in = new Intent(TaxArrearsActivity.this, LoginActivity.class);
                    startActivityForResult(in, REQUEST_CODE_ARREAR_LOGIN);
                }else {
                    // An empty-data response still goes on to the list handling below, so the
                    // empty-state text can show while any returned list is processed.
                    if(result.isEmptyData()){
                        tvArrearsNull.setVisibility(View.VISIBLE);
                    }
                    // 获取缴款信息
                    List<TaxArrearsInfo> resultList = result.getList();
                    if (resultList != null) {

                        // 下拉刷新
                        if (reload) {
                            listData.clear();
                            ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
                        }

                        // When neither reload nor the first load applies, the response falls
                        // through to updateList and is appended after the rows already shown.
                        if (isFistLoad) {
                            listData.clear();
                            isFistLoad = false;
                            ConfigTools.setConfigValue(CACHE_KEY, gson.toJson(result), NstApp.nsrInfo.getPK(), true);
                        }
                        updateList(result);
                    }
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful login the failed request is repeated: page 1 during a refresh,
        // otherwise currentPageNum.
        if (requestCode == REQUEST_CODE_ARREAR_LOGIN && resultCode == Activity.RESULT_OK) {
            if (reload) {
                query(1, NstApp.pageSize);
            } else {
                query(currentPageNum, NstApp.pageSize);
            }

        } 
    }

    /**
     * Appends and never clears, so callers empty listData first when they want a fresh list. The
     * total string is passed to the list view for its load-more state.
     */
    private void updateList(TaxArrearsResult result) {

        if (result != null && result.getList() != null) {
            listData.addAll(result.getList());
            adapter.notifyDataSetChanged();

            lvList.refreshLoadMoreState(result.getTotal());
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRefresh(int currentPage, int pageSize, boolean reload) {

        // The list view supplies the page, the page size and whether this is a refresh.
        LogUtils.d(this, TAG, "下拉刷新分页获取操作:currentPage=" + currentPage + "pageSize=" + pageSize);
        this.reload = reload;
        query(currentPage, pageSize);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, TaxArrearsDetailActivity.class);
        // List positions run one ahead of listData, so position 1 maps to index 0; the record
        // travels as a Serializable extra.
        intent.putExtra(SELECT_OBJ, listData.get(position - 1));
        startActivity(intent);
    }

}
