package com.zalneno.mobile.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalneno.mobile.common.R;
import com.zalneno.mobile.common.utils.RefreshListener;

/**
 * ListView with a pull-down header (the header logic of RefreshListener, update_listview_head)
 * and a "load more" footer (update_listview_load_more_tail: llLoadMore, btnLoadMore).
 * Position 0 is the header; header and footer rows are not clickable items.
 * Pull-down calls onRefresh(1, pageSize, true) when the layout sets page_size, else onRefresh();
 * the load-more button calls onRefresh(++currentPage, pageSize, false). The footer shows while
 * currentPage * pageSize is below the total given to refreshLoadMoreState.
 */
public class HeadUpdateListView extends ListView implements IRefresh {

	private static final int DEFAULT_PAGE_SIZE = 10;
	private static final String DEFAULT_BUTTON_TEXT = "加载更多";

	private final RefreshListener header = new RefreshListener();
	private LinearLayout llLoadMore;
	private Button btnLoadMore;
	private OnRefreshListener onRefreshListener;
	/** 布局中设置了 page_size */
	private boolean hasPageSize;
	private int pageSize;
	private int currentPage = 1;
	private String buttonText = DEFAULT_BUTTON_TEXT;
	/** 正在加载更多 */
	private boolean loadingMore;
	/** 监听器发起了请求(LogicTask 调用了 showLoading) */
	private boolean loadingRequested;
	/** 正在把触摸事件交给 RefreshListener，它会回调 onTouchEvent */
	private boolean inHeaderTouch;
	/** RefreshListener 把事件交回了列表；没交回的是下拉，这次手势不再是点击 */
	private boolean handedBack, pulled;

	/**
	 * 刷新回调接口
	 */
	public interface OnRefreshListener {
		/** 下拉刷新(未设置 page_size 的列表) */
		void onRefresh();

		/** 分页刷新：reload 为 true 时为下拉刷新，false 时为加载更多 */
		void onRefresh(int currentPage, int pageSize, boolean reload);
	}

	public HeadUpdateListView(Context context) {
		this(context, null);
	}

	public HeadUpdateListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public HeadUpdateListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeadUpdateListView);
		pageSize = a.getInt(R.styleable.HeadUpdateListView_page_size, 0);
		a.recycle();
		hasPageSize = pageSize > 0;
		if (!hasPageSize) {
			pageSize = defaultPageSize(context);
		}

		LinearLayout headContainer = new LinearLayout(context);
		headContainer.setOrientation(LinearLayout.VERTICAL);
		header.init(context, headContainer);
		header.setOnRefreshListener(new RefreshListener.OnRefreshListener() {
			public void onRefresh() {
				refresh();
			}
		});
		addHeaderView(headContainer, null, false);

		View footer = View.inflate(context, R.layout.update_listview_load_more_tail, null);
		llLoadMore = (LinearLayout) footer.findViewById(R.id.llLoadMore);
		btnLoadMore = (Button) footer.findViewById(R.id.btnLoadMore);
		btnLoadMore.setText(buttonText);
		btnLoadMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		llLoadMore.setVisibility(View.GONE);
		addFooterView(footer, null, false);
	}

	/** The app's page size (string page_size_head_list) when the layout gives none. */
	private static int defaultPageSize(Context context) {
		int id = context.getResources().getIdentifier("page_size_head_list", "string",
				context.getPackageName());
		if (id != 0) {
			try {
				return Integer.parseInt(context.getString(id).trim());
			} catch (NumberFormatException e) {
				// 用默认值
			}
		}
		return DEFAULT_PAGE_SIZE;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/** 下拉刷新 */
	private void refresh() {
		loadingMore = false;
		loadingRequested = false;
		currentPage = 1;
		if (onRefreshListener != null) {
			if (hasPageSize) {
				onRefreshListener.onRefresh(1, pageSize, true);
			} else {
				onRefreshListener.onRefresh();
			}
		}
		if (!loadingRequested) {
			// 没有发起请求，收起列表头
			header.loadError();
		}
	}

	/** 加载下一页 */
	private void loadMore() {
		if (loadingMore || onRefreshListener == null) {
			return;
		}
		loadingMore = true;
		currentPage++;
		btnLoadMore.setText("正在加载...");
		btnLoadMore.setEnabled(false);
		onRefreshListener.onRefresh(currentPage, pageSize, false);
	}

	private void endLoadMore() {
		loadingMore = false;
		btnLoadMore.setText(buttonText);
		btnLoadMore.setEnabled(true);
	}

	/** 按记录总数显示或隐藏"加载更多"，"0"时隐藏 */
	public void refreshLoadMoreState(String total) {
		endLoadMore();
		int count = 0;
		try {
			count = Integer.parseInt(total == null ? "" : total.trim());
		} catch (NumberFormatException e) {
			count = 0;
		}
		llLoadMore.setVisibility(currentPage * pageSize < count ? View.VISIBLE : View.GONE);
	}

	/** 没有记录总数：结束加载并隐藏"加载更多" */
	public void refreshLoadMoreState() {
		endLoadMore();
		llLoadMore.setVisibility(View.GONE);
	}

	public void setLastUpdatedTime(String date) {
		header.setLastUpdatedTime(date);
	}

	/** "加载更多"按钮的文字 */
	public void setButtonText(String text) {
		buttonText = text;
		if (!loadingMore) {
			btnLoadMore.setText(text);
		}
	}

	/** 页码回到第一页 */
	public void resetPageState() {
		currentPage = 1;
	}

	@Override
	public void showLoading() {
		loadingRequested = true;
		if (!loadingMore) {
			header.showLoading();
		}
	}

	@Override
	public void loadError() {
		if (loadingMore) {
			// 这一页没有取到
			currentPage--;
			endLoadMore();
		} else {
			header.loadError();
		}
	}

	@Override
	public void loadComplete() {
		if (loadingMore) {
			endLoadMore();
		} else {
			header.loadComplete();
		}
	}

	/**
	 * At the top of the list touches go to RefreshListener, which pulls the header or hands
	 * the event back here; a release always goes there so that it ends its gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (inHeaderTouch) {
			handedBack = true;
			if (pulled && ev.getAction() == MotionEvent.ACTION_UP) {
				// 松手结束下拉：列表收到取消，不点击手指下的行
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				boolean r = super.onTouchEvent(cancel);
				cancel.recycle();
				return r;
			}
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			pulled = false;
		}
		boolean atTop = getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
		if (!atTop && ev.getAction() != MotionEvent.ACTION_UP) {
			return super.onTouchEvent(ev);
		}
		inHeaderTouch = true;
		handedBack = false;
		try {
			return header.onTouch(this, ev);
		} finally {
			inHeaderTouch = false;
			pulled |= !handedBack;
		}
	}
}
