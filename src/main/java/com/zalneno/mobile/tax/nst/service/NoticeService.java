/*
 * Runs in the background, polling a server on a timer while the login session is valid, caching
 * the replies in config storage and posting status-bar notifications. onCreate starts a Timer that
 * runs one second after creation and then once per period, calling queryTaxNotify and queryNotNum.
 * onStartCommand copies the login, session, taxpayer and server-url state from NstApp's static
 * fields, so the timer task does nothing until the service has been started with a valid session.
 * Query callbacks send Messages to the service's own Messenger, and MessageHandler turns each
 * message that carries an obj into a notification that opens MainActivity. A session-timeout reply
 * clears the session flag and the taxpayer PK both here and in NstApp.
 */
package com.zalneno.mobile.tax.nst.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.widget.RemoteViews;

import com.zalneno.mobile.common.model.Request;
import com.zalneno.mobile.common.remoteservice.LogicCallback;
import com.zalneno.mobile.common.remoteservice.LogicTask;
import com.zalneno.mobile.common.utils.ConfigTools;
import com.zalneno.mobile.common.utils.DateUtils;
import com.zalneno.mobile.common.utils.LogUtils;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.tax.nst.NstApp;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.activity.MainActivity;
import com.zalneno.mobile.tax.nst.activity.PublicNoticeActivity;
import com.zalneno.mobile.tax.nst.activity.TaxAdvisoryActivity;
import com.zalneno.mobile.tax.nst.activity.TaxArrearsActivity;
import com.zalneno.mobile.tax.nst.activity.TaxNotDeclareCollectActivity;
import com.zalneno.mobile.tax.nst.activity.TaxNotifyActivity;
import com.zalneno.mobile.tax.nst.model.NSRInfo;
import com.zalneno.mobile.tax.nst.model.NotNoticeNumInfo;
import com.zalneno.mobile.tax.nst.model.PublicNoticeInfo;
import com.zalneno.mobile.tax.nst.model.PublicNoticeResult;
import com.zalneno.mobile.tax.nst.model.TaxAdvisoryInfo;
import com.zalneno.mobile.tax.nst.model.TaxAdvisoryResult;
import com.zalneno.mobile.tax.nst.model.TaxNotifyCountResult;
import com.zalneno.mobile.tax.nst.model.TaxNotifyInfo;
import com.zalneno.mobile.tax.nst.model.TaxNotifyResult;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 后台服务<br>
 * 轮询处理服务
 */
@SuppressLint("NewApi")
public class NoticeService extends Service {

    
    public static final  String TAG = NoticeService.class.getSimpleName();
    /**
     * Fallback period in seconds: multiplied by 1000 it gives 60000 ms. A value from the
     * notice_schedule_period resource is read as minutes instead.
     */
    private static final int DEFAULT_SCHEDULE_PERIOD = 60;
    
    /**
     * Type codes serve as Message.what, as the PendingIntent request code and as the notification
     * id, so a new notification of one type replaces the previous one of that type.
     */
    private static final int TYPE_PUBLIC_NOTICE = 1;
    private static final int TYPE_TAX_NOTIFY = 2;
    private static final int TYPE_TAX_ADVISORY = 3;
    
    /**
     * Keys of the extras that showNotification puts into the intent it builds.
     */
    public static final String LOGIN_KEY = "isLogin";
    public static final String SESSION_KEY = "isSessionValidate";
    public static final String NSR_KEY = "nsr";
    public static final String TAB_POS_KEY = "pos";
    public static final String TARGET_ACTIVITY = "targetActivity";
    
    
    // 存放轮询到的内容
    private static final String PUBLIC_NOTICE_CACHE_KEY = PublicNoticeActivity.class.getName() + ".NOTICE_LIST";
    /**
     * Entries under this key are stored per taxpayer, namespaced by the taxpayer's PK.
     */
    public static final String TAX_NOTIFY_CACHE_KEY = TaxNotifyActivity.class.getName() + ".NOTIFY_LIST";
    private static final String TAX_ADVISORY_CACHE_KEY = TaxAdvisoryActivity.class.getName() + ".ADVISORY_LIST";
    // 未读通知数量
    public static final String UNREAD_NOTICE_NUM = TaxNotifyActivity.class.getName() + ".UNREAD_NOTICE_NUM";

    // 服务器轮询检查的定时器
    private Timer timer;
    private String url;
    
    /**
     * The next three fields are snapshots copied from NstApp in onStartCommand. isSessionValidate
     * also gates the timer task and is cleared here when a poll reports a session timeout.
     */
    private boolean isLogin;        // 登录状态
    private boolean isSessionValidate;  // session状态
    private NSRInfo nsrInfo;
    
    private NotificationManager nm;
    
    /**
     * Replaced with a new instance on every call to showNotification.
     */
    private RemoteViews views;
    
    /**
     * Created while the service is constructed on the main thread, so messages sent from query
     * callbacks are handled on that thread's Looper.
     */
    final MessageHandler msgHander = new MessageHandler();
    final Messenger mMessenger = new Messenger(msgHander);
    
    /**
     * Both counts are parsed before either one is stored, so a non-numeric value in either field
     * leaves both stored counts unchanged.
     */
    LogicCallback<NotNoticeNumInfo> notNumCallback = new LogicCallback<NotNoticeNumInfo>() {

        @Override
        public void onComplete(NotNoticeNumInfo result) {
            if(result != null){
                try {
                int notDecleNum = Integer.parseInt(result.getWSBXX_COUNT());
                int arrearsNum = Integer.parseInt(result.getWJKXX_COUNT());
                ConfigTools.setConfigValue(TaxNotDeclareCollectActivity.CACHE_KEY_NOTDECLE_NUM, notDecleNum, true);
                ConfigTools.setConfigValue(TaxArrearsActivity.CACHE_KEY_NUM, arrearsNum, true);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        
    };
    
    
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        
        this.nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
        // The TimerTask runs on the Timer's own thread, not on the main thread.
        this.timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            
            
            @Override
            public void run() {
            	// Reads the snapshot field, so nothing is queried before onStartCommand has copied
            	// a valid session or after a timeout has cleared it.
            	if(isSessionValidate) {
            		queryTaxNotify();
            		// 未申报、未缴款数量
            		queryNotNum();
            	}
            }
        };
        
        // The resource must hold a whole number of minutes; for example "5" gives 5 * 60 * 1000 =
        // 300000 ms between runs.
        String strPeriod = this.getString(R.string.notice_schedule_period);
        
        long period;
        if(StringUtil.isEmpty(strPeriod)){
            period = DEFAULT_SCHEDULE_PERIOD * 1000;
        } else {
            period = Long.parseLong(strPeriod) * 60 * 1000;
        }
        timer.schedule(timerTask, 1000, period);
        
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        
        // Each start command refreshes all four snapshots, so restarting the service after a new
        // login re-enables polling.
        this.isLogin = NstApp.isLogin;
        this.isSessionValidate = NstApp.isSessionValidate;
        this.nsrInfo = NstApp.nsrInfo;
        this.url = NstApp.url;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        
        // This message has no obj, so MessageHandler posts no notification for it.
        Message msg = new Message();
        msg.arg1 = 1;
        try {
            mMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return mMessenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.d(this, TAG, "onUnbind：" + this.getClass().getSimpleName());
        return super.onUnbind(intent);
    }
    
    @Override
    public void onDestroy() {
        
        // Cancelling stops all future runs of the polling task.
        if(this.timer != null){
            this.timer.cancel();
        }
        LogUtils.d(this, TAG, "service onDestroy：" + this.getClass().getSimpleName());
        super.onDestroy();
    }
    
    /**
     * 服务内部消息处理
     */
    public class MessageHandler extends Handler {
        
        @Override
        public void handleMessage(Message msg) {
            // Only messages carrying an obj produce a notification. showTaxNofity leaves obj null
            // when nothing new was found, so those messages are ignored.
            if(msg != null){
                if(msg.obj != null){
                    showNotification(msg.what, msg.obj.toString());
                }
                
                super.handleMessage(msg);
            }
        }
    }
    
    /**
     * 查询税务公告
     */
    private void queryPublicNotice(){
        LogUtils.d(this, TAG, "后台服务轮询查询税务公告，查询时间：" + DateUtils.getCurrentTime());
        Map<String, Object> params = new HashMap<String, Object>();
        // Only the first page is requested, with the page size taken from a string resource.
        params.put("pageNo", "1");
        params.put("pageSize", getString(R.string.page_size_head_list));
        new LogicTask<PublicNoticeResult>(new LogicCallback<PublicNoticeResult>() {

            @Override
            public void onComplete(PublicNoticeResult result) {
                if(result != null){
                    List<PublicNoticeInfo> list = result.getList();
                    if(list != null){
                        // The whole result is cached as JSON under a single key that is not tied
                        // to any taxpayer, and a message with the list size follows.
                        ConfigTools.setConfigValue(PUBLIC_NOTICE_CACHE_KEY, new Gson().toJson(result));
                        Message msg = new Message();
                        msg.what = TYPE_PUBLIC_NOTICE;
                        msg.obj = "税务公告,数量为：" + String.valueOf(list.size());
                        try {
                            mMessenger.send(msg);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            
        }, this, false, false).execute(new Request(url, "publicNoticeService", "getList", params));
    }
    
    /**
     * 查询未申报，未缴款数量
     */
    
    private void queryNotNum() {
    	// Skipped entirely when no taxpayer is known. Results go to the shared notNumCallback.
    	if(nsrInfo != null){
    		Map<String, Object> params = new HashMap<String, Object>();
    		params.put("QX_SWJG_DM", nsrInfo.getNSR_SWJG_DM());
    		params.put("NSRSBH", nsrInfo.getNSRSBH());
    		params.put("NSRDZDAH", nsrInfo.getNSRDZDAH());
    		params.put("IS_GS_BH", nsrInfo.getIS_GS_BH());
    		params.put("YHBH", nsrInfo.getYHBH());
    		
    		new LogicTask<NotNoticeNumInfo>(notNumCallback, this, false).execute(new Request(url, "SbzsService", "getTotalWsbWjk", params));
    		
    	}
    }
    
    /**
     * 查询通知提醒, 如果有新的通知提醒，则后台通知
     */
    private void queryTaxNotify(){
        LogUtils.d(this, TAG, "后台服务轮询查询通知提醒，查询时间：" + DateUtils.getCurrentTime());
        Map<String, Object> params = new HashMap<String, Object>();
        // The taxpayer number is added only when a taxpayer is known. The request is still sent
        // without it, but the reply is processed only when nsrInfo is non-null.
        if(this.nsrInfo != null){
            // 纳税人识别号
            params.put("NSRSBH", this.nsrInfo.getNSRSBH());            
        }
        // 页号
        params.put("pageNo", "1");
        // 页大小
        params.put("pageSize", getString(R.string.page_size_head_list));
        new LogicTask<TaxNotifyResult>(new LogicCallback<TaxNotifyResult>() {
            

            @Override
            public void onComplete(TaxNotifyResult result) {
                if(result != null){
                    // On timeout the session is marked invalid and the PK is blanked, both locally
                    // and in NstApp. The timer then skips its work until onStartCommand copies a
                    // valid session again. Returning here also leaves the cache untouched.
                    if(result.hasSessionTimeout()){
                        NstApp.isSessionValidate = false;
                        isSessionValidate = false;
                        if(nsrInfo != null){
                            nsrInfo.setPK("");
                        }
                        if(NstApp.nsrInfo != null){
                            NstApp.nsrInfo.setPK("");
                        }
                        return;
                    }
                    List<TaxNotifyInfo> list = result.getList();
                    if(list != null && nsrInfo != null) {
                        // 如有新的通知或者提醒，则后台提示
                        // 以及设置未读通知数量
                        queryTaxNotifyUnreadNum();
                        Gson gson = new Gson();
                        // The previous poll's cache is read before it is overwritten below, so the
                        // comparison is between the last two polls for this PK.
                        String cacheNotify = ConfigTools.getConfigValue(TAX_NOTIFY_CACHE_KEY, "", nsrInfo.getPK(), true);
                        TaxNotifyResult cacheRet = gson.fromJson(cacheNotify, TaxNotifyResult.class);
                        boolean cacheNoticeIsNew = false;
                        // Marks the result as new as soon as any fresh ywid is missing from the
                        // cached list. For example, cached [A, B] and fresh [C, A] gives true
                        // because C is absent. An empty or missing cache gives false, so the first
                        // poll for a taxpayer never notifies.
                        if(cacheRet != null && cacheRet.getList() != null && cacheRet.getList().size() > 0) {
                        	for(TaxNotifyInfo retObj : list) {
                        		String ywid = retObj.getYwid();
                        		boolean retEquals = false;
                        		for(TaxNotifyInfo obj : cacheRet.getList()) {
                        			if(ywid.equals(obj.getYwid())){
                        				retEquals = true;
                        				break;
                        			}
                        		}
                        		
                        		
                        		if(!retEquals) {
                        			cacheNoticeIsNew = true;
                        			break;
                        		}
                        	}
                        }else{
                        	cacheNoticeIsNew = false;
                        }
                        // The cache is overwritten on every successful poll, even when nothing new
                        // was found.
                        ConfigTools.setConfigValue(TAX_NOTIFY_CACHE_KEY, gson.toJson(result), nsrInfo.getPK(), true);
                        
                        // A message is always sent, but it carries an obj only when
                        // cacheNoticeIsNew is true.
                        showTaxNofity(cacheNoticeIsNew);
                    }
                }
            }

        }, this, false, false).execute(new Request(this.url, "mobiletztx", "getTxList", params));
    }
    
    /**
     * 查询通知提醒未读消息数量
     */
    private void queryTaxNotifyUnreadNum(){
        Map<String, Object> params = new HashMap<String, Object>();
        if(this.nsrInfo != null){
            params.put("NSRSBH", this.nsrInfo.getNSRSBH());
            
            new LogicTask<TaxNotifyCountResult>(new LogicCallback<TaxNotifyCountResult>(){

                @Override
                public void onComplete(TaxNotifyCountResult result) {
                    // Replies that report an exception are ignored, keeping the last stored unread
                    // count.
                    if(result != null && (!result.hasException())){
                        String sCount = result.getTotal();
                        // An empty or non-numeric total leaves the stored unread count unchanged.
                        if(!StringUtil.isEmpty(sCount)){
                            try {
                            int unreadCount = Integer.parseInt(sCount);
                            // 设置未读消息数量
                            ConfigTools.setConfigValue(UNREAD_NOTICE_NUM, unreadCount, true);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        
                    }
                }
            
            }, this, false, false).execute(new Request(this.url, "mobiletztx", "getWdtxNum", params));
        }
        
    }
    
    /**
     * 后台通知信息
     * @param cacheNoticeIsNew 是否有新的通知提醒
     */
    private void showTaxNofity(boolean cacheNoticeIsNew){
    	 Message msg = new Message();
         // 通知提醒信息
         msg.what = TYPE_TAX_NOTIFY;
         // Only this branch sets obj. Without it the handler receives the message but posts no
         // notification.
         if(cacheNoticeIsNew)
         msg.obj = "有新通知提醒";
         try {
             mMessenger.send(msg);
         } catch (RemoteException e1) {
             e1.printStackTrace();
         }
    }
    
    
    /**
     * 查询问题咨询
     */
    private void queryTaxAdvisory(){
        LogUtils.d(this, TAG, "后台服务轮询查询问题咨询，查询时间：" + DateUtils.getCurrentTime());
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNo", "1");
        params.put("pageSize", getString(R.string.page_size_head_list));
        new LogicTask<TaxAdvisoryResult>(new LogicCallback<TaxAdvisoryResult>() {

            @Override
            public void onComplete(TaxAdvisoryResult result) {
                if(result != null){
                    List<TaxAdvisoryInfo> list = result.getList();
                    // Unlike public notices, advisory results are cached per taxpayer PK, and they
                    // are dropped when no taxpayer is known.
                    if(list != null && nsrInfo != null){
                        ConfigTools.setConfigValue(TAX_ADVISORY_CACHE_KEY, new Gson().toJson(result), nsrInfo.getPK(), true);
                        Message msg = new Message();
                        msg.what = TYPE_TAX_ADVISORY;
                        msg.obj = "问题咨询,数量为：" + String.valueOf(list.size());
                        try {
                            mMessenger.send(msg);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            
        }, this, false, false).execute(new Request(url, "MobileSqzs", "queryYwjhdsq", params));
    }
    
    /**
     * 通知提醒 
     * @param type 通知类型
     * @param message 提示消息
     */
    @SuppressWarnings("deprecation")
    private void showNotification(int type, String message){
        // Uses the older field-based Notification API together with setLatestEventInfo.
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        String title = "您有新的";
        Class<?> clazz = null;
        int position = 0;
        String messageType="";
        
        // position is a tab index passed on to MainActivity. An unknown type leaves clazz null,
        // and in that case nothing is posted.
        switch (type) {
        case TYPE_PUBLIC_NOTICE:
            clazz = PublicNoticeActivity.class;
            position = 0;
            messageType = "税务公告信息";
            break;
        case TYPE_TAX_NOTIFY:
            clazz = TaxNotifyActivity.class;
            position = 2;
            messageType = "通知提醒信息";
            break;
        case TYPE_TAX_ADVISORY:
            clazz = TaxAdvisoryActivity.class;
            position = 2;
            messageType = "问题咨询信息";
            break;
        default:
            break;
        }
        // The ticker shows the title plus the type text, while the custom layout below receives
        // only the title.
        notification.tickerText = title + messageType;
        notification.when = System.currentTimeMillis();
        notification.defaults=Notification.DEFAULT_LIGHTS; 
        // The notification is cleared when the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        views = new RemoteViews(this.getPackageName(), R.layout.notice);        
        views.setTextViewText(R.id.tvMessage, title); 
        notification.contentView = views;
        if(clazz != null){
            // The intent always starts MainActivity. The real destination is carried as the
            // serializable TARGET_ACTIVITY extra, next to the tab position, session flag and
            // taxpayer.
            Intent intent = new Intent(NoticeService.this, MainActivity.class); 
            Bundle bundle = new Bundle();
            bundle.putInt(TAB_POS_KEY, position);
            bundle.putBoolean(SESSION_KEY, isSessionValidate);
            bundle.putSerializable(NSR_KEY, nsrInfo);
            bundle.putSerializable(TARGET_ACTIVITY, clazz);
            intent.putExtras(bundle);
            // The request code is the type, so each type has its own PendingIntent. An existing
            // one for the same type has its extras replaced with the current ones.
            PendingIntent contentIntent = PendingIntent.getActivity(this, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(this, "提醒", title + messageType, contentIntent);
            // Posting with the type as the id replaces any notification of the same type that is
            // still showing.
            nm.notify(type, notification);
        }
        
        
    }
}
