/*
 * Shows a grid of fourteen knowledge entries and opens a screen for whichever one is tapped.
 * init() binds the parallel image and name arrays to the grid through CommonGridAdapter, sizes the
 * grid from the display height, and attaches ItemClickListener. The tapped grid position picks the
 * target screen. Positions 0 to 2 start their own activities. Positions 3 to 13 all start
 * KnowledgeZlDetailActivity, passing a title string and a URL constant as extras.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.adapter.CommonGridAdapter;
import com.zalneno.mobile.tax.nst.utils.TaxknowledgeConstantsURL;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 税务知识主页面
 */
@ActivityDesc("税务知识主页面")
public class KnowledgeMainActivity extends BaseActivity {

	private TitleView knowledgeMainTitle;
	private GridView knowledgeMainGridview;

	private BaseAdapter adapter;

	/**
	 * Drawable for each grid cell. Its order must match itemNames and the switch cases in
	 * ItemClickListener, since all three are indexed by the same grid position. Adding an entry
	 * means adding to both arrays and adding a case.
	 */
	private int[] itemImages = { R.drawable.knowledge_grid_flow_text,
			R.drawable.knowledge_grid_law_text,
			R.drawable.knowledge_grid_problem_text,
			R.drawable.knowledge_grid_xbnsrfd_img,
			R.drawable.knowledge_grid_wyzzjs_img,
			R.drawable.knowledge_grid_xbmhwz_img,
			R.drawable.knowledge_grid_dzswj_img,
			R.drawable.knowledge_grid_ydswj_img,
			R.drawable.knowledge_grid_wxswj_img,
			R.drawable.knowledge_grid_xwqybszn_img,
			R.drawable.knowledge_grid_qhssyhzc_img,
			R.drawable.knowledge_grid_yysgzzzssd_img,
			R.drawable.knowledge_grid_zcq_img,
			R.drawable.knowledge_grid_bmbscfxd_img };

	/**
	 * String resource for each cell, parallel to itemImages. Its length also bounds the positions
	 * ItemClickListener acts on. For cases 3 to 13 the same resource is read again with getString
	 * to build the detail screen's title, so the grid label and that title match.
	 */
	private int[] itemNames = { R.string.knowledge_grid_flow_text,
			R.string.knowledge_grid_law_text,
			R.string.knowledge_grid_problem_text,
			R.string.knowledge_grid_zl_xbnsrfd_problem_text,
			R.string.knowledge_grid_zl_wyzzjs_problem_text,
			R.string.knowledge_grid_zl_xbmhwz_problem_text,
			R.string.knowledge_grid_zl_dzswj_problem_text,
			R.string.knowledge_grid_zl_ydswj_problem_text,
			R.string.knowledge_grid_zl_wxswj_problem_text,
			R.string.knowledge_grid_zl_xwqybszn_problem_text,
			R.string.knowledge_grid_zl_qhssyhzc_problem_text,
			R.string.knowledge_grid_zl_yysgzzzssd_problem_text,
			R.string.knowledge_grid_zl_zcq_problem_text,
			R.string.knowledge_grid_zl_bmbscfxd_problem_text };

	List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_main_activity);
		// init() must run after setContentView, because it looks up the title and grid views in
		// that layout.
		init();
	}

	private void init() {
		knowledgeMainTitle = (TitleView) findViewById(R.id.knowledgeMainTitle);
		knowledgeMainGridview = (GridView) findViewById(R.id.knowledgeMainGridview);

		// The adapter builds the cells from the two parallel resource arrays.
		adapter = new CommonGridAdapter(KnowledgeMainActivity.this, itemImages,
				itemNames);
		knowledgeMainGridview.setAdapter(adapter);
		knowledgeMainGridview.setOnItemClickListener(new ItemClickListener());
		WindowManager manager = this.getWindowManager();
		Display display = manager.getDefaultDisplay();// 为了获取屏幕宽、高
		ViewGroup.LayoutParams lp = knowledgeMainGridview.getLayoutParams();
		// Grid height is the display height in pixels minus 140 dp converted to pixels. For
		// example, on a 1920-pixel-tall display where dip2px turns 140 dp into 420 px, the grid is
		// set to 1500 px. The parameters are written back with setLayoutParams so the new height
		// takes effect.
		lp.height = display.getHeight() - UIUtil.dip2px(this, 140.0F);
		knowledgeMainGridview.setLayoutParams(lp);
	}

	/**
	 * Maps a tapped grid position to the screen it opens; each tap builds a fresh Intent and
	 * starts it from the enclosing activity.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * adapter 当前那一个元素的适配器 view 当前元素的view对象，子view， pos 当前元素的索引 id 当前元素的编号
		 */
		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int pos, long id) {
			// Positions at or beyond the number of names do nothing, as does any position without
			// a case.
			if (pos < itemNames.length) {
				switch (pos) {
				// The first three cells open dedicated activities with no extras.
				case 0:
					Intent flowIntent = new Intent(KnowledgeMainActivity.this,
							KnowledgeFlowActivity.class);
					startActivity(flowIntent);
					break;
				case 1:
					Intent lawIntent = new Intent(KnowledgeMainActivity.this,
							KnowledgeLawActivity.class);
					startActivity(lawIntent);
					break;
				case 2:
					Intent problemIntent = new Intent(
							KnowledgeMainActivity.this,
							KnowledgeProblemActivity.class);
					startActivity(problemIntent);
					break;
				// From here on, every case opens KnowledgeZlDetailActivity with two extras:
				// "title", the same string resource as the cell's label, and "url", a constant
				// from TaxknowledgeConstantsURL. Only the resource and the constant differ between
				// cases.
				case 3:
					Intent xbnsrfdIntent = new Intent(
							KnowledgeMainActivity.this,
							KnowledgeZlDetailActivity.class);
					xbnsrfdIntent
							.putExtra(
									"title",
									getString(R.string.knowledge_grid_zl_xbnsrfd_problem_text));
					xbnsrfdIntent.putExtra("url",
							TaxknowledgeConstantsURL.ZL_XBNSRFD);
					startActivity(xbnsrfdIntent);
					break;
				case 4:
					Intent wyzzjsIntent = new Intent(
							KnowledgeMainActivity.this,
							KnowledgeZlDetailActivity.class);
					wyzzjsIntent
							.putExtra(
									"title",
									getString(R.string.knowledge_grid_zl_wyzzjs_problem_text));
					wyzzjsIntent.putExtra("url",
							TaxknowledgeConstantsURL.ZL_WYZZJS);
					startActivity(wyzzjsIntent);
					break;
				case 5:
					Intent xbmhwzIntent = new Intent(
							KnowledgeMainActivity.this,
							KnowledgeZlDetailActivity.class);
					xbmhwzIntent
							.putExtra(
									"title",
									getString(R.string.knowledge_grid_zl_xbmhwz_problem_text));
					xbmhwzIntent.putExtra("url",
							TaxknowledgeConstantsURL.ZL_XBMHWZ);
					startActivity(xbmhwzIntent);
					break;
				case 6:
					Intent dzswjIntent = new Intent(KnowledgeMainActivity.this,
							KnowledgeZlDetailActivity.class);
					dzswjIntent
							.putExtra(
									"title",
									getString(R.string.knowledge_grid_zl_dzswj_problem_text));
					dzswjIntent.putExtra("url",
							TaxknowledgeConstantsURL.ZL_DZSWJ);
					startActivity(dzswjIntent);
					break;
				case 7:
					Intent ydswjIntent = new Intent(KnowledgeMainActivity.this,
							KnowledgeZlDetailActivity.class);
					ydswjIntent
							.putExtra(
									"title",
									getString(R.string.knowledge_grid_zl_ydswj_problem_text));
					ydswjIntent.putExtra("url",
							TaxknowledgeConstantsURL.ZL_YDSWJ);
					startActivity(ydswjIntent);
					break;
				case 8:
					Intent wxswjIntent = new Intent(KnowledgeMainActivity.this,
							KnowledgeZlDetailActivity.class);
					wxswjIntent
							.putExtra(
									"title",
									getString(R.string.knowledge_grid_zl_wxswj_problem_text));
					wxswjIntent.putExtra("url",
							TaxknowledgeConstantsURL.ZL_WXSWJ);
					startActivity(wxswjIntent);
					break;
				case 9:
					Intent xwqybsznIntent = new Intent(
							KnowledgeMainActivity.this,
							KnowledgeZlDetailActivity.class);
					xwqybsznIntent
							.putExtra(
									"title",
									getString(R.string.knowledge_grid_zl_xwqybszn_problem_text));
					xwqybsznIntent.putExtra("url",
							TaxknowledgeConstantsURL.ZL_XWQYBSZN);
					startActivity(xwqybsznIntent);
					break;
				case 10:
					Intent qhssyhzcIntent = new Intent(
							KnowledgeMainActivity.this,
							KnowledgeZlDetailActivity.class);
					qhssyhzcIntent
							.putExtra(
									"title",
									getString(R.string.knowledge_grid_zl_qhssyhzc_problem_text));
					qhssyhzcIntent.putExtra("url",
							TaxknowledgeConstantsURL.ZL_QHSSYHZC);
					startActivity(qhssyhzcIntent);
					break;
				case 11:
					Intent yysgzzzssdIntent = new Intent(
							KnowledgeMainActivity.this,
							KnowledgeZlDetailActivity.class);
					yysgzzzssdIntent
							.putExtra(
									"title",
									getString(R.string.knowledge_grid_zl_yysgzzzssd_problem_text));
					yysgzzzssdIntent.putExtra("url",
							TaxknowledgeConstantsURL.ZL_YYSGZZZSSD);
					startActivity(yysgzzzssdIntent);
					break;
				case 12:
					Intent zcqIntent = new Intent(KnowledgeMainActivity.this,
							KnowledgeZlDetailActivity.class);
					zcqIntent
							.putExtra(
									"title",
									getString(R.string.knowledge_grid_zl_zcq_problem_text));
					zcqIntent.putExtra("url", TaxknowledgeConstantsURL.ZL_ZCQ);
					startActivity(zcqIntent);
					break;
				case 13:
					Intent bmbscfxdIntent = new Intent(
							KnowledgeMainActivity.this,
							KnowledgeZlDetailActivity.class);
					bmbscfxdIntent
							.putExtra(
									"title",
									getString(R.string.knowledge_grid_zl_bmbscfxd_problem_text));
					bmbscfxdIntent.putExtra("url",
							TaxknowledgeConstantsURL.ZL_BMBSCFXD);
					startActivity(bmbscfxdIntent);
					break;

				default:
					break;
				}
			}
		}
	}
}
