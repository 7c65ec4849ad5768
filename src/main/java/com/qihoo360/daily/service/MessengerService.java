/*
 * Runs as an unbound service that registers the device with the push SDK and shows status-bar
 * notifications for Info items. onCreate builds the two handlers and calls initPush.
 * onStartCommand then dispatches on the intent action: it registers again for the open action and
 * hands the JSON text of a receive action to messageHandler. notifyInfo builds a launch intent,
 * takes a request code from a rotating pool of three and shows the notification under that code.
 * checkAndMarkShown keeps a persisted history of the last ten message texts so that repeats can be
 * detected.
 */
package com.qihoo360.daily.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.qihoo.psdk.QPushAgent;
import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.activity.DailyDetailActivity;
import com.qihoo360.daily.activity.IndexActivity;
import com.qihoo360.daily.prefs.NotificationSettings;
import com.qihoo360.daily.prefs.PushHistory;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.model.Info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Queue;

public class MessengerService extends Service {
    /**
     * Static, so the count survives across service instances in the same process; each onCreate
     * adds one and nothing shown ever lowers it.
     */
    public static int serviceCount = 1;

    private Handler messageHandler = null;
    private Handler retryHandler = null;

    /**
     * 通知请求码池
     */
    private ArrayList<Integer> requestCodes = new ArrayList<Integer>();

    /**
     * 生成通知
     *
     * @param newTitle 标题
     * @param intent   PendingIntent
     * @return Notification
     */
    private Notification buildNotification(String newTitle, PendingIntent intent) {
        Notification n = new Notification(R.drawable.ic_launcher_transparent, newTitle, System.currentTimeMillis());
        // Auto-cancel removes the notification from the status bar when the user taps it.
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        if (NotificationSettings.isSoundEnabled(getApplicationContext())) {
            n.defaults |= Notification.DEFAULT_SOUND;
        }
        if (NotificationSettings.isVibrateEnabled(getApplicationContext())) {
            n.defaults |= Notification.DEFAULT_VIBRATE;
        }
        n.contentIntent = intent;
        // A custom layout replaces the standard template, so the app name, the title and the HH:mm
        // time of posting are filled in by hand.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.push_layout);
        contentView.setTextViewText(R.id.appName, getResources().getString(R.string.app_name));
        contentView.setTextViewText(R.id.title, newTitle);
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        contentView.setTextViewText(R.id.time, format.format(time));
        n.contentView = contentView;
        return n;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        serviceCount++;
        // Both handlers are created on the thread running onCreate, so messages from
        // onStartCommand are handled on that thread. The retry handler must exist before
        // initPush, whose failure path uses it.
        messageHandler = new Handler(new MessageCallback(this));
        retryHandler = new Handler(new RetryCallback(this));
        initPush();
    }

    /**
     * 注册推送
     */
    final void initPush() {
        try {
            QPushAgent.init(getApplicationContext());
            String uid = AppUtils.getUserId(getApplicationContext());
            // The alias is the user id with "@newsreader" appended, e.g. user id 42 becomes
            // "42@newsreader".
            QPushAgent.setAlias(getApplicationContext(), uid + "@newsreader");
        } catch (Exception e) {
            e.printStackTrace();
            Message mm = new Message();
            // An empty message is posted 5 * 60 * 1000 = 300000 ms (five minutes) later, so a
            // failed registration is not simply dropped.
            retryHandler.sendMessageDelayed(mm, 5 * 60 * 1000);
        }
    }

    @Override
    public void onDestroy() {
        // The broadcast is sent before super.onDestroy, while the service context is still usable.
        sendBroadcast(new Intent("ACTION_OPEN_PUSH_NEWS"));
        super.onDestroy();
    }

    private void showNotification(int requestCode, String newTitle, PendingIntent intent) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = buildNotification(newTitle, intent);
        // Cancelling first means a fourth notification, which reuses code 0, replaces the first
        // one instead of stacking on it.
        nm.cancel(requestCode);
        nm.notify(requestCode, n);
        CommonUtils.trackEvent(this, "News_push_show");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is ignored and the service simply carries on.
        if (null != intent) {
            String action = intent.getAction();
            if ("ACTION_OPEN_PUSH_NEWS".equals(action)) {
                initPush();
            } else if ("ACTION_CLOSE_PUSH_NEWS".equals(action)) {
                // 关闭推送时不做处理
            } else if ("ACTION_MESSENGER_RECEIVE".equals(action)) {
                String msg = intent.getStringExtra("STRING_JSON_MESSAGE");
                // Null or empty messages are dropped, so messageHandler only ever receives a
                // non-empty String in message.obj.
                if (!TextUtils.isEmpty(msg)) {
                    android.os.Message message = new android.os.Message();
                    message.obj = msg;
                    messageHandler.sendMessage(message);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 发送通知
     *
     * @param info
     * @param index 0 为首页 1 为新闻日报
     */
    void notifyInfo(Info info, int index) {
        if (null != info) {
            Intent d = createIntent(info, index);
            int requestCode = nextRequestCode();
            // The same code serves as notification id and PendingIntent request code, and passing
            // it as an extra lets the opened activity know which notification launched it.
            d.putExtra("notificationId", requestCode);
            d.putExtra("PushId", info.getNid());
            // FLAG_UPDATE_CURRENT replaces the extras of an earlier PendingIntent that has the
            // same request code, so a reused code carries the latest Info.
            PendingIntent dialogIntent = PendingIntent.getActivity(this, requestCode, d, PendingIntent.FLAG_UPDATE_CURRENT);
            showNotification(requestCode, info.getTitle(), dialogIntent);
        }
    }

    /**
     * 推送历史记录机制：
     * 检查消息是否已在推送历史中；不在则记录下来。
     *
     * @return 已存在时返回 true
     */
    final boolean checkAndMarkShown(String text) {
        // Empty text is never recorded and always counts as new.
        if (!TextUtils.isEmpty(text)) {
            Queue<String> history = PushHistory.getHistory(getApplicationContext());
            try {
                if (history.contains(text)) {
                    return true;
                } else {
                    // 如果历史记录已达10条：
                    if (history.size() >= 10) {
                        // 弹出最早的记录
                        history.poll();
                    }
                    // 添加当前记录到末尾
                    history.offer(text);
                    String json = Application.getGson().toJson(history);
                    PushHistory.saveHistory(getApplicationContext(), json);
                }
            } catch (Exception e) {
                // On any failure the text is treated as not yet shown and false is returned.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 依次取得请求码 0、1、2，用完后重新填充
     * <p/>
     * return
     */
    private int nextRequestCode() {
        if (requestCodes == null || requestCodes.size() == 0) {
            if (requestCodes == null) {
                requestCodes = new ArrayList<Integer>();
            }
            requestCodes.add(0);
            requestCodes.add(1);
            requestCodes.add(2);
        }
        // The literal 0 selects remove(int index), so the first Integer in the list is returned;
        // codes come out as 0, 1, 2, 0, 1, 2 and so on.
        return requestCodes.remove(0);
    }

    /**
     * 创建Intent
     *
     * @param item  推送消息数据
     * @param index 0 为首页 1 为新闻日报
     * @return Intent
     */
    private Intent createIntent(Info item, int index) {
        Intent intent = null;
        switch (index) {
            case 0:
                intent = new Intent(getApplicationContext(), IndexActivity.class);
                break;
            case 1:
                intent = new Intent(getApplicationContext(), DailyDetailActivity.class);
                // 标记推送的文章为新闻日报
                item.setPaper(1);
                intent.putExtra("Info", item);
                break;
            default:
                intent = new Intent(getApplicationContext(), IndexActivity.class);
                break;

        }
        // CLEAR_TOP brings an existing instance of the target activity forward and closes any
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("is_from_push", true);// 是否来自推送
        intent.putExtra("from", "push");// 启动来源
        return intent;
    }
}
