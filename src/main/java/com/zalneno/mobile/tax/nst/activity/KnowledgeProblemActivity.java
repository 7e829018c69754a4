/*
 * Lets the user browse common-problem categories, list the entries in one, search them by keyword,
 * and open an entry's detail screen. The category list is cached as JSON under KEY, so onCreate
 * fetches it remotely only when nothing is cached, and each successful fetch rewrites the cache.
 * The field type records which of the two HeadUpdateListViews is showing: itemCallback switches to
 * the entry list and onKeyDown switches back. Category taps and searches both go through search(),
 * whose results land in itemCallback. Paging from the list widget reaches search() again through
 * onRefresh(int, int, boolean).
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.common.widget.HeadUpdateListView;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.KnowledgeFlowCategoryResult;
import com.zalneno.mobile.tax.nst.model.KnowledgeFlowCategoryResult.KnowledgeFlowCategoryInfo;
import com.zalneno.mobile.tax.nst.model.KnowledgeFlowItemResult;
import com.zalneno.mobile.tax.nst.model.KnowledgeFlowItemResult.KnowledgeFlowItemInfo;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityDesc("问题解答")
public class KnowledgeProblemActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, HeadUpdateListView.OnRefreshListener {

    /**
     * Root category code. It is sent as "zskz" with every entry query and restored as curId on
     * returning to the category view.
     */
    public static final String LBBM = "0000000002";
    /**
     * Cache key for both the stored category JSON and the cache date shown as the lists'
     * last-updated time.
     */
    private final String KEY = getClass().getName() + ".CACHE";
    private final int CATEGORY = 1;
    private final int ITEM = 2;

    /**
     * CATEGORY while the category list is shown, ITEM while the entry list is shown; onKeyDown and
     * onItemClick branch on it.
     */
    private int type = CATEGORY;// 页面显示类型：分类；列表

    private TitleView tvTitle;
    private HeadUpdateListView lvCategory;
    private HeadUpdateListView lvItem;
    private EditText etSearchText;

    private CategoryAdapter categoryAdapter;
    private ItemAdapter itemAdapter;
    /**
     * Category sent as "lbbh" by search(). It starts at the root and is replaced when a category
     * is tapped.
     */
    private String curId = LBBM;
    private String curTitle;
    /**
     * Page number and reload flag from the latest paging callback. itemCallback clears the entries
     * when reload is true or the page is 1, and appends otherwise.
     */
    private int pageNum = 1;
    private boolean reload;
    /**
     * True after a keyword search, false after a category tap. It decides whether paging resends
     * the typed keyword and whether an empty result is reported.
     */
    private boolean isQueryOperate = false;

    private List<KnowledgeFlowCategoryInfo> listCategory = new ArrayList<KnowledgeFlowCategoryInfo>();
    private List<KnowledgeFlowItemInfo> listZsItemData = new ArrayList<KnowledgeFlowItemInfo>();
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knowledge_activity);

        // The literal string "null" is the default, so getting it back means nothing is cached.
        String config = ConfigTools.getConfigValue(KEY, "null");
        if ("null".equals(config)) {// 没有本地数据
            getCategory();
        } else {
            KnowledgeFlowCategoryResult result = gson.fromJson(config,
                    KnowledgeFlowCategoryResult.class);
            // Cached data replaces the list object itself rather than filling the existing one,
            // before the adapters are created in init().
            listCategory = result.getList();
        }
        EventUtil.postEvent(this, "20301");
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bResult = true;
        // In the entry view, back returns to the category view instead of leaving the screen. In
        // the category view, and for any other key, the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            switch (type) {
                case ITEM:
                    type = CATEGORY;
                    curId = LBBM;
                    curTitle = "常见问题";
                    tvTitle.setTitleText(curTitle);
                    lvCategory.setVisibility(View.VISIBLE);
                    // Entries are cleared and the adapter notified, so the hidden list starts
                    // empty when another category is opened.
                    listZsItemData.clear();
                    itemAdapter.notifyDataSetChanged();
                    lvItem.setVisibility(View.GONE);
                    break;
                default:
                    bResult = super.onKeyDown(keyCode, event);
                    break;
            }
        } else {
            bResult = super.onKeyDown(keyCode, event);
        }
        return bResult;
    }

    private void init() {
        tvTitle = (TitleView) findViewById(R.id.tvTitle);
        curTitle = "常见问题";
        tvTitle.setTitleText(curTitle);
        tvTitle.setLeftClickListener(this);
        Button btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);

        etSearchText = (EditText) findViewById(R.id.etSearchText);
        UIUtil.hideSoftInput(this, etSearchText);

        lvCategory = (HeadUpdateListView) findViewById(R.id.lvCategoryList);
        categoryAdapter = new CategoryAdapter();
        lvCategory.setAdapter(categoryAdapter);
        // The last-updated label is formatted from the cached date for KEY, with the current time
        // passed as the fallback.
        lvCategory.setLastUpdatedTime(ConfigTools.getConfigCacheDate(KEY,
                System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm"));
        lvCategory.setOnItemClickListener(this);
        lvCategory.setOnRefreshListener(this);

        lvItem = (HeadUpdateListView) findViewById(R.id.lvItemList);
        itemAdapter = new ItemAdapter();
        lvItem.setAdapter(itemAdapter);
        lvItem.setLastUpdatedTime(ConfigTools.getConfigCacheDate(KEY,
                System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm"));
        lvItem.setOnItemClickListener(this);
        lvItem.setOnRefreshListener(this);
    }

    /**
     * Handles a category fetch. An error result shows its message; a result with a list is cached
     * and replaces the contents of listCategory. A null result, or one without a list, changes
     * nothing.
     */
    LogicCallback<KnowledgeFlowCategoryResult> categoryCallback = new LogicCallback<KnowledgeFlowCategoryResult>() {
        @Override
        public void onComplete(KnowledgeFlowCategoryResult result) {
            if (result != null) {
                if (result.hasException()) {
                    DialogUtil.alert(KnowledgeProblemActivity.this,
                            result.getRtnMsg());
                } else if (result.getList() != null) {
                    // 条目列表下拉刷新出的类别：回到类别状态，同返回键
                    if (type == ITEM) {
                        onKeyDown(KeyEvent.KEYCODE_BACK, null);
                    }
                    lvCategory.setVisibility(View.VISIBLE);
                    lvItem.setVisibility(View.GONE);

                    // The whole result is cached, so onCreate can rebuild listCategory from it on
                    // the next start.
                    String config = gson.toJson(result,
                            KnowledgeFlowCategoryResult.class);
                    ConfigTools.setConfigValue(KEY, config);
                    listCategory.clear();
                    if (result.getList() != null) {
                        listCategory.addAll(result.getList());
                    }
                    categoryAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * 获取问题分类
     */
    private void getCategory() {
        // Only the root code is sent, so this always fetches the same top-level categories.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("zskz", LBBM);

        LogicTask task = new LogicTask(categoryCallback, this, lvCategory);
        task.execute(new Request(NstApp.url, "MobileZsk",
                "queryZslbBySjlbbm", param));

    }

    /**
     * Requests one page of a category's entries. Unlike search(), it passes the page number and
     * size as integers and sends neither the root code nor a keyword.
     */
    private void getZsList(String lbbm, int pageNo, int pageSize) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("lbbh", lbbm);
        param.put("pageNo", pageNo);
        param.put("pageSize", pageSize);
        LogicTask task = new LogicTask(itemCallback, this, lvItem);
        task.execute(new Request(NstApp.url, "MobileZsk",
                "getZsListByZslb", param));
    }

    /**
     * Handles every entry-page result, whether from a category tap, a keyword search or paging. On
     * success it switches to ITEM, shows curTitle, and replaces or extends the entries depending
     * on reload and pageNum. For example, paging to page 3 with reload false appends, while a new
     * search sets reload true and replaces. The list widget then gets the total so it can update
     * its load-more state.
     */
    LogicCallback<KnowledgeFlowItemResult> itemCallback = new LogicCallback<KnowledgeFlowItemResult>() {
        @Override
        public void onComplete(KnowledgeFlowItemResult result) {
            if (result != null) {
                if (result.hasException()) {
                    DialogUtil.alert(KnowledgeProblemActivity.this,
                            result.getRtnMsg());
                } else {
                    type = ITEM;
                    tvTitle.setTitleText(curTitle);
                    if (reload || pageNum == 1) {
                        listZsItemData.clear();
                    }
                    List<KnowledgeFlowItemInfo> list = result.getList();
                    if (list != null) {
                        // Only keyword searches report an empty page, using the server's message.
                        if (isQueryOperate) {
                            if (result.isEmptyData()) {
                                DialogUtil.alert(KnowledgeProblemActivity.this,
                                        result.getRtnMsg());
                            }
                        }
                        listZsItemData.addAll(list);
                    }
                    lvCategory.setVisibility(View.GONE);
                    lvItem.setVisibility(View.VISIBLE);
                    itemAdapter.notifyDataSetChanged();
                    lvItem.refreshLoadMoreState(result.getTotal());
                }
            }
        }
    };

    /**
     * Builds the entry query. "bt" is added only for a non-empty keyword, the category is the
     * current curId, and page values are sent as strings. A search started from the category view
     * therefore runs under the root code.
     */
    private void search(String keyword, int pageNo, int pageSize) {
        Map<String, Object> param = new HashMap<String, Object>();
        if (!StringUtil.isEmpty(keyword)) {
            param.put("bt", keyword);
        }
        param.put("zskz", LBBM);
        param.put("lbbh", curId);
        param.put("pageNo", String.valueOf(pageNo));
        param.put("pageSize", String.valueOf(pageSize));
        if (pageNo == 1) {
            // 新的查询从第一页分页
            lvItem.resetPageState();
        }
        LogicTask task = new LogicTask(itemCallback, this, lvItem);
        task.execute(new Request(NstApp.url, "MobileZsk",
                "getZsListByZslb", param));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title's left button clears the search box and then behaves like the back key.
            case R.id.ibTitleLeft:
                etSearchText.setText("");
                onKeyDown(KeyEvent.KEYCODE_BACK, null);
                break;
            case R.id.btnSearch:
                String keyword = etSearchText.getText().toString();
                // A keyword of only spaces is rejected, but an accepted keyword is sent untrimmed.
                if (StringUtil.isEmpty(keyword.trim())) {
                    DialogUtil.toast(this, "请输入搜索关键字");
                } else {
                    // Marks a keyword search and forces the first page to replace any entries
                    // already listed.
                    isQueryOperate = true;
                    reload = true;
                    search(keyword, 1, NstApp.pageSize);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (type) {
            case CATEGORY:
                EventUtil.postEvent(this, "20302");
                // The tapped position is one more than the list index, so position 1 selects the
                // first category.
                curId = listCategory.get(position - 1).getLbbh();
                curTitle = listCategory.get(position - 1).getLbmc();
                // A category tap is a plain listing: empty keyword, page 1.
                isQueryOperate = false;
                search("", 1, NstApp.pageSize);
                break;
            case ITEM:
                // Entry rows use the same offset of one.
                KnowledgeFlowItemInfo item = listZsItemData.get(position - 1);
                if (item != null) {
                    Intent intent = new Intent(KnowledgeProblemActivity.this,
                            KnowledgeDetailActivity.class);
                    // The detail screen receives the current category title, the entry's zljm
                    // value and the root code.
                    intent.putExtra("title", curTitle);
                    intent.putExtra("zljm", item.getZljm());
                    intent.putExtra("zskz", LBBM);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listCategory.size();
        }

        @Override
        public Object getItem(int position) {
            return listCategory.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View view = View.inflate(KnowledgeProblemActivity.this,
                    R.layout.knowledge_category_item, null);
            TextView tvType = (TextView) view.findViewById(R.id.tvType);
            TextView tvLeftLine = (TextView) view.findViewById(R.id.tvLeftLine);
            // Even and odd rows get different colors on the left strip.
            if (position % 2 == 0) {
                tvLeftLine.setBackgroundColor(0xffB3B3B3);
            } else {
                tvLeftLine.setBackgroundColor(0xff34BEF5);
            }
            tvType.setText(listCategory.get(position).getLbmc());
            return view;
        }
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listZsItemData.size();
        }

        @Override
        public Object getItem(int position) {
            return listZsItemData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(KnowledgeProblemActivity.this,
                    R.layout.knowledge_list_item, null);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvName.setText(listZsItemData.get(position).getBt());
            tvDate.setText(listZsItemData.get(position).getFbrq());
            return view;
        }
    }

    /**
     * Pull-to-refresh on either list reloads the categories through getCategory().
     */
    @Override
    public void onRefresh() {
        getCategory();
    }

    /**
     * Called with the page the list widget wants. The values are stored before search() runs, so
     * itemCallback can decide whether to replace or append.
     */
    @Override
    public void onRefresh(int pageNo, int pageSize, boolean reload) {
        pageNum = pageNo;
        this.reload = reload;
        if (isQueryOperate) {
            search(etSearchText.getText().toString(), pageNo, pageSize);
        } else {
            search("", pageNo, pageSize);
        }
    }

}
