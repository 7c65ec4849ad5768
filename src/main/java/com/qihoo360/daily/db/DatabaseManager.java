package com.qihoo360.daily.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shares one writable database across callers, counting opens so the last close shuts it.
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private SQLiteDatabase database;
    private Context context;

    private AtomicInteger openCount = new AtomicInteger();

    public DatabaseManager(Context context) {
        this.context = context;
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    /**
     * The count only rises while the database is null or closed, so a second caller with an open
     * database does not bump it.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (database == null || !database.isOpen()) {
            if (openCount.incrementAndGet() == 1) {
                SQLiteOpenHelper dbHelper = new DiscoveryDbHelper(context);
                try {
                    // If opening fails, database stays null and null is returned.
                    database = dbHelper.getWritableDatabase();
                } catch (Exception e) {
                    // 升级失败时，获取数据库会抛出异常
                    e.printStackTrace();
                }
            }
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (database != null && database.isOpen()) {
            // Closes only when the count returns to zero.
            if (openCount.decrementAndGet() == 0) {
                database.close();
            }
        }
    }
}
