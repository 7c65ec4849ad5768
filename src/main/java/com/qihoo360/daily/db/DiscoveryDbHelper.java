/*
 * Builds the SQLite schema for discovery.db by reflecting over BaseInfo: one table named after the
 * class, keyed on tpcid, with a text column for each declared field that lacks RuntimeAnnotation.
 */
package com.qihoo360.daily.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.util.RuntimeAnnotation;

import java.lang.reflect.Field;

public class DiscoveryDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "discovery.db";
    private static final int DB_VERSION = 12;

    public DiscoveryDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

    }

    private void createTable(SQLiteDatabase db) {
        String className = BaseInfo.class.getSimpleName();

        Field[] fields = BaseInfo.class
                .getDeclaredFields();
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(className).append(" (");
        // 定义主键
        sql.append(" tpcid text primary key ");

        if (fields != null) {
            for (Field field : fields) {
                // 带 RuntimeAnnotation 注解的字段不映射到数据库
                RuntimeAnnotation runtimeAnnotation = (RuntimeAnnotation) field
                        .getAnnotation(RuntimeAnnotation.class);
                if (runtimeAnnotation == null) {
                    String fieldName = field.getName();
                    if ("tpcid".equals(fieldName)) {
                        // tpcid is already declared as the primary key above, so it is skipped
                        // here to avoid a duplicate column.
                        continue;
                    }
                    // Every column is text whatever the field's Java type; a field named title
                    // appends , 'title' text. Column order follows getDeclaredFields, whose order
                    // Java leaves unspecified.
                    sql.append(" , '" + fieldName + "' text ");

                }
            }
        }
        sql.append(")");
        db.execSQL(sql.toString());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建表
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stored versions 1 through 11 fall through to one drop-and-recreate, discarding all
        // stored rows rather than migrating them; any other old version leaves the table
        // untouched.
        switch (oldVersion) {
            // 不考虑升级，所有旧版本号都删除表重新建立
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                db.execSQL("DROP TABLE IF EXISTS " + BaseInfo.class.getSimpleName());
                createTable(db);
                break;
        }
    }
}
