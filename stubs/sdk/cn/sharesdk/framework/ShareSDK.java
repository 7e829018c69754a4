/*
 * Stand-in for ShareSDK (not obtainable here): the sharing service's entry point. There are no
 * platform accounts behind it; initSDK only records the context.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}
}
