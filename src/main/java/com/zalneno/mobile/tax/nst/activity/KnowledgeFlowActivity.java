/*
 * Shows tax-process knowledge in two modes on one screen: a category list, then the paged item
 * list of a chosen category, each row leading to a detail screen. Category results are cached as
 * JSON under KEY, so a later launch reads the cache instead of querying. The category and item
 * requests go through LogicTask, and the two callbacks swap which list is visible. The fields
 * type, curId, curTitle, pageNum, reload and isQueryOperate are shared state written by the click,
 * key and refresh handlers and read back in the callbacks.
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
import com.zalneno.mobile.tax.nst.model.KnowledgeFlowItemResult;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityDesc("办税流程")
public class KnowledgeFlowActivity extends BaseActivity implements AdapterView.OnItemClickListener, HeadUpdateListView.OnRefreshListener {

	/**
	 * Cache key built from the class name; it stores the serialized category result and its cache
	 * date.
	 */
	private final String KEY = this.getClass().getName() + ".CACHE";
	public final static String LBBM = "0000000003";
	/**
	 * Mode values for type; CATEGORY shows lvCategory, and ITEM shows lvItem.
	 */
	private final int CATEGORY = 1, ITEM = 2;
	private int type = CATEGORY, pageNum = 1;
	private TitleView tvTitle;
	private CategoryAdapter categoryAdapter;
	private ItemAdapter itemAdapter;
	private List<KnowledgeFlowCategoryResult.KnowledgeFlowCategoryInfo> listCategory = new ArrayList<KnowledgeFlowCategoryResult.KnowledgeFlowCategoryInfo>();
	private List<KnowledgeFlowItemResult.KnowledgeFlowItemInfo> listZsItemData = new ArrayList<KnowledgeFlowItemResult.KnowledgeFlowItemInfo>();
	/**
	 * curId falls back to LBBM whenever the screen returns to category mode, so a keyword search
	 * made from there sends lbbh equal to LBBM.
	 */
	private String curTitle, curId = LBBM;
	private HeadUpdateListView lvCategory, lvItem;
	private EditText etSearchText;
	private Gson gson = new Gson();
	/**
	 * isQueryOperate marks that the current item list came from the search button, so paging
	 * reuses the typed text; reload asks itemCallback to clear before adding.
	 */
	private boolean isQueryOperate = false, reload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_activity);
		
		//统计事件统计
		EventUtil.postEvent(this,"20101");
		// The literal "null" is the default marking a missing cache; only in that case are
		// categories fetched from the server.
		String configValue = ConfigTools.getConfigValue(KEY, "null");
		if ("null".equals(configValue)) {
			getCategory();
		} else {
			KnowledgeFlowCategoryResult render = gson.fromJson(configValue, KnowledgeFlowCategoryResult.class);
			if (render.getList() != null) {
				listCategory = render.getList();
			}
		}
		init();
	}

	/**
	 * Asks the server for the categories under LBBM; categoryCallback receives the result.
	 */
	private void getCategory() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("zskz", LBBM);
		LogicTask logicTask = new LogicTask(categoryCallback, this, lvCategory);
		logicTask.execute(new Request(NstApp.url, "MobileZsk", "queryZslbBySjlbbm", param));
	}
	
	/**
	 * Queries items of category curId, one page of rows at a time; the title filter bt is sent
	 * only for non-empty input.
	 */
	private void search(String input, int page, int rows) {
		Map<String, Object> param = new HashMap<String, Object>();
		if (!StringUtil.isEmpty(input)) {
			param.put("bt", input);
		}
		param.put("zskz", LBBM);
		param.put("lbbh", curId);
		param.put("pageNo", String.valueOf(page));
		param.put("pageSize", String.valueOf(rows));
		// A page-1 request starts a new listing, so the list's paging state is reset before the
		// request goes out.
		if (page == 1) {
			// 新的查询从第一页分页
			lvItem.resetPageState();
		}
		LogicTask logicTask = new LogicTask(itemCallback, this, lvItem);
		logicTask.execute(new Request(NstApp.url, "MobileZsk", "getZsListByZslb", param));
	}

	private void init() {
		tvTitle = (TitleView) findViewById(R.id.tvTitle);
		curTitle = "办税流程";
		tvTitle.setTitleText(curTitle);
		tvTitle.setLeftClickListener(this);
		((Button) findViewById(R.id.btnSearch)).setOnClickListener(this);
		etSearchText = ((EditText) findViewById(R.id.etSearchText));
		UIUtil.hideSoftInput(this, etSearchText);
		
		lvCategory = (HeadUpdateListView) findViewById(R.id.lvCategoryList);
		categoryAdapter = new CategoryAdapter();
		lvCategory.setAdapter(categoryAdapter);
		// Both lists show the date saved with the KEY cache, with the current time passed as the
		// fallback.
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibTitleLeft:
			etSearchText.setText("");
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
			break;
		case R.id.btnSearch:
			String searchText = etSearchText.getText().toString();
			// Whitespace-only input is rejected, but the untrimmed text is what gets sent.
			if (!StringUtil.isEmpty(searchText.trim())) {
				isQueryOperate = true;
				reload = true;
				search(searchText, 1, NstApp.pageSize);
			} else {
				DialogUtil.toast(this, "请输入搜索关键字");
			}
			break;
		default :
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = true;
		// Back in item mode is consumed here and restores category mode; any other key, or back in
		// category mode, goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && type == ITEM) {
			type = CATEGORY;
			curId = LBBM;
			curTitle = "办税流程";
			tvTitle.setTitleText(curTitle);
			lvCategory.setVisibility(View.VISIBLE);
			listZsItemData.clear();
			itemAdapter.notifyDataSetChanged();
			lvItem.setVisibility(View.GONE);
		} else {
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}

	/**
	 * 列表点击事件处理，实现依次显示某一分级的资料数据列表、某一资料的数据详细
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (type) {
		
		case CATEGORY:
			EventUtil.postEvent(this,"20102");
			// The code treats position 1 as the first category, so list positions are shifted by
			// one from listCategory indexes.
			curId = listCategory.get(position - 1).getLbbh();
			curTitle = listCategory.get(position - 1).getLbmc();
			// Browsing a category clears the keyword-search flag; type turns to ITEM only after
			// itemCallback succeeds.
			isQueryOperate = false;
			search("", 1, NstApp.pageSize);
			break;

		case ITEM:
			// Same shift by one as in category mode: position 3 reads listZsItemData index 2.
			KnowledgeFlowItemResult.KnowledgeFlowItemInfo item = listZsItemData.get(position - 1);
			if (item != null) {
				Intent intent = new Intent(this, KnowledgeDetailActivity.class);
				intent.putExtra("title", curTitle);
				intent.putExtra("zljm", item.getZljm());
				intent.putExtra("zskz", LBBM);
				startActivity(intent);
			}
			break;
		default :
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
			View view = View.inflate(KnowledgeFlowActivity.this, R.layout.knowledge_category_item, null);
			TextView tvType = (TextView) view.findViewById(R.id.tvType);
			TextView tvLeftLine = (TextView) view.findViewById(R.id.tvLeftLine);
			// Rows alternate the side bar colour: even positions such as 0 and 2 get grey, odd
			// ones get blue.
			if (position % 2 == 0) {
				tvLeftLine.setBackgroundColor(0xffb3b3b3);
			} else {
				tvLeftLine.setBackgroundColor(0xff34bef5);
			}
			tvType.setText(listCategory.get(position).getLbmc());
			return view;
		}
	}

	/**
	 * Binds listZsItemData, showing each entry's title and date.
	 */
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
			View view = View.inflate(KnowledgeFlowActivity.this, R.layout.knowledge_list_item, null);
			TextView tvName = (TextView) view.findViewById(R.id.tvName);
			TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
			tvName.setText(listZsItemData.get(position).getBt());
			tvDate.setText(listZsItemData.get(position).getFwrq());
			return view;
		}
	}
	
	/** 当list翻到顶部时，触发下拉刷新机制 */
	@Override
	public void onRefresh() {
		// Pull-down always reloads categories, even from item mode; categoryCallback then switches
		// back.
		getCategory();
	}
	
	/** 当list翻到底部时，触发加载动作 */
	@Override
	public void onRefresh(int page, int rows, boolean reload) {
		// pageNum and reload are saved here for itemCallback to read once the page arrives.
		pageNum = page;
		this.reload = reload;
		// Pages of a keyword search reuse the current text in the box; category browsing pages
		// with an empty filter.
		if (isQueryOperate) {
			search(etSearchText.getText().toString(), page, rows);
		} else {
			search("", page, rows);
		}
	}

	/*** 获取税务知识分类返回处理 */
	LogicCallback<KnowledgeFlowCategoryResult> categoryCallback = new LogicCallback<KnowledgeFlowCategoryResult>() {

		@Override
		public void onComplete(KnowledgeFlowCategoryResult render) {
			if (render != null) {
				if (render.hasException()) {
					DialogUtil.alert(KnowledgeFlowActivity.this, render.getRtnMsg());
				} else {
					// 条目列表下拉刷新出的类别：回到类别状态，同返回键
					if (type == ITEM) {
						onKeyDown(KeyEvent.KEYCODE_BACK, null);
					}
					lvCategory.setVisibility(View.VISIBLE);
					lvItem.setVisibility(View.GONE);
					// The whole result is written back as JSON, which refreshes the cache read in
					// onCreate.
					String configValue = gson.toJson(render, KnowledgeFlowCategoryResult.class);
					ConfigTools.setConfigValue(KEY, configValue);
					
					// The list is cleared and refilled in place rather than replaced, because the
					// adapter reads listCategory directly.
					listCategory.clear();
					if (render.getList() != null) {
						listCategory.addAll(render.getList());
					}
					categoryAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	/** 根据某一分级查询资料数据列表回调函数 */
	LogicCallback<KnowledgeFlowItemResult> itemCallback = new LogicCallback<KnowledgeFlowItemResult>() {

		@Override
		public void onComplete(KnowledgeFlowItemResult render) {
			if (render != null) {
				if (render.hasException()) {
					DialogUtil.alert(KnowledgeFlowActivity.this, render.getRtnMsg());
				} else {
					// Item mode is entered only on a successful reply, so a failed first query
					// leaves the screen on categories.
					type = ITEM;
					tvTitle.setTitleText(curTitle);
					// A new listing or reload replaces the rows; for example, load-more with page
					// 2 and reload false appends after the rows already shown.
					if (reload || pageNum == 1) {
						listZsItemData.clear();
					}
					List<KnowledgeFlowItemResult.KnowledgeFlowItemInfo> list = render.getList();
					if (list != null) {
						// An empty result raises the server message only for keyword searches, not
						// for browsing a category.
						if (isQueryOperate && render.isEmptyData()) {
							DialogUtil.alert(KnowledgeFlowActivity.this, render.getRtnMsg());
						}
						listZsItemData.addAll(list);
					}
					lvCategory.setVisibility(View.GONE);
					lvItem.setVisibility(View.VISIBLE);
					itemAdapter.notifyDataSetChanged();
					// The server's total count goes to the list so it can update its load-more
					// state.
					lvItem.refreshLoadMoreState(render.getTotal());
				}
			}
		}
	};
}
