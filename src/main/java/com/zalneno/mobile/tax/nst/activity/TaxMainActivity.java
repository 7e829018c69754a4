/*
 * Shows the tax-service home grid and routes each tile to its screen, showing count badges on the
 * tiles. The nine tiles come from the parallel `itemImages` and `itemNames` arrays, and `init`
 * requests the unread-notice count once when taxpayer info is present. That count is saved through
 * `ConfigTools` and then read back into the adapter. A tap goes straight to `pageChange` when the
 * user is logged in with a valid session. Otherwise the tapped index is remembered and
 * `LoginActivity` opens for a result. On `RESULT_OK` the activity refreshes the unread count,
 * requests the not-declared and arrears counts (`queryNotNum` to `notNumCallback` to
 * `updatePage`), then opens the remembered tile.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.adapter.CommonGridAdapter;
import com.zalneno.mobile.tax.nst.model.NotNoticeNumInfo;
import com.zalneno.mobile.tax.nst.model.TaxNotifyCountResult;
import com.zalneno.mobile.tax.nst.service.NoticeService;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 办税服务主页面
 * 
 */
@ActivityDesc(value = "办税服务主页面")
public class TaxMainActivity extends BaseActivity {
	private TitleView taxMainTitle;
	private GridView taxMainGridview;
	private CommonGridAdapter adapter;
	/**
	 * `itemImages` and `itemNames` are parallel: index i of each array describes grid cell i, and
	 * the same index picks the target in `pageChange`. Both hold nine entries, so an added or
	 * reordered tile must change both arrays and the switch together.
	 */
	private int[] itemImages = { R.drawable.tax_grid_notification_text,
			R.drawable.tax_grid_consult_text,
			R.drawable.tax_grid_enterprise_text, R.drawable.tax_grid_sb_text,
			R.drawable.tax_grid_no_report_text, R.drawable.tax_grid_report_text,
			R.drawable.tax_grid_arrears_text, R.drawable.tax_grid_pay_text,
			R.drawable.tax_grid_dzf_text };// 显示图片
	private int[] itemNames = { R.string.tax_grid_notification_text,
			R.string.tax_grid_consult_text, R.string.tax_grid_enterprise_text,
			R.string.tax_grid_sb_text, R.string.tax_grid_no_report_text,
			R.string.tax_grid_report_text, R.string.tax_grid_jk_text,
			R.string.tax_grid_pay_text, R.string.tax_grid_dzf_text };// 显示名字

	private static final int REQUEST_CODE_LOGIN = 101;
	private static final int REQUEST_CODE_FC_LOGIN = REQUEST_CODE_LOGIN + 717;
	/**
	 * Last unread-notice count; `refreshUnread` overwrites it with the stored value, so the stored
	 * value, not this field, is what the badge shows.
	 */
	private int unreadNum;
	List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tax_main_activity);
		init();
	}

	/**
	 * Asks the `getWdtxNum` method of `mobiletztx` for the count, keyed by the taxpayer id
	 * `NSRSBH`. When `NstApp.nsrInfo` is null, no request is sent and the badge keeps its current
	 * value.
	 */
	private void queryTaxNotifyUnreadNum() {
		// 查询未读通知数
		Map<String, Object> param = new HashMap<String, Object>();
		if (NstApp.nsrInfo != null) {
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
			LogicTask task = new LogicTask(
					new LogicCallback<TaxNotifyCountResult>() {
						@Override
						public void onComplete(TaxNotifyCountResult result) {
							// Results that are null or carry an exception are ignored, leaving
							// both the stored count and the badge as they were.
							if (result != null && !result.hasException()) {
								String total = result.getTotal();
								
								if (!StringUtil.isEmpty(total)) {
									// `parseInt` throws `NumberFormatException` if `total` is not
									// a plain integer. For "5", 5 is saved under
									// `UNREAD_NOTICE_NUM` and then read back by `refreshUnread`.
									unreadNum = Integer.parseInt(total);
									ConfigTools.setConfigValue(
											NoticeService.UNREAD_NOTICE_NUM,
											unreadNum, true);
									refreshUnread();
								}
							}
						}
					}, this, false, false);
			task.execute(new Request(NstApp.url,
					"mobiletztx",
					"getWdtxNum", param));

		}
	}

	/**
	 * Reads the count from `ConfigTools` with 0 as the default, so the badge shows whatever was
	 * last stored under `UNREAD_NOTICE_NUM`, or 0 if nothing has been stored.
	 */
	private void refreshUnread() {

		unreadNum =
				ConfigTools.getConfigValue(NoticeService.UNREAD_NOTICE_NUM, 0,
						true);

		adapter.setUnreadNum(unreadNum);
		adapter.notifyDataSetChanged();
	}

	private void init() {
		taxMainTitle = (TitleView) findViewById(R.id.taxMainTitle);
		taxMainGridview = (GridView) findViewById(R.id.taxMainGridview);
		adapter = new CommonGridAdapter(TaxMainActivity.this, itemImages,
				itemNames);
		taxMainGridview.setAdapter(adapter);
		taxMainGridview.setOnItemClickListener(new ItemClickListener());

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		// Only displays 800 pixels tall or shorter get a fixed grid height. That height is the
		// display height minus what `UIUtil.dip2px` returns for 140, so a return of 210 on an
		// 800-pixel display gives 590.
		if (display.getHeight() <= 800) {
			ViewGroup.LayoutParams lp = taxMainGridview.getLayoutParams();
			lp.height = display.getHeight() - UIUtil.dip2px(this, 140);
			taxMainGridview.setLayoutParams(lp);
		}
		// The count request comes last because its callback calls `refreshUnread`, which uses
		// `adapter`, so the adapter must already exist.
		queryTaxNotifyUnreadNum();
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// Clicks at an index with no tile name do nothing. The accepted index is stored in
			// `position` so `onActivityResult` can open the same tile after a login.
			if (pos < itemNames.length) {
				position = pos;
				if (NstApp.isLogin && NstApp.isSessionValidate) {
					// 已经登录
					pageChange(position);
				} else {
					Intent in = new Intent(TaxMainActivity.this,
							LoginActivity.class);
					startActivityForResult(in, REQUEST_CODE_LOGIN);
				}
			}
		}
	}

	/**
	 * Index of the last accepted tile click, read by `onActivityResult` after login; it starts at
	 * 3.
	 */
	int position = 3;

	private void initNotNum() {

	}

	/**
	 * Null results are dropped; any other result goes to `updatePage` without the `hasException`
	 * check the unread-count callback makes.
	 */
	LogicCallback<NotNoticeNumInfo> notNumCallback =
			new LogicCallback<NotNoticeNumInfo>() {

				@Override
				public void onComplete(NotNoticeNumInfo result) {
					if (result != null) {
						updatePage(result);
					}
				}

			};

	/**
	 * Sends `getTotalWsbWjk` to `SbzsService` with five taxpayer fields; no request is sent when
	 * `NstApp.nsrInfo` is null. In this class it runs only after a successful login.
	 */
	private void queryNotNum() {

		if (NstApp.nsrInfo != null) {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("QX_SWJG_DM", NstApp.nsrInfo.getNSR_SWJG_DM());
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
			param.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
			param.put("IS_GS_BH", NstApp.nsrInfo.getIS_GS_BH());
			param.put("YHBH", NstApp.nsrInfo.getYHBH());
			LogicTask task = new LogicTask(notNumCallback, this, false);
			task.execute(new Request(NstApp.url, "SbzsService",
					"getTotalWsbWjk",
					param)); // 通用请求方法
		}
	}

	/**
	 * Each count is handled on its own: an empty field leaves that badge and its stored value
	 * untouched. Non-numeric text makes `parseInt` throw. The values are saved under keys declared
	 * in `TaxNotDeclareCollectActivity` and `TaxArrearsActivity`.
	 */
	private void updatePage(NotNoticeNumInfo result) {
		if (result != null) {
			if (!StringUtil.isEmpty(result.getWSBXX_COUNT())) {
				int notDecleNum = Integer.parseInt(result.getWSBXX_COUNT());
				((CommonGridAdapter) adapter).setNotDecleNum(notDecleNum);
				ConfigTools.setConfigValue(
						TaxNotDeclareCollectActivity.CACHE_KEY_NOTDECLE_NUM,
						notDecleNum, true);
			}
			if (!StringUtil.isEmpty(result.getWJKXX_COUNT())) {
				int arrearsNum = Integer.parseInt(result.getWJKXX_COUNT());
				((CommonGridAdapter) adapter).setArrearsNum(arrearsNum);
				ConfigTools.setConfigValue(
						TaxArrearsActivity.CACHE_KEY_NUM, arrearsNum, true);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the login started by a tile click triggers this. Both
		// count queries are started before `pageChange` opens the tile chosen before login.
		if (REQUEST_CODE_LOGIN == requestCode && resultCode == RESULT_OK) {
			queryTaxNotifyUnreadNum();
			queryNotNum();
			pageChange(position);
		}
	}

	/**
	 * Maps a grid index to the screen it starts. Indices 0 to 8 match the nine tiles in array
	 * order, 9 to 11 start further screens, and any other value starts nothing.
	 */
	private void pageChange(int pos) {
		switch (pos) {
		case 0:/* 税务通知 */
			Intent notifyIntent = new Intent(this, TaxNotifyActivity.class);
			startActivity(notifyIntent);
			break;
		case 1:/* 办税咨询 */
			Intent advisoryIntent =
					new Intent(this, TaxAdvisoryActivity.class);
			startActivity(advisoryIntent);
			break;
		case 2:/* 涉企信息 */
			Intent enterIntent = new Intent(this, TaxEnterpriseMainActivity.class);
			startActivity(enterIntent);
			break;
		case 3:
			Intent taxDeclarationIntent = new Intent(this,
					TaxDeclarationActivity.class);
			startActivity(taxDeclarationIntent);
			break;
		case 4:
			Intent notDeclareIntent = new Intent(this,
					TaxNotDeclareCollectActivity.class);
			startActivity(notDeclareIntent);
			break;
		case 5:
			Intent declareIntent = new Intent(this,
					TaxDeclareCollectActivity.class);
			startActivity(declareIntent);
			break;
		case 6:
			Intent arrearsNewIntent = new Intent(this,
					TaxArrearsNewActivity.class);
			startActivity(arrearsNewIntent);
			break;
		case 7:
			Intent payinIntent = new Intent(this, TaxPayinActivity.class);
			startActivity(payinIntent);
			break;
		case 8:
			Intent dzfIntent = new Intent(this, TaxDZFActivity.class);
			startActivity(dzfIntent);
			break;
		case 9:
			Intent checkIntent = new Intent(this,
					TaxCheckInvoiceActivity.class);
			startActivity(checkIntent);
			break;
		case 10:
			Intent invoiceIntent = new Intent(this,
					TaxInvoiceInfoActivity.class);
			startActivity(invoiceIntent);
			break;
		case 11:
			Intent offIntent = new Intent(this,
					TaxOffActivity.class);
			startActivity(offIntent);
			break;
		default:
			break;
		}
	}
}
