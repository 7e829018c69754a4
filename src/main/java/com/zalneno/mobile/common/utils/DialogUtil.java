/*
 * Builds and shows code-made dialogs (plain alert, alert by error type, two-button confirm,
 * confirm around a caller's view, progress) and toasts. Each dialog first picks its host through
 * getDialogContext, assembles white panels, text and buttons with the private helpers, then goes
 * through show, which skips display for a finishing Activity; the Dialog is returned either way so
 * callers can dismiss it later. Built-in buttons dismiss before calling the caller's listener.
 * Toasts are routed through showToast so they run on the main thread from any caller thread.
 */
package com.zalneno.mobile.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.mobile.common.R;

/**
 * 提示框、确认框、进度框和Toast。
 * 对话框显示在Activity上；TabActivity的子页面由其parent显示。
 * 按钮的id为 R.id.btnConfirm / R.id.btnCancel，文字为 R.id.tvDlgTitle / R.id.tvDlgMsg。
 */
public class DialogUtil {

	/**
	 * Shown by showProgress when no message is given.
	 */
	private static final String DEFAULT_LOADING = "正在加载，请稍候...";

	/** 单按钮提示框，点击确定关闭 */
	public static Dialog alert(Context context, String msg) {
		return alert(context, msg, null);
	}

	/** 按异常类型(1协议 2超时 3IO 4报文格式)提示 */
	public static Dialog alert(Context context, int exceptionType) {
		String msg;
		// Type 3 has no case of its own and shares the default text with every other unknown
		// value.
		switch (exceptionType) {
		case 1:
			msg = "网络协议错误，请稍侯再试";
			break;
		case 2:
			msg = "网络连接超时，请稍侯再试";
			break;
		case 4:
			msg = "服务器返回数据有误，请稍侯再试";
			break;
		default:
			msg = "网络不稳定，请稍侯再试";
			break;
		}
		return alert(context, msg);
	}

	/** 单按钮提示框，点击确定先关闭再调用 onConfirm */
	public static Dialog alert(Context context, String msg,
			View.OnClickListener onConfirm) {
		// A child Activity inside a TabActivity cannot host a window itself, so its parent is
		// used.
		Context ctx = getDialogContext(context);
		// The dialog must be created on the same context that hosts it, hence ctx rather than
		// context.
		final Dialog dialog = new Dialog(ctx, R.style.dialog);
		LinearLayout root = panel(ctx);
		root.addView(text(ctx, R.id.tvDlgMsg, msg, 16));
		LinearLayout buttons = buttonRow(ctx);
		Button btnConfirm = button(ctx, R.id.btnConfirm, "确定", dialog, onConfirm);
		buttons.addView(btnConfirm);
		root.addView(buttons);
		dialog.setContentView(root);
		show(ctx, dialog);
		return dialog;
	}

	/** 确认框，标题为null时不显示标题；取消按钮只关闭 */
	public static Dialog confirm(Context context, String msg, String title,
			View.OnClickListener onConfirm) {
		return confirm(context, msg, title, onConfirm, null);
	}

	/** 确认框：确定、取消按钮各自先关闭再调用监听 */
	public static Dialog confirm(Context context, String msg, String title,
			View.OnClickListener onConfirm, View.OnClickListener onCancel) {
		Context ctx = getDialogContext(context);
		final Dialog dialog = new Dialog(ctx, R.style.dialog);
		LinearLayout root = panel(ctx);
		// A null title still gets a TextView so the id exists; it is hidden on the next line,
		// while an empty string stays visible.
		TextView tvTitle = text(ctx, R.id.tvDlgTitle, title, 18);
		tvTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
		root.addView(tvTitle);
		root.addView(text(ctx, R.id.tvDlgMsg, msg, 16));
		LinearLayout buttons = buttonRow(ctx);
		Button btnConfirm = button(ctx, R.id.btnConfirm, "确定", dialog, onConfirm);
		Button btnCancel = button(ctx, R.id.btnCancel, "取消", dialog, onCancel);
		buttons.addView(btnConfirm);
		buttons.addView(btnCancel);
		root.addView(buttons);
		dialog.setContentView(root);
		show(ctx, dialog);
		return dialog;
	}

	/** 以调用方的视图显示对话框，cancelButtonId 对应的按钮关闭它 */
	public static Dialog confirm(Context context, View contentView,
			int cancelButtonId) {
		Context ctx = getDialogContext(context);
		final Dialog dialog = new Dialog(ctx, R.style.dialog);
		dialog.setContentView(contentView);
		// If the view has no such id, the dialog has no built-in way to close other than the Back
		// key or the caller's own code.
		View cancel = contentView.findViewById(cancelButtonId);
		if (cancel != null) {
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Declared final above so this anonymous listener can reach it.
					dialog.dismiss();
				}
			});
		}
		show(ctx, dialog);
		return dialog;
	}

	/** 进度框，message为null时显示默认提示 */
	public static Dialog showProgress(Context context, String message) {
		Context ctx = getDialogContext(context);
		Dialog dialog = new Dialog(ctx, R.style.dialog);
		LinearLayout root = panel(ctx);
		// Turns the vertical panel into a row so the spinner sits left of the text.
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setGravity(Gravity.CENTER_VERTICAL);
		root.addView(new ProgressBar(ctx));
		root.addView(text(ctx, View.NO_ID, message == null ? DEFAULT_LOADING
				: message, 16));
		dialog.setContentView(root);
		// Touching outside does not close it; the Back key still can.
		dialog.setCanceledOnTouchOutside(false);
		show(ctx, dialog);
		return dialog;
	}

	public static void toast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void toast(Context context, int resId) {
		// The resource is resolved on the caller's context before any thread hop.
		showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void toastLong(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_LONG);
	}

	/** Toasts need a Looper: from another thread (services) they are posted to the main one. */
	private static void showToast(final Context context, final String msg,
			final int duration) {
		Runnable r = new Runnable() {
			public void run() {
				// The application context keeps the toast from holding on to an Activity that may
				// finish before it shows.
				Toast.makeText(context.getApplicationContext(), msg, duration)
						.show();
			}
		};
		// Runs at once on the main thread; from any other thread the toast is queued on the main
		// Looper instead.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	/** 如果已经创建了TabActivity，则获得parent作为父activity */
	private static Context getDialogContext(Context context) {
		if (context instanceof Activity) {
			Activity aty = (Activity) context;
			// Only a child Activity has a parent; a top-level Activity and a non-Activity context
			// are returned as given.
			if (aty.getParent() != null) {
				return aty.getParent();
			}
		}
		return context;
	}

	private static void show(Context ctx, Dialog dialog) {
		// Showing on a finishing Activity would fail with a window error, so the dialog is left
		// unshown but still returned.
		if (!(ctx instanceof Activity) || !((Activity) ctx).isFinishing()) {
			dialog.show();
		}
	}

	private static LinearLayout panel(Context ctx) {
		LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		int pad = dp(ctx, 16);
		root.setPadding(pad, pad, pad, pad);
		// Keeps short messages from producing a very narrow dialog.
		root.setMinimumWidth(dp(ctx, 260));
		return root;
	}

	private static LinearLayout buttonRow(Context ctx) {
		LinearLayout row = new LinearLayout(ctx);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, dp(ctx, 12), 0, 0);
		return row;
	}

	private static TextView text(Context ctx, int id, String s, int sp) {
		TextView tv = new TextView(ctx);
		tv.setId(id);
		tv.setText(s);
		tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setPadding(dp(ctx, 8), dp(ctx, 4), dp(ctx, 8), dp(ctx, 4));
		return tv;
	}

	/** 按钮：点击先关闭对话框，再调用 listener(可为null) */
	private static Button button(Context ctx, int id, String s,
			final Dialog dialog, final View.OnClickListener listener) {
		Button b = new Button(ctx);
		b.setId(id);
		b.setText(s);
		// Zero width with weight 1 gives each button in the row an equal share.
		b.setLayoutParams(new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dismissing first lets the listener open another dialog without this one staying
				// on top.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return b;
	}

	private static int dp(Context ctx, int dp) {
		// Rounds to the nearest pixel: 16dp at density 1.33 gives 21.28 + 0.5 = 21.78, cast to 21.
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}
}
