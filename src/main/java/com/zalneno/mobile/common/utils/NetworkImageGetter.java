/*
 * Supplies images to Html.fromHtml by downloading http(s) sources on a shared worker pool while
 * the calling thread waits a bounded time. Any failure or timeout yields null, leaving Html to
 * draw its placeholder.
 */
package com.zalneno.mobile.common.utils;

import android.graphics.drawable.Drawable;
import android.text.Html;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Html.fromHtml 的网络图片加载：图片在后台线程下载(UI线程不能访问网络)，
 * 最多等待 TIMEOUT 秒；取不到时返回null，显示默认图。
 */
public class NetworkImageGetter implements Html.ImageGetter {

	private static final int TIMEOUT = 5;
	/**
	 * One cached pool shared by all instances; idle threads are reused across calls.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	public NetworkImageGetter() {
	}

	@Override
	public Drawable getDrawable(final String source) {
		// Only sources beginning with "http" (so http and https) are fetched; relative or other
		// schemes get null.
		if (source == null || !source.startsWith("http")) {
			return null;
		}
		Future<Drawable> f = EXECUTOR.submit(new Callable<Drawable>() {
			public Drawable call() throws Exception {
				HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
				conn.setConnectTimeout(TIMEOUT * 1000);
				conn.setReadTimeout(TIMEOUT * 1000);
				InputStream in = conn.getInputStream();
				try {
					return Drawable.createFromStream(in, source);
				} finally {
					in.close();
					conn.disconnect();
				}
			}
		});
		try {
			// Blocks the caller for at most TIMEOUT seconds even though connect and read each
			// allow that long inside the task.
			Drawable d = f.get(TIMEOUT, TimeUnit.SECONDS);
			if (d != null) {
				// Html sizes the image from its bounds, so without this it would draw at zero
				// size.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			}
			return d;
		} catch (Exception e) {
			// Interrupts the worker so a slow download does not keep running after the caller gave
			// up.
			f.cancel(true);
			return null;
		}
	}
}
