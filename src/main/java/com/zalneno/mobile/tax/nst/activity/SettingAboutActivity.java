/*
 * About screen that shows the installed app version and lets the user share the app through a
 * share dialog opened from the title's right button. The version is read from the package manager
 * during setup. The share dialog carries the app name, share links and the QR image view, and an
 * analytics event is posted just before it is shown.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.TitleView;

@ActivityDesc("设置关于页面")
public class SettingAboutActivity extends BaseActivity {

	private TextView tvSettingAboutVersion;

	private LinearLayout llEwm;

	private ImageView ivQrcode;

	private Button btnShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about_activity);
		EventUtil.postEvent(this, "40102");
		init();
	}

	private void init() {
		TitleView tvSettingAboutTitle = (TitleView) findViewById(R.id.tvSettingAboutTitle);
		tvSettingAboutTitle.setLeftClickListener(this);
		tvSettingAboutVersion = (TextView) findViewById(R.id.tvSettingAboutVersion);
		String appVersion = getAppVersion();
		tvSettingAboutVersion.setText(appVersion);
		llEwm = (LinearLayout) findViewById(R.id.llEwm);
		
		//分享设置
		tvSettingAboutTitle.setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		ivQrcode = (ImageView) findViewById(R.id.ivQrcode);
	
	}
	
	/**
	 * 分享
	 */
	private void showShare() {
		Log.e("Share", "初始化前");
		// The share SDK is initialised on each tap, before the share builder is created.
		ShareSDK.initSDK(this);
		Log.e("Share", "初始化后");
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_notification,getString(R.string.app_name));
		// 标题的内容
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl(getString(R.string.share_url));
		// text是分享文本，所有平台都需要这个字段
		oks.setText("示例政务应用"+getString(R.string.share_url));
		oks.setUrl(getString(R.string.share_url_wx));
		// 设置评论内容
		oks.setComment(getString(R.string.share_url));
		// 设置站点名称
		oks.setSite(getString(R.string.app_name));

		oks.setSiteUrl(getString(R.string.share_url));
		// The QR image view is handed to the share builder as the view to share.
		oks.setViewToShare(ivQrcode);
		oks.setDialogMode();
		
		// The share event is posted when the dialog is about to open, not when a share completes.
		EventUtil.postEvent(this, "40104");
		// 启动分享GUI
		oks.show(this);
		Log.e("Share", "显示");
		
	}

	private String getAppVersion() {
		// The versionName of this package is used; "1.0" is kept only when the lookup throws
		// NameNotFoundException.
		String appVersion = "1.0";
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			appVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersion;
	}

	@Override
	public void onClick(View v) {
		// Every click, including the title's left button, is left to the base class.
		super.onClick(v);
	}

}
