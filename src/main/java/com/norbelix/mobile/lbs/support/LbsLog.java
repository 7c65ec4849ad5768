/*
 * Appends lines to per-name text files in a configured directory and echoes them to logcat, but
 * only while enabled is true and a directory is set. Streams are opened once per file name and
 * kept open until closeAll. The class also supplies the boot-time clock that LocationCache uses to
 * measure fix ages.
 */
package com.norbelix.mobile.lbs.support;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class LbsLog {
    public static boolean enabled = false;
    private static String logDir;
    private static Date date = new Date();
    public final static SimpleDateFormat timeFormat =
            new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS");

    // Keyed by file name with the .txt suffix, and touched only inside synchronized methods.
    private static HashMap<String, PrintStream> openStreams =
            new HashMap<String, PrintStream>();

    // Writes after this reopen their files in append mode, so earlier content is kept.
    public static synchronized void closeAll() {
        Iterator<Map.Entry<String, PrintStream>> it =
                openStreams.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            PrintStream ps = (PrintStream) entry.getValue();
            ps.close();
        }

        openStreams.clear();
    }

    public static void setLogDir(String dir) {
        logDir = dir;
    }

    public static void log(String logFile, String str) {
        logWithTime(logFile, str, true);
    }

    // Prefixes wall-clock time and a tab, whereas writeLog writes the text without one.
    public static void logWithTime(String logFile, String str, boolean alsoLogCat) {
        if (enabled && logDir != null) {
            date.setTime(System.currentTimeMillis());
            String logString = timeFormat.format(date) + "\t" + str;
            writeLogFile(logFile, logString, alsoLogCat);
        }
    }

    public static String getVersion() {
        return "1.1.2";
    }

    @SuppressWarnings("unchecked")
    public static synchronized void writeLog(String logFile, String str) {
        writeLogFile(logFile, str, true);
    }

    public static synchronized void writeLogFile(String logFile, String str,
                                                 boolean alsoLogCat) {
        // An empty directory string also blocks writing, which logWithTime's own check lets
        // through.
        if (enabled && logDir != null && logDir.length() != 0) {
            String writeFileName = logFile + ".txt";
            PrintStream ps = null;
            try {
                if (!openStreams.containsKey(writeFileName)) {
                    ps =
                            new PrintStream(new FileOutputStream(new File(
                                    logDir, writeFileName), true));
                    openStreams.put(writeFileName, ps);
                } else {
                    ps = openStreams.get(writeFileName);
                }
                // Each line is indented three spaces and flushed at once.
                ps.println("   " + str);
                ps.flush();
            } catch (Exception e) {
                e.printStackTrace();
                if (ps != null) {
                    ps.close();
                    openStreams.remove(writeFileName);
                }
            }

            if (alsoLogCat) {
                Log.d(logFile, str);
            }
        }
    }

    public static long nanosPerMilli = 1000000;

    @SuppressLint("NewApi")
    public static long elapsedRealtimeNanos() {
        long nanos;
        // Before API 17 the millisecond clock is scaled, so values keep only millisecond
        // resolution. Both sources count from boot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            nanos = SystemClock.elapsedRealtimeNanos();
        } else {
            nanos = SystemClock.elapsedRealtime() * nanosPerMilli;
        }
        return nanos;
    }
}
