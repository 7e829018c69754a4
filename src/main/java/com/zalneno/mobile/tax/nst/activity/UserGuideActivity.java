/*
 * Shows a swipeable onboarding guide of five image pages, with indicator dots for all but the last
 * page. Each page is a GuideItemFragment created for its position with the hideButton flag from
 * the launching intent. Swiping onto the final page closes the guide with RESULT_OK, and so does
 * pressing the start button that onPageSelected wires up on the page before it.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.zalneno.mobile.tax.nst.R;

public class UserGuideActivity extends FragmentActivity implements
		OnClickListener,OnPageChangeListener {
	public static final String TAG = UserGuideActivity.class.getSimpleName();
	
	public static final Integer[] imageResIds = { 
		R.drawable.guide1, R.drawable.guide2, R.drawable.guide3,
		R.drawable.guide4,R.drawable.bg_guide};
	
	public static final int[] guideTexts = {
		R.string.text_guide1,R.string.text_guide2,R.string.text_guide3,
		R.string.text_guide4,R.string.text_guide4
		};
	
	private LinearLayout llDots;
	private int guideImagesSize;
	private ViewPager mPager;
	private ImagePagerAdapter mAdapter;
	
	/**
	 * Passed to every page fragment; read from the hideButton extra, which defaults to false.
	 */
	private boolean hideButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_guide_activity);
		hideButton = getIntent().getBooleanExtra("hideButton", false);
		initViews();
	}
	

	private void initViews() {
		llDots = (LinearLayout) findViewById(R.id.llDots);
		guideImagesSize = imageResIds.length;
		addGuideContent();
		addGuideDots();
	}

	private void addGuideContent() {
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(),
				guideImagesSize);
		mPager = (ViewPager) findViewById(R.id.vpPager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		mPager.setCurrentItem(0);
	}

	/**
	 * Creates one dot per page except the last, so five images give four dots. The first dot
	 * starts enabled to mark the current page; the others start disabled, each with a 10-pixel
	 * left margin.
	 */
	private void addGuideDots() {
		llDots.removeAllViews();
		for (int i = 0; i < (guideImagesSize-1); i++) {
			ImageView dot = new ImageView(this);
			LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (i != 0){
			  dot.setEnabled(false);
			  params.leftMargin = 10;
			} else {
			  dot.setEnabled(true);
			}

			dot.setLayoutParams(params);
			dot.setImageResource(R.drawable.pager_dots);
			llDots.addView(dot);
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnStart:
			close();
			break;

		default:
			break;
		}
	}

	/**
	 * Reports RESULT_OK to the caller before finishing.
	 */
	private void close() {
		this.setResult(RESULT_OK);
		finish();
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		private final int mSize;

		public ImagePagerAdapter(FragmentManager fm, int size) {
			super(fm);
			mSize = size;
		}

		@Override
		public int getCount() {
			return mSize;
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment is created on each call, with the page position and the shared
			// hideButton flag.
			Fragment fragment = GuideItemFragment.newInstance(position,
					hideButton);
			return fragment;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

		}
	}
	
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Reaching the last index while scrolling closes the guide, so the final image works as a
	 * swipe-to-exit target rather than a page to read.
	 */
	public void onPageScrolled(int index, float positionOffset,
			int positionOffsetPixels) {
		if (index == ( guideImagesSize -1)) {
			close();
		}
	}

	/**
	 * Disables every dot, then enables the selected one. getChildAt returns null past the four
	 * existing dots, which the null checks absorb, and the whole row is hidden once the last page
	 * is selected.
	 */
	private void changeDotsStatus(int selectIndex) {
		if (selectIndex == guideImagesSize-1) {
			llDots.setVisibility(View.GONE);
		}
		for (int i = 0; i < guideImagesSize; i++) {
			ImageView item = (ImageView) llDots.getChildAt(i);
			if (item != null) {
				item.setEnabled(false);
			}
		}
		ImageView item = (ImageView) llDots.getChildAt(selectIndex);
		if (item != null) {
			item.setEnabled(true);
		}
	}

	public void onPageSelected(int index) {
		changeDotsStatus(index);
		// The start button sits on the second-to-last page. Its fragment view is found by a tag
		// built from a fixed prefix and the page index; if that view is not found, the button
		// stays without a listener.
		if (index == guideImagesSize - 2) {
			View view = mPager.findViewWithTag("android:switcher:2131427931:"
					+ index);
			if (view != null) {
				Button btnStart = (Button) view.findViewById(R.id.btnStart);
				btnStart.setOnClickListener(this);
			}
		}
	}
	
}
