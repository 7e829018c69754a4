/*
 * Fragment for one page of the user guide, picked by its index in UserGuideActivity.imageResIds.
 * The second-to-last page uses the layout with a start button, and the last page hides its image
 * and caption. The image is sized as a share of the screen: 70% on the start-button page and 80%
 * otherwise. Pressing the start button finishes the host guide activity with RESULT_OK.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.mobile.tax.nst.R;

/**
 * 引导画面显示View。该引导画面为Fragment实现。
 */
public class GuideItemFragment extends Fragment implements View.OnClickListener {
	private static final String IMAGE_DATA_EXTRA = "resId";
	/**
	 * Static, so it is shared by every instance: the value from the latest newInstance call
	 * applies to all pages, including ones created earlier.
	 */
	private static boolean hideButton;
	private int mImageNum;
	private ImageView mImageView;
	private TextView tvInfo;
	private Button btnStart;
	private int winWidth;
	private int winHeight;

	public GuideItemFragment() {
	};

	/**
	 * The index goes into the arguments bundle, so it survives fragment recreation, while the hide
	 * flag is kept only in the static field.
	 */
	public static GuideItemFragment newInstance(int imageNum, boolean hide) {
		hideButton = hide;
		final GuideItemFragment f = new GuideItemFragment();
		final Bundle args = new Bundle();
		args.putInt(IMAGE_DATA_EXTRA, imageNum);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get window size
		DisplayMetrics display = this.getResources().getDisplayMetrics();
		// Screen size in pixels, read here so onActivityCreated can scale the image to it.
		winWidth = display.widthPixels;
		winHeight = display.heightPixels;
		// Without arguments the index is -1, which would break the array lookups in
		// onActivityCreated, so pages must be created through newInstance.
		mImageNum = getArguments() != null ? getArguments().getInt(
				IMAGE_DATA_EXTRA) : -1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = null;
		// Only the second-to-last page gets the start button; when hidden it stays INVISIBLE, so
		// it still takes up layout space and the page keeps its layout.
		if(mImageNum == UserGuideActivity.imageResIds.length - 2){
			v = inflater.inflate(R.layout.guide_start_layout, container, false);
			btnStart = (Button)v.findViewById(R.id.btnStart);
			if(hideButton){
				btnStart.setVisibility(View.INVISIBLE);
			} else {
				btnStart.setOnClickListener(this);
			}
		} else {
			v = inflater.inflate(R.layout.guide_layout, container, false);
		}
		tvInfo = (TextView) v.findViewById(R.id.tvInfo);
		mImageView = (ImageView) v.findViewById(R.id.ivGuide);
		// On the last page the image and caption are made invisible. onActivityCreated runs after
		// this and replaces these layout params with its own.
		if(mImageNum == UserGuideActivity.imageResIds.length - 1)
		{
			mImageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			mImageView.setVisibility(View.INVISIBLE);
			tvInfo.setVisibility(View.INVISIBLE);
		}

		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		final int resId = UserGuideActivity.imageResIds[mImageNum];
		mImageView.setImageResource(resId);
		LinearLayout.LayoutParams params;
		// Example on a 1080x1920 screen: with hideButton set, any page gets 864x1536; otherwise
		// the start page gets 756x1344 and the others 864x1536. The int casts drop fractions.
		if(hideButton){
			params = new LinearLayout.LayoutParams((int)(winWidth * 0.8),
				 (int)(winHeight * 0.8));
		} else if (mImageNum == UserGuideActivity.imageResIds.length - 2){
			params = new LinearLayout.LayoutParams((int)(winWidth * 0.7),
					 (int)(winHeight * 0.7));
		} else {
			params = new LinearLayout.LayoutParams((int)(winWidth * 0.8),
				 (int)(winHeight * 0.8));
		}
		params.gravity = Gravity.CENTER_HORIZONTAL;
		mImageView.setLayoutParams(params);
		// guideTexts is indexed like imageResIds, so both arrays need an entry for every page
		// index.
		tvInfo.setText(UserGuideActivity.guideTexts[mImageNum]);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btnStart:
			// Checks the host type, so the button does nothing when this fragment is placed in
			// another activity.
			if(UserGuideActivity.class.isInstance(getActivity())){
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
			break;
		}
	}
}
