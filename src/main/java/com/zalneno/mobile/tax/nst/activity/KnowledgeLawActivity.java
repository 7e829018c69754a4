/*
 * Shows a law knowledge base as two swappable lists: categories from the MobileZsk service, cached
 * as JSON in config under KEY, and paged items for the chosen category or a keyword search. The
 * field type records which list is showing, and item clicks and the back key branch on it.
 * categoryCallback shows the categories. itemCallback switches to the items and either clears or
 * appends depending on reload and pageNum. A pull-down on either list reloads categories,
 * load-more calls onRefresh(page, size, isRefresh), and tapping an item opens
 * KnowledgeDetailActivity.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.graphics.Color;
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

/**
 * 法规知识库列表页面
 * 
 */
@ActivityDesc("法规查询")
public class KnowledgeLawActivity extends BaseActivity implements AdapterView.OnItemClickListener, HeadUpdateListView.OnRefreshListener{
    
    /**
     * One key serves two purposes: it stores the cached category JSON and it supplies the "last
     * updated" time shown in both list headers.
     */
    private final String KEY = getClass().getName()+".CACHE";
    
    private final int CATEGORY=1;
    private final int ITEM=2;
    
    /**
     * CATEGORY means the category list is visible and ITEM means the item list is. itemCallback
     * sets ITEM, and the back key or the title's left button resets it to CATEGORY.
     */
    private int type = CATEGORY;
    
    private TitleView tvTitle;							//标题栏
    
    private EditText etSearchText;						//搜索输入框
    
    private HeadUpdateListView lvCategory;				//知识分类列表控件
    private CategoryAdapter categoryAdapter;			//分类适配器
    private List<KnowledgeFlowCategoryInfo> listCategory = new ArrayList<KnowledgeFlowCategoryInfo>();		//分类信息
    
    private HeadUpdateListView lvItem;					//知识列表控件
    private ItemAdapter itemAdapter;					//知识适配器
    private List<KnowledgeFlowItemInfo> listZsItemData = new ArrayList<KnowledgeFlowItemInfo>();			//知识信息
    
    /**
     * Set by onRefresh(page, size, isRefresh) and by the search button; when true, itemCallback
     * replaces the item list instead of appending the new page.
     */
    private boolean reload;								//是否重新加载
    
    public static final String LBBM= "0000000001";		//法规库ID
    
    private int pageNum = 1;							//页码
    
    private String curTitle;							//当前标题
    
    private String curId = LBBM;						//当前分类编码
    
    /**
     * When true, load-more pages repeat the keyword in etSearchText, and an empty result raises an
     * alert. A category click sets it to false.
     */
    private boolean isQueryOperate=false;				//判断输入框查询
    
    private Gson gson= new Gson();						//Json对象
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knowledge_activity);
        // The literal string "null" is the default that marks "nothing cached yet". Only in that
        // case is the server asked for categories at startup; otherwise the cached result is
        // shown.
        String s = ConfigTools.getConfigValue(KEY, "null");
        if("null".equals(s)){
        	getCategory();
        }else{
        	// The cached list object replaces listCategory itself; the adapter reads the field on
        	// every call, so it sees the new list.
        	KnowledgeFlowCategoryResult temp = gson.fromJson(s, KnowledgeFlowCategoryResult.class);
        	listCategory = temp.getList();
        }
        EventUtil.postEvent(this, "20201");
        init();
    }
    
    private void init(){
        tvTitle = (TitleView) findViewById(R.id.tvTitle);
        curTitle = "法律法规";
        tvTitle.setTitleText(curTitle);
        tvTitle.setLeftClickListener(this);
        ((Button) findViewById(R.id.btnSearch)).setOnClickListener(this);
        etSearchText = (EditText) findViewById(R.id.etSearchText);
        UIUtil.hideSoftInput(this, etSearchText);
        
        lvCategory = (HeadUpdateListView) findViewById(R.id.lvCategoryList);
        categoryAdapter = new CategoryAdapter();
        lvCategory.setAdapter(categoryAdapter);
        // The time is read from the cache entry for KEY, with the current time as the fallback.
        lvCategory.setLastUpdatedTime(ConfigTools.getConfigCacheDate(KEY, System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm"));
        lvCategory.setOnItemClickListener(this);
        lvCategory.setOnRefreshListener(this);
        
        lvItem = (HeadUpdateListView) findViewById(R.id.lvItemList);
        itemAdapter = new ItemAdapter();
        lvItem.setAdapter(itemAdapter);
        lvItem.setLastUpdatedTime(ConfigTools.getConfigCacheDate(KEY, System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm"));
        lvItem.setOnItemClickListener(this);
        lvItem.setOnRefreshListener(this);
    }
    
    
    /**
     * Requests the children of the LBBM knowledge base. The result is delivered to
     * categoryCallback, with lvCategory handed to the task.
     */
    private void getCategory(){
        Map<String, Object> paramsValue = new HashMap<String, Object>();
        paramsValue.put("zskz", LBBM);
        
        new LogicTask(categoryCallback, KnowledgeLawActivity.this,lvCategory).execute(new Request(NstApp.url,
        		"MobileZsk", "queryZslbBySjlbbm", paramsValue));
    }
    
    private void getZsList(String lbbh,int currentPage,int pageSize){
        Map<String, Object> paramsValue = new HashMap<String, Object>();
        paramsValue.put("lbbh", lbbh);
        paramsValue.put("pageNo", currentPage);
        paramsValue.put("pageSize", pageSize);
        
        new LogicTask(itemCallback, KnowledgeLawActivity.this,lvItem).execute(new Request(NstApp.url,
        		"MobileZsk", "getZsListByZslb", paramsValue));
    }
    
    /**
     * Item query scoped to curId. At category level curId is LBBM. Both category clicks and
     * keyword searches come through here, and the paging values are sent as strings.
     */
    private void search(String bt, int currentPage, int pageSize){
        Map<String, Object> paramsValue = new HashMap<String, Object>();
        // An empty keyword leaves out "bt" entirely, so the server returns the whole category
        // rather than a text match.
        if(!StringUtil.isEmpty(bt)){
            paramsValue.put("bt", bt);
        }
        paramsValue.put("zskz", LBBM);
        paramsValue.put("lbbh", curId);
        paramsValue.put("pageNo", String.valueOf(currentPage));
        paramsValue.put("pageSize", String.valueOf(pageSize));
        // Page 1 starts a new query, so the list's paging state is reset before the request.
        if(currentPage==1){
        	// 新的查询从第一页分页
        	lvItem.resetPageState();
        }
        
        new LogicTask(itemCallback, KnowledgeLawActivity.this,lvItem).execute(new Request(NstApp.url,
        		"MobileZsk", "getZsListByZslb", paramsValue));
    }
    
    /**
     * 获取法规分类结果数据
     */
    LogicCallback<KnowledgeFlowCategoryResult> categoryCallback = new LogicCallback<KnowledgeFlowCategoryResult>() {

        public void onComplete(KnowledgeFlowCategoryResult result) {
            // A successful result without a list is dropped entirely.
            if(result !=null && (result.hasException() || result.getList()!=null)){
                if(result.hasException()){
                    DialogUtil.alert(KnowledgeLawActivity.this, result.getRtnMsg());
                }else{
                    // 条目列表下拉刷新出的类别：回到类别状态，同返回键
                    if(type==ITEM){
                    	// Called with a null event; this is fine because the ITEM branch of
                    	// onKeyDown never reads the event.
                    	onKeyDown(KeyEvent.KEYCODE_BACK,null);
                    }
                    lvCategory.setVisibility(View.VISIBLE);
                    lvItem.setVisibility(View.GONE);
                    // Every successful load overwrites the cache, so the next launch starts from
                    // this list without a request.
                    String s = gson.toJson(result,KnowledgeFlowCategoryResult.class);
                    ConfigTools.setConfigValue(KEY, s);
                    listCategory.clear();
                    if(result.getList() != null){
                    	listCategory.addAll(result.getList());
                    }
                    categoryAdapter.notifyDataSetChanged();
                }
            }

        }
    };
    
    /**
     * 法规列表
     */
    LogicCallback<KnowledgeFlowItemResult> itemCallback = new LogicCallback<KnowledgeFlowItemResult>() {

        public void onComplete(KnowledgeFlowItemResult result) {
            if(result !=null){
                if(result.hasException()){
                    DialogUtil.alert(KnowledgeLawActivity.this, result.getRtnMsg());
                }else{
                    // Any successful item result, even an empty one, switches the screen to the
                    // item list.
                    type =ITEM;
                    tvTitle.setTitleText(curTitle);
                    // Example: after onRefresh(2, size, false), pageNum is 2 and reload is false,
                    // so page 2 is appended to page 1. A fresh search with reload true, or a
                    // page-1 load, clears the list first.
                    if(reload||pageNum==1){
                        listZsItemData.clear();
                    }
                    List<KnowledgeFlowItemInfo> itemInfo = result.getList();
                    if(itemInfo!=null){
                    	//如果是输入框查询，返回列表为空时弹出提示
                    	if(isQueryOperate&&result.isEmptyData()){
                    		DialogUtil.alert(KnowledgeLawActivity.this, result.getRtnMsg());
                    	}
                    	listZsItemData.addAll(itemInfo);
                    }
                    lvCategory.setVisibility(View.GONE);
                    lvItem.setVisibility(View.VISIBLE);
                    itemAdapter.notifyDataSetChanged();
                    // Hands the server's total to the list view so its load-more footer reflects
                    // whether more results remain.
                    lvItem.refreshLoadMoreState(result.getTotal());
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	switch(type){
    	case CATEGORY:
    		EventUtil.postEvent(this, "20202");
    		// List positions run one ahead of the backing list, so a tap at position 1 maps to
    		// element 0. The same offset is used in the ITEM branch.
    		curId = listCategory.get(position-1).getLbbh();
    		curTitle = listCategory.get(position-1).getLbmc();
    		isQueryOperate = false;
    		// Browsing a category always starts at page 1 with no keyword. The title shown
    		// afterwards comes from curTitle, set just above.
    		search("",1,NstApp.pageSize);
    		break;
    	case ITEM:
    		KnowledgeFlowItemInfo info = listZsItemData.get(position-1);
    		if(info != null ){
	    		Intent intent = new Intent(this,KnowledgeDetailActivity.class);
	    		intent.putExtra("title", curTitle);
	    		intent.putExtra("zljm", info.getZljm());
	    		intent.putExtra("zskz", LBBM);
	    		startActivity(intent);
	    		
    		}
    		break;
    	}
    }
    
    @Override
    public void onClick(View v) {
    	switch(v.getId()){
    	case R.id.ibTitleLeft:
    		// Clears the keyword first so it does not linger after returning to the categories,
    		// then reuses the back-key handling.
    		etSearchText.setText("");
    		onKeyDown(KeyEvent.KEYCODE_BACK,null);
    		break;
    	case R.id.btnSearch:
    		String content = etSearchText.getText().toString();
    		// The check uses the trimmed text, but the untrimmed content is what gets sent as the
    		// keyword.
    		if(StringUtil.isEmpty(content.trim())){
    			DialogUtil.toast(this, "请输入搜索关键字");
    		}else{
    			// reload makes itemCallback replace the current items. isQueryOperate makes later
    			// pages reuse the keyword and alert on an empty result.
    			isQueryOperate = true;
    			reload = true;
    			search(content, 1, NstApp.pageSize);
    		}
    		break;
    	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back in the item state returns to the category list in place and consumes the key. Only
    	// in the category state does the default back behaviour run.
    	if (keyCode == KeyEvent.KEYCODE_BACK&&type==ITEM) {
    		type=CATEGORY;
        	curId = LBBM;
        	curTitle = "法规查询";
        	tvTitle.setTitleText(curTitle);
    		lvCategory.setVisibility(View.VISIBLE);
    		listZsItemData.clear();
    		itemAdapter.notifyDataSetChanged();
            lvItem.setVisibility(View.GONE);
            return true;
        }else{
        	return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRefresh() {
    	// Pull-down on either list reloads categories. categoryCallback then leaves the item
    	// state, if needed, before showing them.
    	getCategory();
    }
    
    /**
     * 加载更多加载数据接口
     * @param page
     * @param size
     * @param isRefresh
     */
    @Override
    public void onRefresh(int page, int size, boolean isRefresh) {
    	// These fields are stored for itemCallback to read when the page arrives, so they must be
    	// set before the request.
    	pageNum=page;
    	reload = isRefresh;
    	if(isQueryOperate){
    		String content = etSearchText.getText().toString();
    		search(content, page, size);
    	}else{
    		//查询全部知识
    		search("",page,size);
    	}
    }
    
    /**
     * 知识适配器
     */
    private class ItemAdapter extends BaseAdapter{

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
            // A fresh row is inflated for every position, so no earlier row's "失效" marking can
            // carry over.
            View view = View.inflate(KnowledgeLawActivity.this, R.layout.knowledge_list_item, null);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
            TextView tvSfyx = (TextView) view.findViewById(R.id.tvSfyx);
            tvName.setText(listZsItemData.get(position).getBt());
            tvDate.setText(listZsItemData.get(position).getFwrq());
            String sfyxStr = listZsItemData.get(position).getSfyx();
            // Example: sfyx "1" shows a red "失效". Both "0" and an empty value leave tvSfyx as the
            // layout defines it.
            if(!StringUtil.isEmpty(sfyxStr) && !sfyxStr.equals("0")){
            	tvSfyx.setTextColor(Color.RED);
            	tvSfyx.setText("失效");
            }
            return view;
        }
    }
    
    /**
     * 知识分类适配器
     */
    private class CategoryAdapter extends BaseAdapter{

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
            View view = View.inflate(KnowledgeLawActivity.this, R.layout.knowledge_category_item, null);
            TextView tvType = (TextView) view.findViewById(R.id.tvType);
            TextView tvLeftLine = (TextView) view.findViewById(R.id.tvLeftLine);
            // Rows alternate the left-line colour: even positions get the first colour, odd
            // positions the second.
            if(position%2==0){
                tvLeftLine.setBackgroundColor(0xffb3b3b3);
            }else{
            	tvLeftLine.setBackgroundColor(0xff34bef5);
            }
            tvType.setText(listCategory.get(position).getLbmc());
            return view;
        }
    }
}
