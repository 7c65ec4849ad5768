/*
 * Becomes the process-wide default uncaught-exception handler once init runs, and init must come
 * first so that context is set. On a crash it stops music playback and gathers the Build
 * properties plus the full stack-trace chain. It then starts the crash report activity in a new
 * task and kills the process. A saved crash timestamp limits the report screen to one launch per
 * five seconds. The previous default handler is kept, but it is only reached when handleException
 * returns false, which happens only for a null throwable.
 */
package com.qihoo360.daily.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.qihoo360.daily.activity.CrashReportActivity;
import com.qihoo360.daily.music.MusicPlayer;
import com.qihoo360.daily.prefs.AppPrefs;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类
 *
 */
public class CrashHandler implements UncaughtExceptionHandler {

    /**
     * Lazily created, unsynchronised singleton.
     */
    private static CrashHandler instance = null;
    private Context context;
    private UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
        // do nothing
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 收集错误信息
     * @return 错误信息
     */
    private String collectCrashInfo(Context context, Throwable ex) {
        Map<String, String> info = new HashMap<String, String>();
        info.put("VERSIONNAME", String.valueOf(AppUtils.getVersionName(context)));
        info.put("OSVERSION", String.valueOf(Build.VERSION.SDK_INT));
        // Reads every static field of Build by reflection. field.get(null) works because these
        // fields are static.
        Field[] fields = Build.class.getDeclaredFields();
        // The try wraps the whole loop. The first field whose value is null or unreadable ends
        // collection, and the fields after it are left out.
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                info.put(field.getName(), field.get(null).toString());
            }
        } catch (Exception e) {
            // ignored
        }
        // HashMap order is unspecified, so the key=value lines come out in no fixed order. Each
        // line ends with a newline, and the stack trace follows them.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : info.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // After the top-level trace, each cause in the chain is printed again as its own trace.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        sb.append(writer.toString());
        return sb.toString();
    }

    /**
     * 自定义异常处理方法
     * @return 是否处理成功
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // A report is shown only if the last recorded crash was more than 5000 ms ago. Example: a
        // crash at t=12000 after one saved at t=9000 differs by 3000, so no report opens and the
        // process is still killed. This stops a crash during startup from relaunching the report
        // screen endlessly.
        long crashTime = AppPrefs.getCrashTime(context);
        if (System.currentTimeMillis() - crashTime > 5000) {
            String crashInfo = collectCrashInfo(context, ex);
            Intent intent = new Intent(context, CrashReportActivity.class);
            intent.putExtra("crashInfo", crashInfo);
            // NEW_TASK is needed to start an activity from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            // The timestamp is saved only when a report was launched, so suppressed crashes do not
            // push the five-second window forward.
            AppPrefs.saveCrashTime(context, System.currentTimeMillis());
        }
        // The process is killed whether or not a report was shown. The true return value is
        // therefore never seen by uncaughtException.
        killProcess();
        return true;
    }

    /**
     * 强制杀死进程
     */
    private void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    /**
     * 初始化，将异常处理交给自定义异常处理方法
     */
    public void init(Context ctx) {
        context = ctx;
        // The previous handler is captured before being replaced, so it can serve as the fallback
        // in uncaughtException.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Playback is stopped first, before handleException kills the process.
        MusicPlayer.getInstance().stop(context);
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
