/*
 * Checks for and installs app updates. checkVersion sends the installed versionCode to an update
 * endpoint through RemoteTaskService. download and downFileForce fetch an APK on a background
 * thread behind a modal progress dialog. The worker threads report progress and failures only as
 * Messages to one static Handler, which updates the bar and text and, once the bar reaches its
 * maximum, shows an install confirmation. All state sits in static fields shared by every call, so
 * the activity, dialog views and temp file belong to whichever entry point ran last, and
 * initDownloadProgress must run before any worker touches pbDownload.
 */
package com.zalneno.mobile.common.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalneno.mobile.common.R;
import com.zalneno.mobile.common.model.VersionCheckReq;
import com.zalneno.mobile.common.remoteservice.RemoteTaskService;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateUtil {
	public static final String TAG = UpdateUtil.class.getSimpleName();
	private static Dialog pgDialog;
	private static File tempFile = null;
	private static ProgressBar pbDownload;
	private static TextView tvProcess;
	private static final String DOWNLOAD_TMP_FILE_NAME = "tmp.apk";
	/**
	 * Overwritten by each public entry point; the handler and setupApp use it for toasts, dialogs
	 * and starting the installer.
	 */
	private static Activity activity;
	private static Dialog setupConfirmDialog;
	/**
	 * Read by downFileForce between buffers; when true the copy loop stops and the file is deleted
	 * instead of being offered for install.
	 */
	private static boolean cancelUpdate = false;
	/**
	 * Last percentage reported by downFileForce, reset to 0 for each download; handler case 3
	 * displays this field rather than the message payload.
	 */
	private static int download_precent = 0;

	/**
	 * When hint is true the request is made with a progress text, otherwise the boolean is passed
	 * on; any failure, such as the package lookup, is only logged.
	 */
	public static void checkVersion(Activity ctx, boolean hint) {
		try {
			activity = ctx;
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			int currentVersion = pi.versionCode;
			Gson gson = new Gson();
			VersionCheckReq req = new VersionCheckReq();
			req.setClientVersion(String.valueOf(currentVersion));
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("actionType", "getLatestVersion");
			// The request is JSON-encoded twice: the serialized VersionCheckReq becomes a string
			// value inside the outer map.
			map.put("content", gson.toJson(req));
			if (hint) {
				new RemoteTaskService(ctx, 7500, 0, "正在检测新版本...").execute("",
						"{}", gson.toJson(map),
						ctx.getString(R.string.check_update_url));
			} else {
				new RemoteTaskService(ctx, 7500, 0, hint).execute("", "{}",
						gson.toJson(map),
						ctx.getString(R.string.check_update_url));
			}
		} catch (Exception e) {
			Log.e(TAG, "无法获取当前版本信息");
			Log.e(TAG, e.getMessage());
		}
	}



	/**
	 * Caches the bar and text views in static fields for the handler; the cancel button ends the
	 * whole process, so a started update is either finished or the app quits.
	 */
	private static void initDownloadProgress() {
		pgDialog = new Dialog(activity, R.style.dialog);
		pgDialog.setContentView(R.layout.force_update);
		pbDownload = (ProgressBar) pgDialog.findViewById(R.id.pbDownload);
		pbDownload.setProgress(0);
		tvProcess = (TextView) pgDialog.findViewById(R.id.tvProcess);
		Button btnCancel = (Button) pgDialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				System.exit(0);
			}
		});
	}

	/**
	 * Progress here is counted in bytes: each FileDownloader callback posts a what=1 message with
	 * the byte count, which the handler turns into a percentage and, at full size, an install
	 * prompt; exceptions post what=-1, shown as a toast.
	 */
	public static void download(Activity act, final String path,
			final File saveDir) {
		activity = act;
		initDownloadProgress();
		pgDialog.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					// 实例化一个文件下载器
					FileDownloader loader = new FileDownloader(activity, path,
							saveDir, 1);
					tempFile = loader.getSaveFile();
					// 设置进度条最大值
					int size = loader.getFileSize();
					// Bar maximum in bytes, so handler case 1 can compare the progress directly
					// with the file size.
					pbDownload.setMax(size);
					// 开始下载
					loader.download(new DownloadProgressListener() {
						public void onDownloadSize(int size) {
							Message msg = new Message();
							msg.what = 1;
							boolean isMax = false;
							msg.getData().putInt("size", size);
							int max = pbDownload.getMax();
							if (size <= max && !isMax) {
								handler.sendMessage(msg);// 发送消息
							}
						}
					});
				} catch (Exception e) {
					Log.e(TAG, e.getMessage(), e);
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Forced-update download over Apache HttpClient that streams the response into the saved-file
	 * directory and reports whole percentages; any failure posts what=4 with a text that the
	 * handler toasts.
	 */
	public static void downFileForce(final Activity act, final String url,
			final String fileName) {
		Log.d(TAG, "更新文件地址:" + url);
		activity = act;
		download_precent = 0;// a new download starts from 0%
		initDownloadProgress();
		pgDialog.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				BufferedOutputStream bos = null;
				File partial = null;
				try {
					HttpGet get = new HttpGet(url);
					HttpResponse response = client.execute(get);
					int status = response.getStatusLine().getStatusCode();
					// Non-2xx responses are failures, so an error page is never saved as the APK.
					if (status < 200 || status >= 300) {
						throw new IOException("HTTP status " + status);
					}
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					// An entity without a known length reports a negative value; the raw
					// Content-Length header is tried next, and -1 remains if it is absent.
					if (length <= 0) {
						Header cl = response.getFirstHeader("Content-Length");
						length = cl != null ? Integer.parseInt(cl.getValue()) : -1;
					}
					is = entity.getContent();
					if (is != null) {
						File rootFile = new File(ConfigTools.getSavedFileDir());
						if (!rootFile.exists()) {
							if (!rootFile.isDirectory()) {
								rootFile.mkdirs();
							}
						}
						String downloadFileName = fileName;
						if (TextUtils.isEmpty(downloadFileName)) {
							downloadFileName = DOWNLOAD_TMP_FILE_NAME;
						}
						File target = new File(ConfigTools.getSavedFileDir(),
								downloadFileName);
						if (!isInsideDir(ConfigTools.getSavedFileDir(), target)) {
							throw new IOException("Invalid file name: "
									+ downloadFileName);
						}
						tempFile = target;
						if (tempFile.exists()) {
							tempFile.delete();
						}
						tempFile.createNewFile();
						// Marks the file for deletion in finally until the copy completes, so an
						// exception mid-stream leaves no truncated APK behind.
						partial = tempFile;
						BufferedInputStream bis = new BufferedInputStream(is);
						fileOutputStream = new FileOutputStream(tempFile);
						bos = new BufferedOutputStream(fileOutputStream);
						// From here the bar counts percent from 0 to 100, not bytes.
						pbDownload.setMax(100);
						byte[] buffer = new byte[1024];
						int realReadSize = 0;
						long totalReadSize = 0L;
						while ((realReadSize = bis.read(buffer)) != -1
								&& cancelUpdate == false) {
							bos.write(buffer, 0, realReadSize);
							totalReadSize += realReadSize;
							Message msg = new Message();
							msg.what = 1;
							// Example: a length of 200000 with 3000 bytes read gives 1.5,
							// truncated to 1%.
							int persent = (int) ((double) totalReadSize / length * 100.0);
							msg.getData().putInt("precent", persent);
							// Posts what=3 only when the percentage has risen by at least one
							// point, so there are at most about 100 messages however many 1 KB
							// reads there are.
							if ((persent - download_precent) >= 1) {
								download_precent = persent;
								msg = handler.obtainMessage(3, persent);
								handler.sendMessage(msg);
							}
						}
						bos.flush();
						bos.close();
						fileOutputStream.flush();
						fileOutputStream.close();
						is.close();
						bis.close();
						// Clearing partial keeps the finished file from being deleted in finally.
						partial = null;
					}
					// A cancelled download is deleted rather than handed to the handler.
					if (!cancelUpdate) {
						Message msg = handler.obtainMessage(2, tempFile);
						handler.sendMessage(msg);
					} else {
						tempFile.delete();
					}
				} catch (ClientProtocolException e) {
					Message msg = handler.obtainMessage(4, "下载更新文件失败");
					handler.sendMessage(msg);
				} catch (IOException e) {
					Message msg = handler.obtainMessage(4, "下载更新文件失败");
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = handler.obtainMessage(4, "下载更新文件失败");
					handler.sendMessage(msg);
				} finally {
					// Runs after success or failure; closing an already closed stream has no
					// effect under the Closeable contract, and the client's connections are shut
					// down either way.
					closeQuietly(bos);
					closeQuietly(fileOutputStream);
					closeQuietly(is);
					client.getConnectionManager().shutdown();
					if (partial != null) {
						partial.delete();
					}
				}
			}
		}.start();
	}

	/**
	 * A null-tolerant close that logs an IOException rather than throwing it, so one failing close
	 * does not skip the later ones in finally.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			Log.w(TAG, e);
		}
	}

	/**
	 * Compares canonical paths against a prefix that ends with the separator, so a name like
	 * "../x.apk" resolving to /d/x.apk is rejected for dir /d/files, and a sibling such as
	 * /d/files2 is not taken as inside it.
	 */
	private static boolean isInsideDir(String dir, File file)
			throws IOException {
		String basePath = new File(dir, ".").getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Created at class load with the no-argument constructor, so it runs on the Looper of the
	 * thread that first loads UpdateUtil; all view updates from the worker threads pass through
	 * it.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Byte-based progress from download: for example, 512 of a 2048-byte maximum shows
			// 25%; reaching the maximum closes the dialog and offers the downloaded file for
			// install.
			case 1:
				int size = msg.getData().getInt("size");
				pbDownload.setProgress(size);
				double temp = (double) size / pbDownload.getMax();
				int result = (int) (temp * 100.0);
				tvProcess.setText("已下载" + result + "%");
				if (pbDownload.getProgress() == pbDownload.getMax()) {
					pgDialog.dismiss();// 结束掉进度条对话框
					String path = tempFile.getPath();
					setupApp(path);
				}
				break;
			case -1:
				DialogUtil.toast(activity, "更新失败");
				break;
			// Percent-based progress from downFileForce; the bar maximum is 100, so reaching 100%
			// closes the dialog and shows the install prompt.
			case 3:
				tvProcess.setText("已下载" + download_precent + "%");
				pbDownload.setProgress(download_precent);
				if (pbDownload.getProgress() == pbDownload.getMax()) {
					pgDialog.dismiss();// 结束掉进度条对话框
					setupApp(tempFile.getPath());
				}
				break;
			case 4:
				DialogUtil.toast(activity, msg.obj.toString());
				break;
			}
		}
	};

	/**
	 * Confirming opens the APK through ACTION_VIEW with the package-archive MIME type and a file
	 * Uri; declining exits the process.
	 */
	private static void setupApp(final String apkPath) {
		setupConfirmDialog = DialogUtil.confirm(activity, "新版本已下载完成，现在就安装么?",
				"安装提示", new View.OnClickListener() {
					public void onClick(View v) {
						setupConfirmDialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(
								Uri.fromFile(new File(apkPath)),
								"application/vnd.android.package-archive");
						activity.startActivity(intent);
					}
				}, new View.OnClickListener() {
					public void onClick(View v) {
						setupConfirmDialog.dismiss();
						System.exit(0);
					}
				});
		// Back presses and touches outside cannot dismiss it, so one of the two buttons must be
		// chosen.
		setupConfirmDialog.setCancelable(false);
		setupConfirmDialog.setCanceledOnTouchOutside(false);
	}
}
