/*
 * Shows a splash layout for SPLASH_DISPLAY_TIME milliseconds, then opens MainActivity with a fade
 * transition and finishes itself.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zalneno.mobile.tax.nst.R;

/**
 * 欢迎界面
 */
public class Splash extends Activity {
	public static final String TAG = Splash.class.getSimpleName();
	/**
	 * 延迟时间
	 */
	private final int SPLASH_DISPLAY_TIME = 1000; // 1s

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		goHome();
	}

	/**
	 * 转换activity
	 */
	private void goHome() {
		// The Handler is created on the main thread, so the runnable runs on the UI thread 1000 ms
		// later. Nothing removes the callback, so it still fires if the user leaves the splash
		// early.
		new Handler().postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				Intent intent = new Intent(Splash.this, MainActivity.class);
				Splash.this.startActivity(intent);
				Splash.this.finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		}, SPLASH_DISPLAY_TIME);
	}
}
