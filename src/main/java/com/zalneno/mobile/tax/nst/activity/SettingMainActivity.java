/*
 * Settings hub that routes taps to login, user info, update check, cache clearing, feedback,
 * guide, about and help screens. init sizes the scroll view and registers this activity as the
 * click listener for each row and for the exit button. onClick dispatches on view id and
 * onItemClick on list position. The update check runs asynchronously and its reply goes to
 * appUpdateCallBack, which may call updateApp. Login and user-info screens are started for a
 * result, and onActivityResult refreshes the shared tab host when they return RESULT_OK.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.analysis.utils.CommonUtil;
import com.zalneno.mobile.common.download.UpdateUtil;
import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.common.utils.UIUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.model.AppUpdateInfo;
import com.zalneno.mobile.tax.nst.service.UpdateService;

import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：设置主页面。
 */
@ActivityDesc("设置主页面")
public class SettingMainActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	public static final String TAG = MainActivity.class.getSimpleName();

	RelativeLayout rlUserInfo;

	/**
	 * These request codes let onActivityResult tell a plain login return, which only refreshes,
	 * from a user-info return, which also switches the tab page.
	 */
	private static final int REQUEST_CODE_LOGIN = 101;
	private static final int REQUEST_CODE_LOGIN_E = 102;
	/**
	 * The exit and cache-clearing dialogs share this field. Each confirm button dismisses whatever
	 * dialog is stored here when it is clicked, so the field is reassigned every time a dialog is
	 * built.
	 */
	private Dialog confirmDialog;
	/**
	 * The update dialogs are kept in fields so that listeners created inside updateApp can dismiss
	 * the dialog that DialogUtil.confirm returns after those listeners were built.
	 */
	private Dialog updateConfirmDialog;
	private Dialog updateNotifymDialog = null;
	/**
	 * 版本检查结果回调。
	 */
	LogicCallback<AppUpdateInfo> appUpdateCallBack = new LogicCallback<AppUpdateInfo>(

	) {

		@Override
		public void onComplete(AppUpdateInfo updateInfo) {
			// Return codes "9000" and "2005" both show the server's message. Any other code falls
			// through to the need_update flag. Only the exact value "Y" starts an update; a null,
			// empty or any other value reports that the app is current. A null reply shows
			// nothing.
			if (updateInfo != null) {
				if (updateInfo.getRtnCode().equals("9000")) {
					DialogUtil.alert(SettingMainActivity.this,
							updateInfo.getRtnMsg());
				} else if (updateInfo.getRtnCode().equals("2005")) {
					DialogUtil.alert(SettingMainActivity.this,
							updateInfo.getRtnMsg());
				} else {
					String needUpdate = updateInfo.getNeed_update();
					if (StringUtil.isEmpty(needUpdate)
							|| !needUpdate.equals("Y")) {
						DialogUtil.alert(SettingMainActivity.this, "当前已是最新版本");
					} else {
						updateApp(updateInfo);
					}
				}

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_main_activity);
		init();
	}

	private void init() {
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		Button btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setOnClickListener(this);
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		ViewGroup.LayoutParams lp = sv.getLayoutParams();
		// The height is the display height minus the pixel value UIUtil.dip2px returns for 140 dp.
		// For example, if that value is 420 px, a 1920 px display gives 1500 px.
		lp.height = display.getHeight() - UIUtil.dip2px(this, 140);
		sv.setLayoutParams(lp);
		rlUserInfo = (RelativeLayout) findViewById(R.id.rlUserInfo);

		RelativeLayout rlCheckUpdate = (RelativeLayout) findViewById(R.id.rlCheckUpdate);
		RelativeLayout rlCleanCache = (RelativeLayout) findViewById(R.id.rlCleanCache);

		RelativeLayout rlFeedback = (RelativeLayout) findViewById(R.id.rlFeedback);
		RelativeLayout rlWelcome = (RelativeLayout) findViewById(R.id.rlWelcome);
		RelativeLayout rlAbout = (RelativeLayout) findViewById(R.id.rlAbout);
		RelativeLayout rlHelp = (RelativeLayout) findViewById(R.id.rlHelp);

		rlUserInfo.setOnClickListener(this);

		rlCheckUpdate.setOnClickListener(this);
		rlCleanCache.setOnClickListener(this);

		rlFeedback.setOnClickListener(this);
		rlWelcome.setOnClickListener(this);
		rlAbout.setOnClickListener(this);
		rlHelp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rlUserInfo:
			// When the user is not logged in, the tab host moves to page 2 before login opens.
			// Otherwise user info opens with the second request code, so the tab switch waits
			// until that screen returns RESULT_OK.
			if (!NstApp.isLogin) {
				app.tab.turnToPage(2);
				startActivityForResult(new Intent(this, LoginActivity.class),
						REQUEST_CODE_LOGIN);
			} else {
				NstApp.isLogin = true;
				Intent intent = new Intent(this, SettingUserInfoActivity.class);
				startActivityForResult(intent, REQUEST_CODE_LOGIN_E);
			}
			break;
		case R.id.rlCheckUpdate:
			checkAppVersion();
			break;
		case R.id.rlCleanCache:
			doCleanCache();
			break;
		case R.id.rlFeedback:
			Intent feedbackIntent = new Intent(this,
					SettingFeedbackActivtiy.class);
			startActivity(feedbackIntent);
			break;
		case R.id.rlWelcome:
			Intent guideIntent = new Intent(this,
					UserGuideActivity.class);
			guideIntent.putExtra("hideButton", true);
			startActivity(guideIntent);
			break;
		case R.id.rlAbout:
			Intent setIntent = new Intent(this, SettingAboutActivity.class);
			startActivity(setIntent);
			break;
		case R.id.rlHelp:
			Intent helpIntent = new Intent(this, SettingHelpActivity.class);
			startActivity(helpIntent);
			break;
		case R.id.btnExit:
			final LayoutInflater inflater2 = getLayoutInflater();
			View confirmDlgView = inflater2.inflate(R.layout.confirm_dialog,
					null);
			TextView tvDlgTitle = (TextView) confirmDlgView
					.findViewById(R.id.tvDlgTitle);
			TextView tvDlgMsg = (TextView) confirmDlgView
					.findViewById(R.id.tvDlgMsg);

			Button btnConfirm = (Button) confirmDlgView
					.findViewById(R.id.btnConfirm);
			tvDlgTitle.setText("退出");
			tvDlgMsg.setText("您确定要退出系统吗？");

			btnConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NstApp.isLogin = false;
					SettingMainActivity.this.finish();
					confirmDialog.dismiss();

				}
			});

			// The inflated view and the cancel button id go to DialogUtil.confirm. The returned
			// dialog is stored so the confirm listener above can dismiss it.
			this.confirmDialog = DialogUtil.confirm(this, confirmDlgView,
					R.id.btnCancel);

			break;
		}

		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Positions 0 to 6 follow the row order used in onClick. The one difference is position 0,
		// which always opens user info with the plain login request code, whatever the login
		// state.
		switch (position) {
		case 0:
			Intent intent = new Intent(this, SettingUserInfoActivity.class);
			startActivityForResult(intent, REQUEST_CODE_LOGIN);
			break;
		case 1:
			checkAppVersion();
			break;
		case 2:
			doCleanCache();
			break;
		case 3:
			Intent feedbackIntent = new Intent(this,
					SettingFeedbackActivtiy.class);
			startActivity(feedbackIntent);
			break;
		case 4:
			Intent guideIntent = new Intent(this,
					UserGuideActivity.class);
			guideIntent.putExtra("hideButton", true);
			startActivity(guideIntent);
			break;
		case 5:
			Intent setIntent = new Intent(this, SettingAboutActivity.class);
			startActivity(setIntent);
			break;
		case 6:
			Intent helpIntent = new Intent(this, SettingHelpActivity.class);
			startActivity(helpIntent);
			break;

		}

	}

	/**
	 * 检查版本更新
	 */
	private void checkAppVersion() {
		try {

			// The installed versionCode is sent as a string together with the app key. If
			// NameNotFoundException is thrown it is only logged, no request is sent and the user
			// sees nothing.
			int currentVersion = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionCode;
			Map<String, Object> body = new HashMap<String, Object>();
			body.put("appKey", CommonUtil.getAppKey(this));
			body.put("versionCode", currentVersion + "");
			// 异步请求版本更新信息
			new LogicTask<AppUpdateInfo>(appUpdateCallBack, this)
					.execute(new Request(NstApp.url, "updateService",
							"getUpdateInfo", body));

		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(this, TAG, "无法获取当前版本信息");
			LogUtils.e(this, TAG, e.getMessage());
		}
	}

	/**
	 * 更新应用程序
	 */
	private void updateApp(AppUpdateInfo updateInfo) {
		// The full download URL joins the base URL resource, the download prefix resource and the
		// path from the reply, with no separator between them.
		final String download_url = getString(R.string.server_base_url)
				+ getString(R.string.download_url_prefix)
				+ updateInfo.getDowload_url();
		if (!StringUtil.isEmpty(download_url)) {
			String isForceUpdate = updateInfo.getIs_force_update();
			// Only the exact value "Y" forces the update. That dialog cannot be cancelled with
			// back or an outside touch. Its confirm button starts UpdateUtil.downFileForce and its
			// other button ends the process with System.exit(0). Any other value offers an
			// optional update through UpdateService.
			if (!StringUtil.isEmpty(isForceUpdate)
					&& isForceUpdate.equals("Y")) {
				updateNotifymDialog = DialogUtil.confirm(this,
						"检测到有新版本，只有升级后才可正常使用，现在就升级么？", "新版本提示",
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								updateNotifymDialog.dismiss();
								// 强制更新
								UpdateUtil.downFileForce(
										SettingMainActivity.this, download_url,
										"ydswj.apk");

							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								System.exit(0);

							}
						});
				updateNotifymDialog.setCancelable(false);
				updateNotifymDialog.setCanceledOnTouchOutside(false);
			} else {
				updateConfirmDialog = DialogUtil.confirm(this, "检测到新版本，现在就升级么？",
						"新版本提示", new View.OnClickListener() {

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
	 * Hands the download to UpdateService by passing the URL and a fixed APK file name as intent
	 * extras. A started service keeps running apart from this activity.
	 */
	private void update(String download_url) {
		Intent intent = new Intent(this, UpdateService.class);
		intent.putExtra(UpdateService.DOWNLOAD_URL, download_url);
		intent.putExtra(UpdateService.DOWNLOAD_FILE_NAME, "ydswj.apk");
		startService(intent);
	}

	private void doCleanCache() {
		final LayoutInflater inflater3 = getLayoutInflater();
		View confirmDlgView = inflater3.inflate(R.layout.confirm_dialog, null);
		TextView tvDlgTitle = (TextView) confirmDlgView
				.findViewById(R.id.tvDlgTitle);
		TextView tvDlgMsg = (TextView) confirmDlgView
				.findViewById(R.id.tvDlgMsg);

		Button btnConfirm = (Button) confirmDlgView
				.findViewById(R.id.btnConfirm);
		tvDlgTitle.setText("提示");
		tvDlgMsg.setText("您确定要清除缓存吗？");

		// The listener reads confirmDialog when it is clicked, which is after the assignment
		// below. It clears shared preferences through ConfigTools and then dismisses the dialog.
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cleanCache();
				confirmDialog.dismiss();

			}
		});
		this.confirmDialog = DialogUtil.confirm(this, confirmDlgView,
				R.id.btnCancel);
	}

	private void cleanCache() {
		ConfigTools.cleanSharedPreferences();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results other than RESULT_OK, such as backing out of login, are ignored. super is still
		// called in every case.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_LOGIN:
				app.tab.refreshNum();
				break;
			case REQUEST_CODE_LOGIN_E:
				app.tab.turnToPage(2);
				app.tab.refreshNum();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 切换用户。
	 */
	private void changeUser() {
		app.tab.refreshNum();

	}

}
