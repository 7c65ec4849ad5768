/*
 * Keeps push delivery active by re-initializing the push agent and resetting its alias on every
 * broadcast, then re-arming a five-minute elapsed-time alarm that targets this receiver. A
 * "START_PUSH" broadcast first cancels the alarm held in the static field, then schedules a new
 * one. Each "AlarmManager" broadcast schedules the next one, which forms a repeating chain. Other
 * actions only initialize the agent.
 */
package com.qihoo360.daily.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.qihoo.psdk.QPushAgent;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.DebugLog;

public class WakeUpPushReceiver extends BroadcastReceiver {
    /**
     * Shared across instances; it stays null until scheduleAlarm runs in this process, and in that
     * case START_PUSH skips the cancel.
     */
    private static PendingIntent alarmIntent;

    /**
     * Schedules a broadcast to this receiver five minutes from now.
     */
    private void scheduleAlarm(Context context) {
        DebugLog.log("WakeUpPushReceiver startPushAlarmManager");
        Intent intent = new Intent(context, WakeUpPushReceiver.class);
        intent.setAction("AlarmManager");
        // The same request code 0 and matching intent yield the same PendingIntent, so a later set
        // replaces the earlier alarm rather than adding one.
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        // 5 * 60 * 1000 = 300000 ms; elapsed realtime keeps counting while the device sleeps.
        long triggerAt = SystemClock.elapsedRealtime() + 5 * 60 * 1000;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, alarmIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLog.log("push init onReceive action:" + action);
        QPushAgent.init(context);

        QPushAgent.setAlias(context, AppUtils.getUserId(context)+"@newsreader");
        if("START_PUSH".equals(action)) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE);
            if(alarmIntent != null) {
                alarmManager.cancel(alarmIntent);
            }
        }
        //schedule alarm manager for push
        if("START_PUSH".equals(action) || "AlarmManager".equals(action)) {
            scheduleAlarm(context);
        }
    }
}
