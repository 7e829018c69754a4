/*
 * Downloads an update package over HTTP into the saved-file directory on a background thread, then
 * opens the system installer on it, showing progress in a custom status-bar notification.
 * onStartCommand builds the notification and a MyHandler on the current looper, then calls
 * downFile. The worker thread does not touch the notification itself; it posts what codes to the
 * handler: 3 to redraw progress, 2 with the finished File to install and stop the service, 4 with
 * an error text to cancel the notification and show a toast. nm, notification, views and myHandler
 * must be set before downFile runs, and download_precent is written by the worker and read by the
 * handler.
 */
package com.zalneno.mobile.tax.nst.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.activity.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * <pre>
 * 自动更新服务
 * </pre>
 * 
 */

@SuppressLint("NewApi") public class UpdateService extends Service {

    /*
     * 参数
     */
    public static final String         TAG                           = UpdateService.class.getSimpleName();
    // 下载URL
    public static final String         DOWNLOAD_URL                  = UpdateService.class.getName() + ".downloadUrl";
    // 下载文件名
    public static final String         DOWNLOAD_FILE_NAME            = UpdateService.class.getName() + ".downloadFileName";
    // 下载应用名
    public static final String         DOWNLOAD_APP_NAME             = UpdateService.class.getName() + ".downloadAppName";
    // 临时文件名
    private static final String        DOWNLOAD_TMP_FILE_NAME        = "tmp.apk";

    // 系统通知管理器
    private NotificationManager        nm;
    // 状态栏下载管理通知
    private Notification               notification;
    // 状态栏下载管理视图
    private RemoteViews                views;
    // 消息处理器
    private MyHandler                  myHandler;
    // 下载的文件
    private File                       tempFile                      = null;
    // 取消更新
    private boolean                    cancelUpdate                  = false;
    // 下载进度
    private int                        download_precent              = 0;
    // 消息通知id
    private int                        notificationId                = 0;

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts a killed service; with no URL to fetch,
        // this start is stopped and START_NOT_STICKY asks the system not to restart it again.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // 创建状态栏下载通知
        notification = new Notification();
        // 设置图标
        notification.icon = android.R.drawable.stat_sys_download;
        // 要显示的应用名
        String appName = intent.getStringExtra(DOWNLOAD_APP_NAME);
        // An absent or empty app-name extra falls back to the app_name resource, which feeds both
        // the ticker text and the notification title view.
        if (TextUtils.isEmpty(appName)) {
            appName = this.getString(R.string.app_name);
        }
        notification.tickerText = appName + "更新";
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // 更改为自定义的view
        views = new RemoteViews(this.getPackageName(), R.layout.update);
        views.setTextViewText(R.id.tvDownloadAppName, appName);
        notification.contentView = views;
        // 点击的时候启动主界面
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Request code 0 and flags 0; tapping the notification opens MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        // Empty title and text; this call is used to attach contentIntent to the notification.
        notification.setLatestEventInfo(this, "", "", contentIntent);
        // 将下载任务添加到任务栏中
        nm.notify(notificationId, notification);
        // 实例化Handler
        myHandler = new MyHandler(Looper.myLooper(), this);
        // 发送消息
        Message message = myHandler.obtainMessage(0x0003, Integer.valueOf(0));
        // Shows 0% before the first byte arrives; the handler draws from download_precent, which
        // is 0 here, not from msg.obj.
        myHandler.sendMessage(message);
        // 开始下载
        downFile(intent.getStringExtra(UpdateService.DOWNLOAD_URL), intent.getStringExtra(UpdateService.DOWNLOAD_FILE_NAME));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads data[0..1] as a big-endian 16-bit value: {0x01, 0xFF} gives 256 | 255 = 511, and a
     * negative first byte gives a negative result, e.g. {0xFF, 0x00} gives -256.
     */
    private int getShort(byte[] data) {
        return (data[0] << 8) | (data[1] & 0xff);
    }

    /**
     * Canonicalising both paths resolves ".." and links. With dir "/d/app", the name "../x.apk"
     * resolves to "/d/x.apk" and fails; the appended separator also makes a sibling like
     * "/d/app2/x" fail, since it does not start with "/d/app/".
     */
    private static boolean isInsideDir(String dir, String name) throws IOException {
        String base = new File(dir, ".").getCanonicalPath();
        String target = new File(dir, name).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * <pre>
     * 下载文件
     * </pre>
     * 
     * @param url 下载url
     * @param fileName 文件名
     */
    public void downFile(final String url, final String fileName) {
        // Returns at once; all results reach the service as handler messages.
        LogUtils.i(this, TAG, "更新文件地址:" + url);
        new Thread() {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                File partial = null;
                try {
                    HttpGet get = new HttpGet(url);
                    // Asking for an uncompressed body makes Content-Length describe the bytes
                    // actually written to the file.
                    get.addHeader("Accept-Encoding", "identity");
                    HttpResponse response = client.execute(get);
                    int status = response.getStatusLine().getStatusCode();
                    // A non-2xx status becomes an IOException, which the catch below reports as
                    // code 4.
                    if (status < 200 || status >= 300) {
                        throw new IOException("HTTP status " + status);
                    }
                    HttpEntity entity = response.getEntity();
                    // 获取文件大小
                    Header cl = response.getFirstHeader("Content-Length");
                    // length is -1 when the header is absent; a non-numeric value throws
                    // NumberFormatException, which the generic catch reports as code 4.
                    int length = cl != null ? Integer.parseInt(cl.getValue()) : -1;
                    InputStream is = entity.getContent();
                    if (is != null) {
                        LogUtils.d(UpdateService.this, TAG, "启动下载");
                        // 创建目录
                        File rootFile = new File(ConfigTools.getSavedFileDir());
                        if (!rootFile.exists() && !rootFile.isDirectory()) {
                            rootFile.mkdirs();
                        }

                        // 创建文件
                        String downloadFileName = fileName;
                        // A null or empty file name falls back to "tmp.apk".
                        if (TextUtils.isEmpty(downloadFileName)) {
                            downloadFileName = DOWNLOAD_TMP_FILE_NAME;
                        }

                        // Names resolving outside the saved-file directory are rejected before any
                        // file is created.
                        if (!isInsideDir(ConfigTools.getSavedFileDir(), downloadFileName)) {
                            throw new IOException("Invalid file name: " + downloadFileName);
                        }
                        tempFile = new File(ConfigTools.getSavedFileDir(), downloadFileName);
                        LogUtils.d(UpdateService.this, TAG, "更新文件保存位置:" + tempFile);
                        // Any earlier file of the same name is replaced by a fresh empty one.
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        tempFile.createNewFile();
                        // partial marks the file for deletion in the outer finally until the copy
                        // finishes.
                        partial = tempFile;

                        // 以读出流作为参数创建一个带有缓冲的输入流
                        BufferedInputStream bis = new BufferedInputStream(is);
                        FileOutputStream fos = null;
                        try {
                        // 创建一个新的写入流，将读取到的数据写入到文件中
                        fos = new FileOutputStream(tempFile);
                        // 以写入流作为参数创建一个带有缓冲的写入流
                        BufferedOutputStream bos = new BufferedOutputStream(fos);

                        int read;
                        long count = 0;
                        int precent = 0;
                        byte[] buffer = new byte[1024];
                        // cancelUpdate is checked after each read of up to 1024 bytes, so a cancel
                        // stops the copy within one buffer.
                        while ((read = bis.read(buffer)) != -1 && !cancelUpdate) {
                            bos.write(buffer, 0, read);
                            count += read;
                            // For example, with length 204800 and count 2048, precent is (2048 /
                            // 204800) * 100 = 1.
                            precent = (int) (((double) count / length) * 100);

                            // 每下载完成1%就通知任务栏修改下载进度
                            if (precent - download_precent >= 1) {
                                // 更新进度
                                download_precent = precent;
                                // 发送消息
                                Message message = myHandler.obtainMessage(0x0003, Integer.valueOf(precent));
                                // A message goes out only when the percentage has risen by at
                                // least 1 since the last one, so the notification is redrawn about
                                // once per percent.
                                myHandler.sendMessage(message);
                            }
                        }
                        // 关闭所有的流
                        bos.flush();
                        bos.close();
                        fos.flush();
                        fos.close();
                        is.close();
                        bis.close();
                        // Clearing partial once the streams close keeps the completed file.
                        partial = null;
                        } finally {
                            // On the error path these close the streams the normal path left open.
                            bis.close();
                            if (fos != null) {
                                fos.close();
                            }
                        }
                    }
                    // 未取消则通知安装，否则删除已下载的文件
                    if (!cancelUpdate) {
                        // The handler's case 2 casts obj back to File and installs it.
                        Message message = myHandler.obtainMessage(0x0002, tempFile);
                        myHandler.sendMessage(message);
                    } else {
                        // A cancelled download leaves no file behind.
                        tempFile.delete();
                    }

                } catch (ClientProtocolException e) {
                    // All three catch blocks post the same code 4 message with a failure text.
                    Message message = myHandler.obtainMessage(0x0004, "下载更新文件失败");
                    myHandler.sendMessage(message);
                } catch (IOException e) {
                    Message message = myHandler.obtainMessage(0x0004, "下载更新文件失败");
                    myHandler.sendMessage(message);
                } catch (Exception e) {
                    Message message = myHandler.obtainMessage(0x0004, "下载更新文件失败");
                    myHandler.sendMessage(message);
                } finally {
                    // Releases the HTTP connection and deletes a file left incomplete by an
                    // exception during the copy.
                    client.getConnectionManager().shutdown();
                    if (partial != null) {
                        partial.delete();
                    }
                }
            };
        }.start();
    }

    /**
     * <pre>
     * 安装
     * </pre>
     * 
     * @param file 安装文件
     * @param context 上下文
     */
    private void install(File file, Context context) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A new-task flag is required when an activity is started from a non-Activity context such
        // as this service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * <pre>
     * 提醒栏更新下载业务管理Handler
     * </pre>
     * 
     * 
     */
    class MyHandler extends Handler {
        /**
         * The service itself, used to start the installer and show toasts.
         */
        private Context context;

        public MyHandler(Looper looper, Context c) {
            super(looper);
            this.context = c;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != msg) {
                // Messages run on the looper given at construction, so notification updates and
                // installs happen there, not on the download thread.
                switch (msg.what) {
                    // 下载完毕
                    case 2:
                        // 重置下载进度
                        download_precent = 0;
                        // 清除之前的设定
                        nm.cancel(notificationId);
                        // 安装文件
                        install((File) msg.obj, context);
                        // 停止服务
                        stopSelf();
                        break;
                    // 下载中
                    case 3:
                        // 更新进度
                        views.setTextViewText(R.id.tvProcess, "已下载" + download_precent + "%");
                        // A determinate bar with maximum 100 and the last reported percentage.
                        views.setProgressBar(R.id.pbDownload, 100, download_precent, false);
                        notification.contentView = views;
                        // Notifying again with the same id updates the existing notification in
                        // place.
                        nm.notify(notificationId, notification);
                        break;
                    // Download failed: removes the progress notification and shows the error text
                    // from obj.
                    case 4:
                        // 清除之前的设定
                        nm.cancel(notificationId);
                        DialogUtil.toast(UpdateService.this, msg.obj.toString());
                        break;
                    // Shows obj as a short toast; no code in this class posts what 0.
                    case 0:
                        Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
