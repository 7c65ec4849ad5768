/*
 * Hands out one shared SQLiteDatabase built by DiscoveryDbHelper and counts open and close calls,
 * so the handle is closed only once every caller that opened it has closed it; callers pair each
 * openDatabase with one closeDatabase.
 */
package com.qihoo360.daily.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    private static DatabaseManager instance;
    private SQLiteDatabase database;
    private Context context;

    private AtomicInteger openCount = new AtomicInteger();

    public DatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * The context only matters on the first call, which builds the single instance; contexts
     * passed later are ignored.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    /**
     * Every call raises the count; only the first caller opens the database, so a second caller
     * keeps it open until it closes too.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            if (database == null || !database.isOpen()) {
                SQLiteOpenHelper dbHelper = new DiscoveryDbHelper(context);
                try {
                    database = dbHelper.getWritableDatabase();
                } catch (Exception e) {
                    // 升级失败时，获取数据库会抛出异常
                    e.printStackTrace();
                    // When opening throws, the count is rolled back so the next call tries again,
                    // and the method returns the previous database field, which is null if none
                    // was ever opened.
                    openCount.decrementAndGet();
                }
            }
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (database != null && database.isOpen()) {
            if (openCount.decrementAndGet() == 0) {
                database.close();
            }
        }
    }
}
