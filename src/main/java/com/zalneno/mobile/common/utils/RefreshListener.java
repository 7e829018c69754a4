/*
 * Adds a pull-to-refresh header above a scrollable view: init inflates the header into a
 * LinearLayout container and hides it with a negative top padding equal to its measured height,
 * and onTouch then reveals it as the finger drags down. The shared state field moves DONE to
 * PULL_TO_REFRESH to RELEASE_TO_REFRESH during a drag, and to REFRESHING on release past the
 * threshold, which fires the OnRefreshListener. changeHeaderViewByState redraws the header for
 * whatever state is current. The IRefresh methods showLoading, loadError and loadComplete let the
 * caller drive the header in and out of REFRESHING. init must run before any touch or state call,
 * because the no-argument constructor leaves every view null.
 */
package com.zalneno.mobile.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalneno.mobile.common.R;
import com.zalneno.mobile.common.widget.IRefresh;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshListener implements View.OnTouchListener, IRefresh {
	private static final int RATIO = 3;
	// 实际的padding的距离与界面上偏移距离的比例
	
	public static final int RELEASE_TO_REFRESH = 0;
	public static final int PULL_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int DONE = 3;
	public static final int LOADING = 4;
	public static final String UPDATE_CACHE_TIME_FORMAT = "yyyy年MM月dd日  HH:mm";
	
	private TextView tvLastUpdated;
	private ImageView ivArrow;
	private TextView tvTips;
	private ProgressBar pbProgress;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	// 用于保证startY的值在一个完整的touch事件中只被记录一次
	private boolean isRecored;
	/**
	 * Measured height of the header, read once in init; it is both the hidden offset and the drag
	 * threshold in scaled units.
	 */
	private int headContentHeight;
	private int startY;
	private int state;
	/**
	 * Set when a drag crosses into RELEASE_TO_REFRESH, so that falling back to PULL_TO_REFRESH
	 * plays the reverse arrow rotation once.
	 */
	private boolean isBack;
	private LinearLayout headView;

	/**
	 * When false, entering REFRESHING leaves the header untouched; the callback still fires.
	 */
	private boolean isShowHeadProgress = true;
	
	public RefreshListener() {

	}
	
	public RefreshListener(Context context, LinearLayout llContainer) {
		init(context, llContainer);
	}
	
	/**
	 * 初始化
	 * 
	 * @param context
	 *            传入主上下文对象
	 * @param llContainer
	 *            传入用于放置头部视图的LinearLayout容器
	 * @return void
	 */
	public void init(Context context, LinearLayout llContainer) {
		// Inflated with no parent, so the view has no layout params and measureView falls back to
		// FILL_PARENT width with WRAP_CONTENT height.
		headView = (LinearLayout) View.inflate(context,
				R.layout.update_listview_head, null);
		ivArrow = (ImageView) headView.findViewById(R.id.ivArrow);
		ivArrow.setMinimumWidth(70);
		ivArrow.setMinimumHeight(50);
		pbProgress = (ProgressBar) headView.findViewById(R.id.pbProgress);
		tvTips = (TextView) headView.findViewById(R.id.tvTips);
		tvLastUpdated = (TextView) headView.findViewById(R.id.tvLastUpdated);

		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		// A top padding of minus the full height pushes the whole header above the container's
		// visible area.
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		headView.invalidate();

		llContainer.addView(headView, 0);
		// Flips the arrow to -180 degrees over 250 ms, and fillAfter keeps it flipped;
		// reverseAnimation turns it back over 200 ms.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		state = DONE;
	}

	/**
	 * 设置更新缓存时间文本
	 * 
	 * @param date
	 *            传入更新缓存的日期字符串，为空则读取当前系统时间
	 * @return void
	 */
	public void setLastUpdatedTime(String date) {
		// Does nothing before init has run; a null or empty date shows the current time in
		// UPDATE_CACHE_TIME_FORMAT.
		if (tvLastUpdated != null) {
			if (!StringUtil.isEmpty(date)) {
				tvLastUpdated.setText("最近更新:" + date);
			} else {
				tvLastUpdated.setText("最近更新:"
						+ DateUtils.getCurrentTime(UPDATE_CACHE_TIME_FORMAT));
			}
		}
	}

	/**
	 * 测量View的尺寸
	 * 
	 * @param child
	 *            传入View对象
	 * @return void
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// The width spec is built against a zero parent spec, so the header gets no width limit
		// from a parent.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed positive height is measured exactly; otherwise the spec is UNSPECIFIED, so the
		// measured height is the content's natural height.
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 刷新内容
	 * 
	 * @param reload
	 *            是否重新加载
	 * @return void
	 */
	private void onRefresh(boolean reload) {
		// The reload flag plays no part here; the registered listener is called, and nothing
		// happens if none is set.
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private OnRefreshListener refreshListener;

	/**
	 * 设置刷新监听事件
	 * 
	 * @param refreshListener
	 *            监听事件
	 * @return void
	 */
	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新回调接口
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// A message with what == 1 finishes loading through loadComplete, so that call can be
			// posted from another thread.
			case 1:
				loadComplete();
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The start point is recorded only once per gesture, and only while the view is
			// scrolled to its top; ACTION_MOVE can record it later if the top is reached
			// mid-gesture.
			if (!isRecored && v.getScrollY() == 0) {
				isRecored = true;
				startY = (int) event.getY();
			}

			break;
		case MotionEvent.ACTION_UP:

			// On release, a short pull collapses back to DONE and a pull past the threshold starts
			// refreshing; REFRESHING and LOADING are left alone.
			if (state != REFRESHING && state != LOADING) {
				if (state == DONE) {
					// 什么都不做
				}
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderViewByState();

				}
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();
					onRefresh(true);
				}
			}
			// The flags are reset so the next gesture records a fresh start point.
			isRecored = false;
			isBack = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			if (!isRecored && v.getScrollY() == 0) {
				isRecored = true;
				startY = tempY;
			}
			// The checks below run in sequence, so one move event can change state and then apply
			// the padding for the new state.
			if (state != REFRESHING && isRecored && state != LOADING) {
				if (state == RELEASE_TO_REFRESH) {
					// Pushing back below the threshold while still below the start returns to
					// PULL_TO_REFRESH; moving to or above the start gives DONE.
					if (((tempY - startY) / RATIO < headContentHeight)
							&& (tempY - startY) > 0) {
						state = PULL_TO_REFRESH;
						changeHeaderViewByState();
					} else if (tempY - startY <= 0) {
						state = DONE;
						changeHeaderViewByState();
					}
				}
				if (state == PULL_TO_REFRESH) {
					// The drag is divided by RATIO with integer division. With a 60 px header, a
					// 180 px drag gives 60 >= 60 and switches to RELEASE_TO_REFRESH.
					if ((tempY - startY) / RATIO >= headContentHeight) {
						state = RELEASE_TO_REFRESH;
						isBack = true;
						changeHeaderViewByState();
					} else if (tempY - startY <= 0) {
						state = DONE;
						changeHeaderViewByState();
					}
				}
				if (state == DONE) {
					if (tempY - startY > 0) {
						state = PULL_TO_REFRESH;
						changeHeaderViewByState();
					}
				}
				if (state == PULL_TO_REFRESH) {
					// The header is revealed by a third of the drag. With a 60 px header, a 90 px
					// drag gives a padding of -60 + 30 = -30.
					headView.setPadding(0, -1 * headContentHeight
							+ (tempY - startY) / RATIO, 0, 0);

				}
				if (state == RELEASE_TO_REFRESH) {
					// Past the threshold the padding turns positive. With a 60 px header, a 240 px
					// drag gives 80 - 60 = 20 px of extra space above the header.
					headView.setPadding(0, (tempY - startY) / RATIO
							- headContentHeight, 0, 0);
				}
			}
			break;
		}
		// While the user is pulling, the event is consumed so the view does not also scroll;
		// otherwise it goes to the view's own handler.
		if (state == RELEASE_TO_REFRESH || state == PULL_TO_REFRESH) {
			return true;
		} else {
			return v.onTouchEvent(event);
		}
	}

	/**
	 * 根据当前动作改变界面效果
	 * 包括刷新匹配动画、刷新图片变化、刷新提示文本、判断动作状态
	 */
	public void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			ivArrow.setVisibility(View.VISIBLE);
			pbProgress.setVisibility(View.GONE);
			tvTips.setVisibility(View.VISIBLE);
			tvLastUpdated.setVisibility(View.VISIBLE);

			ivArrow.clearAnimation();
			ivArrow.startAnimation(animation);

			tvTips.setText("松开刷新");

			break;
		case PULL_TO_REFRESH:
			pbProgress.setVisibility(View.GONE);
			tvTips.setVisibility(View.VISIBLE);
			tvLastUpdated.setVisibility(View.VISIBLE);
			ivArrow.clearAnimation();
			ivArrow.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				isBack = false;
				ivArrow.clearAnimation();
				ivArrow.startAnimation(reverseAnimation);

				tvTips.setText("下拉刷新");
			} else {
				tvTips.setText("下拉刷新");
			}
			break;

		case REFRESHING:
			if(isShowHeadProgress){
				// Zero padding shows the whole header with the spinner in place of the arrow.
				headView.setPadding(0, 0, 0, 0);
				pbProgress.setVisibility(View.VISIBLE);
				ivArrow.clearAnimation();
				ivArrow.setVisibility(View.GONE);
				tvTips.setText("正在刷新...");
				tvLastUpdated.setVisibility(View.VISIBLE);
			}
			
			break;
		case DONE:
			// Collapses the header back to fully hidden and resets the arrow image, which also
			// ends any flipped fill-after state.
			headView.setPadding(0, -1 * headContentHeight, 0, 0);

			pbProgress.setVisibility(View.GONE);
			ivArrow.clearAnimation();
			ivArrow.setImageResource(R.drawable.arrow_down);
			tvTips.setText("下拉刷新");
			tvLastUpdated.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void showLoading() {
		// Shows the header in its refreshing look without a touch, for loads the caller starts
		// itself.
		state = REFRESHING;
		changeHeaderViewByState();
	}

	/**
	 * The request failed: the header collapses, keeping the last update time.
	 */
	@Override
	public void loadError() {
		state = DONE;
		changeHeaderViewByState();
	}

	@Override
	public void loadComplete() {
		state = DONE;
		// The last-updated text is stamped with the current time before the header collapses, so
		// it stays visible the next time the header is pulled down.
		SimpleDateFormat sdf = new SimpleDateFormat(UPDATE_CACHE_TIME_FORMAT);
		String date = sdf.format(new Date());
		tvLastUpdated.setText("最近更新:" + date);
		changeHeaderViewByState();
	}

}
