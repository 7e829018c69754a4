/*
 * Hosts four child activities as pages of a ViewPager driven by a bottom RadioGroup, and runs the
 * app's start-up work. onCreate starts the notice and data-wipe services, asks the server for
 * update information, builds the four pages through the LocalActivityManager, applies any launch
 * extras through processIntent and may open the user guide. The radio group and the pager mirror
 * each other by index: 0 public, 1 knowledge, 2 tax, 3 setting. Badge counts on the tax page are
 * read from ConfigTools cache and refreshed by server queries whose callbacks write the new values
 * back to the same keys. Back must be pressed twice within two seconds to finish, which also
 * clears the static login flag.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.zalneno.mobile.common.analysis.MaasAgent;
import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.analysis.utils.CommonUtil;
import com.zalneno.mobile.common.download.UpdateUtil;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.ocr.OcrHelper;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.adapter.CommonGridAdapter;
import com.zalneno.mobile.tax.nst.model.AppUpdateInfo;
import com.zalneno.mobile.tax.nst.model.NSRInfo;
import com.zalneno.mobile.tax.nst.model.NotNoticeNumInfo;
import com.zalneno.mobile.tax.nst.model.OperationIdentifierResult;
import com.zalneno.mobile.tax.nst.model.TaxNotifyCountResult;
import com.zalneno.mobile.tax.nst.service.DataWipeService;
import com.zalneno.mobile.tax.nst.service.NoticeService;
import com.zalneno.mobile.tax.nst.service.UpdateService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself in app.tab at the end of onCreate; turnToPage and refreshNum are its public
 * entry points for switching pages and refreshing tax badges.
 */
@ActivityDesc("\u7a0b\u5e8f\u4e3b\u9875\u9762")
public class MainActivity extends TabBaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	
	public static final String CHANGEUSER = "changeUser";

	/**
	 * Config key set to true once the guide returns RESULT_OK; read by isShowUserGuide.
	 */
	private static final String GUIDE_KEY = "already_show_guide";

	/**
	 * Request code for the guide activity; onActivityResult records the guide as shown only for
	 * this code together with RESULT_OK.
	 */
	private static final int REQUEST_USER_GUIDE = 1000;
	
	private static final int REQUEST_CODE_FC_LOGIN = 818;

	private static final int REQUEST_CODE_LOGIN = 0xC9;

	public static final String TAG = MainActivity.class.getSimpleName();

	private static final String TAB_TAG_PUBLIC = "tab_tag_public";
	private static final String TAB_TAG_KNOWLEDGE = "tab_tag_knowledge";
	private static final String TAB_TAG_TAX = "tab_tag_tax";
	private static final String TAB_TAG_SETTING = "tab_tag_setting";

	/**
	 * Filled by isShowUserGuide during onCreate and saved as app_version when the guide finishes;
	 * stays 0 if the package lookup fails.
	 */
	private int currentVersion;// current version code

	/**
	 * Saved-state key; onSaveInstanceState always writes true, so a recreated activity skips the
	 * update check.
	 */
	private static final String FLAG_UPDATE_APP = "has_update";

	/**
	 * Both dialogs are kept in fields so the anonymous button listeners can dismiss the dialog
	 * they belong to.
	 */
	private Dialog updateConfirmDialog;// optional update confirmation dialog

	private Dialog confirmDialog = null;// forced update confirmation dialog

	/**
	 * Used by prepareIntent and setupIntent for the TabHost path; the pages actually shown come
	 * from viewList.
	 */
	private Intent mPublicIntent;
	private Intent mKnowledgeIntent;
	private Intent mTaxIntent;
	private Intent mSettingIntent;

	private RadioGroup mainTab;
	private ViewPager vPager;
	private RadioButton radioPublic, radioKnowledge, radioTax, radioSetting;

	private TabHost mTabHost;
	
	/**
	 * Set by refreshNum; refreshUnread and updatePage write to it, so they expect refreshNum to
	 * have run first.
	 */
	private CommonGridAdapter adapterTax;
	/**
	 * Last unread-notice count, taken from the server total and then reread from the cache.
	 */
	private int unreadNum;
	public static final String CACHE_KEY_NOT_NUM  = TaxMainActivity.class.getName() + ".NOT_NUM";	

	final ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
	};

	/**
	 * Handles the getUpdateInfo response: only a need_update value of exactly Y opens an update
	 * dialog; null info or any other value does nothing.
	 */
	LogicCallback<AppUpdateInfo> appUpdateCallBack = new LogicCallback<AppUpdateInfo>() {
		public void onComplete(AppUpdateInfo updateInfo) {
			if (updateInfo != null) {
				String needUpdate = updateInfo.getNeed_update();
				if (!StringUtil.isEmpty(needUpdate) && needUpdate.equals("Y")) {
					updateApp(updateInfo);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Analysis setup runs first; it also sends the request for loggable operation identifiers.
		initAnalysis();

		// Both background services are started on every creation, including recreation from saved
		// state.
		Intent intent = new Intent(this, NoticeService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(intent);

		Intent i = new Intent(this, DataWipeService.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(i);

		// skip the version check when restoring a state that already did it
		if (savedInstanceState != null) {
			// The flag is true whenever this activity saved the state, so a restore skips
			// checkAppVersion; a bundle without the key yields false and checks again.
			boolean hasUpdate = savedInstanceState.getBoolean(FLAG_UPDATE_APP);
			if (!hasUpdate) {
				checkAppVersion();
			}
		} else {
			checkAppVersion();
		}

		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity);

		mainTab = (RadioGroup) findViewById(R.id.mainTab);
		radioPublic = (RadioButton) findViewById(R.id.radioPublic);
		radioKnowledge = (RadioButton) findViewById(R.id.radioKnowledge);
		radioTax = (RadioButton) findViewById(R.id.radioTax);
		radioSetting = (RadioButton) findViewById(R.id.radioSetting);

		mainTab.setOnCheckedChangeListener(this);
		
		// the tabs are hosted in a ViewPager instead of the TabHost
		vPager = (ViewPager) findViewById(R.id.vPager);
		// Page order here defines the pager index: ids 1 to 4 map to indexes 0 to 3, the same
		// indexes used by onCheckedChanged, onPageSelected and the tax-page checks on index 2.
		viewList = new ArrayList<View>();

		LocalActivityManager localActivityManager = getLocalActivityManager();
		
		// Each child activity is started by the local activity manager under its string id, and
		// its window's decor view becomes the page view.
		viewList.add(localActivityManager.startActivity("1",
				new Intent(this, PublicMainActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
		viewList.add(localActivityManager.startActivity("2",
				new Intent(this, KnowledgeMainActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
		viewList.add(localActivityManager.startActivity("3",
				new Intent(this, TaxMainActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
		viewList.add(localActivityManager.startActivity("4",
				new Intent(this, SettingMainActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());

		// The adapter reads viewList, so the list must be complete before the adapter is set.
		vPager.setAdapter(new MyViewPagerAdapter());
		vPager.setOnPageChangeListener(this);

		// Runs after the adapter is attached because processIntent moves the pager with
		// setCurrentItem.
		processIntent(getIntent());

		// initialise OCR in the background
		new Thread() {
			public void run() {
				// OCR setup runs on its own thread so onCreate does not wait for it.
				OcrHelper.init(MainActivity.this);
			}
		}.start();

		// show the user guide on first start or after an upgrade
		if (isShowUserGuide()) {
			// Opened for result so onActivityResult can record that the guide was shown.
			Intent intent2 = new Intent(this, UserGuideActivity.class);
			startActivityForResult(intent2, REQUEST_USER_GUIDE);
		}
		// Exposes this instance through the application object.
		app.tab = this;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Extras delivered to an already running instance are handled the same way as at creation.
		processIntent(intent);
	}
	
	/**
	 * Opens the page and target activity carried in the intent's extras,
	 * going through the login screen when the session is not valid.
	 * @param intent
	 */
	private void processIntent(Intent intent){
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				// A missing pos key yields 0, the public page.
				pos = bundle.getInt("pos");
				vPager.setCurrentItem(pos);
				// A missing flag reads as false, which sends the user through LoginActivity below.
				NstApp.isSessionValidate = bundle.getBoolean("isSessionValidate");
				NstApp.nsrInfo = (NSRInfo)bundle.getSerializable("nsr");
				NstApp.fromService = true;
				
				// Both the static login flag and the session flag from the extras must be true to
				// open the target directly; otherwise the target class is passed along to
				// LoginActivity.
				if(NstApp.isLogin && NstApp.isSessionValidate) {
					Intent in = new Intent(this, (Class<?>) bundle.getSerializable("targetActivity"));
					startActivity(in);
				} else {
					Intent in = new Intent(this, LoginActivity.class);
					in.putExtra("targetActivity", bundle.getSerializable("targetActivity"));
					startActivity(in);
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean(FLAG_UPDATE_APP, true);
	}

	private void checkAppVersion() {

		// Local value, separate from the currentVersion field, which isShowUserGuide sets.
		int currentVersion;
		try {
			currentVersion = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;

			HashMap<String, Object> body = new HashMap<String, Object>();
			body.put("appKey", CommonUtil.getAppKey(this));
			// The version code is sent as a string, e.g. 12 becomes "12".
			body.put("versionCode", currentVersion + "");
			// The reply reaches appUpdateCallBack; when the package lookup fails the error is only
			// logged and no request is sent.
			new LogicTask(appUpdateCallBack, this, false, false)
					.execute(new Request(NstApp.url, "updateService", "getUpdateInfo", body));

		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(this, TAG, "\u65e0\u6cd5\u83b7\u53d6\u5f53\u524d\u7248\u672c\u4fe1\u606f");
			LogUtils.e(this, TAG, e.getMessage());
		}
	}
	
	private void initAnalysis(){
		getYwgnLoggedInfo();
		// The base URL is the server base string followed by the analysis suffix, both from
		// resources.
		MaasAgent.setBaseURL(getString(R.string.server_base_url)+ getString(R.string.maas_server_url_surfix));
		MaasAgent.onError(this);
		MaasAgent.setDefaultReportPolicy(this, 1);	
		MaasAgent.postClientData(this);		
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Both values are written only when the guide returns RESULT_OK, so leaving the guide any
		// other way shows it again on the next start.
		if (requestCode == REQUEST_USER_GUIDE && resultCode == RESULT_OK) {
			LogUtils.d(this, TAG, "\u5bfc\u8bfb\u540e\u8fd4\u56de\u5904\u7406");
			ConfigTools.setConfigValue(GUIDE_KEY, true, false);
			// Stores the version the guide was shown for; isShowUserGuide compares it with the
			// running version.
			ConfigTools.setConfigValue("app_version", currentVersion,
					false);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Chooses between a forced and an optional update dialog from is_force_update; the download
	 * URL is the base URL, the download prefix and the server-given path joined in that order.
	 */
	private void updateApp(AppUpdateInfo updateInfo) {

		// server address + download directory + apk file name
		final String download_url = getString(R.string.server_base_url)
				+ getString(R.string.download_url_prefix)
				+ updateInfo.getDowload_url();
		if (!StringUtil.isEmpty(download_url)) {
			String isForceUpdate = updateInfo.getIs_force_update();
			if (!StringUtil.isEmpty(isForceUpdate)
					&& isForceUpdate.equals("Y")) {

				// Forced: confirming dismisses and downloads through downFileForce; the other
				// button ends the whole process with System.exit(0).
				confirmDialog = DialogUtil
						.confirm(
								this,
								"\u68c0\u6d4b\u5230\u6709\u65b0\u7248\u672c\uff0c\u53ea\u6709\u5347\u7ea7\u540e\u624d\u53ef\u6b63\u5e38\u4f7f\u7528\uff0c\u73b0\u5728\u5c31\u5347\u7ea7\u4e48\uff1f",
								"\u65b0\u7248\u672c\u63d0\u793a", new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										confirmDialog.dismiss();
										UpdateUtil.downFileForce(MainActivity.this, download_url, "ydswj.apk");
									}
								}, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										System.exit(0);
									}
								});
				// a forced update cannot be dismissed
				confirmDialog.setCancelable(false);
				confirmDialog.setCanceledOnTouchOutside(false);
			} else {
				// Optional: confirming hands the URL to UpdateService; DialogUtil.confirm gets no
				// second listener here.
				updateConfirmDialog = DialogUtil.confirm(this,
						"\u68c0\u6d4b\u5230\u65b0\u7248\u672c\uff0c\u73b0\u5728\u5c31\u5347\u7ea7\u4e48\uff1f", "\u65b0\u7248\u672c\u63d0\u793a",
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								updateConfirmDialog.dismiss();
								update(download_url);
							}
						});
			}
		}
	}

	/**
	 * Passes the URL and the fixed file name ydswj.apk to UpdateService as extras.
	 */
	private void update(String download_url) {
		Intent intent = new Intent(this, UpdateService.class);
		intent.putExtra(UpdateService.DOWNLOAD_URL, download_url);
		intent.putExtra(UpdateService.DOWNLOAD_FILE_NAME, "ydswj.apk");
		startService(intent);
	}

	/**
	 * Shows the guide if it was never completed or the stored version is older. E.g. flag true,
	 * stored 5, current 6 gives 5 < 6, so true; on first run the stored version defaults to -1 and
	 * the flag to false.
	 */
	private boolean isShowUserGuide() {
		boolean alreayShowGuide = ConfigTools.getConfigValue(GUIDE_KEY, false,
				false);
		int lastVersion = ConfigTools.getConfigValue("app_version", -1, false);
		try {
			// Also stores the running version in the field that onActivityResult saves; on lookup
			// failure the field keeps its earlier value.
			currentVersion = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(this, TAG, e.getMessage(), e);
		}

		return !alreayShowGuide || lastVersion < currentVersion;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio button to its page index; unknown ids are ignored.
		switch (checkedId) {
		case R.id.radioPublic:
			vPager.setCurrentItem(0);
			break;

		case R.id.radioKnowledge:
			vPager.setCurrentItem(1);
			break;

		case R.id.radioTax:
			vPager.setCurrentItem(2);
			break;

		case R.id.radioSetting:
			vPager.setCurrentItem(3);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Cancels the back-press timer so no pending reset task outlives the activity.
		tExit.cancel();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears a pending double-back so returning to the screen needs two presses again.
		isExit = false;
		// Refreshes the tax badges from cache only while the tax page is current and the pager
		// holds a third child view.
		if(vPager.getCurrentItem() == 2 && vPager.getChildAt(2) != null){
			GridView grid = (GridView) viewList.get(2).findViewById(R.id.taxMainGridview);
			if(grid != null){
				CommonGridAdapter adapter = (CommonGridAdapter)grid.getAdapter();
				if(adapter != null){
					modifyCount(adapter);
				}
			}
		}
	}
	
	/**
	 * Copies the three cached counts (unread notices, undeclared, arrears) into the adapter, each
	 * defaulting to 0, then redraws the grid.
	 */
	private void modifyCount(CommonGridAdapter adapter){
		int unreadNum = ConfigTools.getConfigValue(NoticeService.UNREAD_NOTICE_NUM, 0, true);
		adapter.setUnreadNum(unreadNum);
		
		int notDecleNum = ConfigTools.getConfigValue(TaxNotDeclareCollectActivity.CACHE_KEY_NOTDECLE_NUM, 0, true);
		adapter.setNotDecleNum(notDecleNum);
		
		int arrearsNum = ConfigTools.getConfigValue(TaxArrearsActivity.CACHE_KEY_NUM, 0, true);
		adapter.setArrearsNum(arrearsNum);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Static, so the flag is shared by all instances; it stays true for two seconds after the
	 * first back press.
	 */
	private static Boolean isExit = false;
	
	// back must be pressed twice to leave the app
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// First press arms the flag, shows the toast and schedules its reset; a second press
			// before the reset clears the login flag and finishes.
			if (isExit == false) {
				isExit = true; // ready to exit
				
				DialogUtil.toast(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f");
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false; // cancel exit
					}
				}, 2000);// reset the exit flag after 2 seconds (a TimerTask runs once: a new one each time)

			} else {
				NstApp.isLogin = false;
				finish();
			}
			// Back is always consumed here; other keys go to the superclass.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One timer serves every reset task; it is cancelled in onDestroy, after which it cannot
	 * schedule again.
	 */
	Timer tExit = new Timer();

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {

		// Checks the radio button for the selected page so the tab bar follows swipes.
		switch (arg0) {
		case 0:
			radioPublic.setChecked(true);
			
			break;

		case 1:
			radioKnowledge.setChecked(true);
			break;

		case 2:
			radioTax.setChecked(true);
			break;

		case 3:
			radioSetting.setChecked(true);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds one intent per child activity for the TabHost variant in setupIntent.
	 */
	private void prepareIntent() {

		mPublicIntent = new Intent(this, PublicMainActivity.class);
		mKnowledgeIntent = new Intent(this, KnowledgeMainActivity.class);
		mTaxIntent = new Intent(this, TaxMainActivity.class);
		mSettingIntent = new Intent(this, SettingMainActivity.class);
	}

	/**
	 * Page views in index order; filled once in onCreate and read by the adapter and the tax-page
	 * checks.
	 */
	private ArrayList<View> viewList;
	/**
	 * Last page index taken from launch extras.
	 */
	int pos;

	/**
	 * Stores the TabHost in NstApp.tabHost and adds four tabs in the same order as the pages,
	 * using the intents from prepareIntent, which must run first.
	 */
	private void setupIntent() {
		NstApp.tabHost = this.getTabHost();
		mTabHost = NstApp.tabHost;

		final TabHost localTabHost = mTabHost;

		localTabHost.addTab(buildTabSpec(TAB_TAG_PUBLIC,
				R.string.main_tab_public, R.drawable.tab_public_radio_selector,
				mPublicIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_KNOWLEDGE,
				R.string.main_tab_knowledge,
				R.drawable.tab_knowledge_radio_selector, mKnowledgeIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_TAX, R.string.main_tab_tax,
				R.drawable.tab_tax_radio_selector, mTaxIntent));
		localTabHost.addTab(buildTabSpec(TAB_TAG_SETTING,
				R.string.main_tab_setting,
				R.drawable.tab_setting_radio_selector, mSettingIntent));
	}

	/**
	 * Tab spec with the label string and icon drawable as indicator and the given intent as
	 * content.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return mTabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}

	/**
	 * Serves the prebuilt viewList views; pages are never rebuilt, only added to and removed from
	 * the container.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inserted at child index 0; the view itself is the key returned to the pager.
			container.addView(viewList.get(position), 0);
			return viewList.get(position);
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The identity check works because instantiateItem returns the view as its own key.
			return arg0 == arg1;
		}
	}
	
	
	/**
	 * Switches to the given page.
	 * @param index
	 */
	public void turnToPage(int index) {
		// The index follows the page order from onCreate: 0 public up to 3 setting.
		vPager.setCurrentItem(index);
	}
	
	/**
	 * Refreshes the badge counts on the tax page when it is shown and the user is logged in.
	 */
	public void refreshNum() {
		// Nothing happens when logged out, without taxpayer info, or when another page is current.
		if (NstApp.isLogin) {
			if (NstApp.nsrInfo == null)
				return;

			if (vPager.getCurrentItem() == 2 && vPager.getChildAt(2) != null) {
				GridView grid = (GridView) viewList.get(2).findViewById(R.id.taxMainGridview);
				if(grid != null){
					// Stored in the field because the asynchronous callbacks write to it later.
					adapterTax =  (CommonGridAdapter)grid.getAdapter();
					if(adapterTax != null){
						// Shows cached counts at once; the two queries below replace them when
						// their replies arrive.
						modifyCount(adapterTax);
						
						queryTaxNotifyUnreadNum();
						
						queryNotNum();
					}
				}
			}
		}
	}
	
	// queries the number of unread tax notifications
	private void queryTaxNotifyUnreadNum(){

		Map<String, Object> param = new HashMap<String, Object>();
		// Without login and taxpayer info the request is not sent.
		if (NstApp.nsrInfo != null && NstApp.isLogin) {
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
		} else {
			return;
		}
		new LogicTask(new LogicCallback<TaxNotifyCountResult>() {
			@Override
			public void onComplete(TaxNotifyCountResult result) {
				// A null or failed result leaves the cached count untouched.
				if(result == null || result.hasException()){
					return;
				}
				String total = result.getTotal();
				if (!StringUtil.isEmpty(total)) {
					// E.g. total "3" becomes 3, is cached under UNREAD_NOTICE_NUM and then shown
					// by refreshUnread.
					unreadNum = Integer.parseInt(total);
					// cache the latest unread count
					ConfigTools.setConfigValue(NoticeService.UNREAD_NOTICE_NUM, unreadNum, true);
					refreshUnread();
				}
			}} , this, false, false).execute(new Request(NstApp.url, "mobiletztx", "getWdtxNum", param));	
	}
	
	private void refreshUnread(){
		// Reads back the value just cached, defaulting to 0, and pushes it into adapterTax.
		unreadNum = ConfigTools.getConfigValue(NoticeService.UNREAD_NOTICE_NUM, 0, true);
		adapterTax.setUnreadNum(unreadNum);
		adapterTax.notifyDataSetChanged();
	}
	
	// queries the counts of undeclared and unpaid items
	private void queryNotNum(){
		// Sends the tax office code, taxpayer id and other fields of nsrInfo; the reply goes to
		// notNumCallback.
		if(NstApp.nsrInfo!=null && NstApp.isLogin){
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("QX_SWJG_DM", NstApp.nsrInfo.getNSR_SWJG_DM());
			param.put("NSRSBH", NstApp.nsrInfo.getNSRSBH());
			param.put("NSRDZDAH", NstApp.nsrInfo.getNSRDZDAH());
			param.put("IS_GS_BH", NstApp.nsrInfo.getIS_GS_BH());
			param.put("YHBH", NstApp.nsrInfo.getYHBH());
			new LogicTask(notNumCallback, this, false).execute(new Request(this.app.url, "SbzsService", "getTotalWsbWjk", param));			
		}
	}
	
	LogicCallback<NotNoticeNumInfo> notNumCallback = new LogicCallback<NotNoticeNumInfo>() {
		@Override
		public void onComplete(NotNoticeNumInfo result) {
			if(result != null){
				updatePage(result);
			}
		}
	};
	
	private void updatePage(NotNoticeNumInfo result) {
		if (result != null) {
			// Each count is applied and cached only when its string is non-empty, so an empty
			// field keeps the adapter's earlier value; the grid is redrawn either way.
			if(!StringUtil.isEmpty(result.getWSBXX_COUNT())){
				int notDecleNum = Integer.parseInt(result.getWSBXX_COUNT());
				adapterTax.setNotDecleNum(notDecleNum);
				
				ConfigTools.setConfigValue(TaxNotDeclareCollectActivity.CACHE_KEY_NOTDECLE_NUM, notDecleNum, true);
			}
			
			if(!StringUtil.isEmpty(result.getWJKXX_COUNT())){
				int arrearsNum = Integer.parseInt(result.getWJKXX_COUNT());
				adapterTax.setArrearsNum(arrearsNum);

				ConfigTools.setConfigValue(TaxArrearsActivity.CACHE_KEY_NUM, arrearsNum, true);
			}
			adapterTax.notifyDataSetChanged();
		}
	}
	
	// fetches the business operation identifiers that may be logged
	private void getYwgnLoggedInfo(){
		
		// Stores the list both as JSON in config and as a live list in NstApp; a null result or
		// null list changes nothing.
		LogicCallback<OperationIdentifierResult> callBack = new LogicCallback<OperationIdentifierResult>() {
			@Override
			public void onComplete(OperationIdentifierResult result) {
				if(result != null && result.getList() != null) {
					String resultStr = new Gson().toJson(result.getList());
					LogUtils.d(MainActivity.this, TAG, "\u67e5\u8be2\u53ef\u8bb0\u5f55\u65e5\u5fd7\u6807\u8bc6\u7ed3\u679c\uff1a"+resultStr);
					ConfigTools.setConfigValue("KEY_LOGGED_BIZOPERATION_IDENTIFIERS", resultStr);
					NstApp.loggedBizOperationIdentifiers = result.getList();
				}
			}
		};
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("appKey", CommonUtil.getAppKey(this));
		// Sent with the app key, as the update check is.
		new LogicTask(callBack, this, false, false).execute(new Request(NstApp.url, "ywgnService", "getLoggedOperationIdentifierList", body));
	}
}
