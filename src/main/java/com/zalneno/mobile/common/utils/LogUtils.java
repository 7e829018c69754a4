/*
 * Writes log messages to files on external storage. Every level method except the Throwable
 * overload of w passes only the message to saveTofile, which appends it to a shared debug log. The
 * e overload that takes a context and a Throwable also calls saveErrorInfo. That method writes the
 * time, tag, message and stack trace to a per-package error file on a new thread. When external
 * storage is not mounted, nothing is written.
 */
package com.zalneno.mobile.common.utils;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.zalneno.mobile.common.analysis.utils.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;

/**
 * 类描述：日志处理工具类，日志内容写入文件       <br/>
 *
 */
public class LogUtils {

	public static void d(Context context, String tag, String msg) {
		saveTofile(msg);
	}

	public static void d(String tag, String msg) {
		saveTofile(msg);
	}

	public static void v(Context context, String tag, String msg) {
		saveTofile(msg);
	}

	public static void i(Context context, String tag, String msg) {
		saveTofile(msg);
	}

	public static void w(Context context, String tag, String msg) {
		saveTofile(msg);
	}

	public static void e(Context context, String tag, String msg) {
		saveTofile(msg);
	}

	public static void e(String tag, String msg) {
		saveTofile(msg);
	}

	public static void e(Context context, String tag, String msg, Throwable tr) {
		saveTofile(msg);
		// A null context skips the error file, but the message still reaches the debug log.
		if (context != null) {
			saveErrorInfo(context, tag, msg, tr);
		}
	}

	public static void v(Context context, String tag, String msg, Throwable tr) {
		saveTofile(msg);
	}

	public static void i(Context context, String tag, String msg, Throwable tr) {
		saveTofile(msg);
	}

	public static void d(Context context, String tag, String msg, Throwable tr) {
		saveTofile(msg);
	}

	public static void w(Context context, String tag, String msg, Throwable tr) {
	}

	/**
	 * 在后台线程中把带有异常信息的错误日志保存到文件
	 */

	private static void saveErrorInfo(final Context context, final String tag, final String msg, final Throwable tr) {
		new Thread() {
			public synchronized void run() {
				try {
					// Without mounted storage or the write permission, the thread ends quietly and
					// writes nothing.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && CommonUtil.checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						File rootFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName());
						if (!rootFile.exists()) {
							rootFile.mkdir();
						}
						File txtFile = new File(rootFile, "error");
						if (!txtFile.exists()) {
							txtFile.createNewFile();
						}
						Date date = new Date();
						// getDay gives the day of the week (0–6), not the date, so a file last
						// modified on a Monday a week ago still matches this Monday and is
						// appended to rather than overwritten.
						Date lastModDate = new Date(txtFile.lastModified());
						FileOutputStream fos;
						// 同一星期几则追加，否则覆盖
						if (lastModDate.getDay() == date.getDay()) {
							fos = new FileOutputStream(txtFile, true);
						} else {
							fos = new FileOutputStream(txtFile);
						}
						StringBuffer sb = new StringBuffer();
						sb.append("TIME: ").append(date.toLocaleString()).append("\n");
						sb.append("TAG: ").append(tag).append("\n");
						sb.append("MSG: ").append(msg).append("\n");
						// A null Throwable yields an empty string here, so the entry then holds
						// only a blank line before the separator.
						sb.append(getErrorInfo(tr)).append("\n");
						sb.append("-----------------------------\n");
						try {
							fos.write(sb.toString().getBytes());
						} finally {
							fos.close();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 把异常的堆栈信息转换为字符串
	 * 
	 * @param e 异常
	 * @return 堆栈信息，异常为空时返回空串
	 */

	private static String getErrorInfo(Throwable e) {
		if (e == null)
			return "";
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		e.printStackTrace(pw);
		pw.close();
		return writer.toString();
	}

	/**
	 * The method is static synchronized, so concurrent callers take turns on the class lock and
	 * their writes to debug.log do not interleave.
	 */
	public synchronized static void saveTofile(String text) {
		try {
			String logFileName = "debug.log";
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory() + "/swt_log/";
				File dirs = new File(path);
				if (!dirs.exists()) {
					dirs.mkdirs();
				}
				// The true flag opens the file in append mode; text is written as given, with no
				// newline added, so callers supply their own separators.
				FileWriter logWriter = new FileWriter(path + logFileName, true);
				try {
					logWriter.write(text);
				} finally {
					logWriter.close();
				}
			}
		} catch (Exception e) {
			// Any failure, including a missing storage permission, is logged here and not rethrown
			// to the caller.
			Log.e("Savetofile", "an error occured while writing file...", e);
		}
	}

}
