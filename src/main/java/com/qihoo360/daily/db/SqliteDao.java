/*
 * Maps objects to SQLite rows by reflection and reads stored entries back as BaseInfo objects.
 * Writers copy each declared field of an instance into ContentValues under the field's name, using
 * the table named after the class's simple name. Readers build a DISTINCT select on the BaseInfo
 * table, sorted descending and limited, and parse each row's json column. Each method that touches
 * the database opens it through DatabaseManager and calls closeDatabase afterwards, and most
 * failures are printed rather than thrown.
 */
package com.qihoo360.daily.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.util.JsonParser;
import com.qihoo360.daily.util.RuntimeAnnotation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SqliteDao<T> {
    private Context context;
    /**
     * Accepts a single count or an offset and count pair with optional spaces, for example "20" or
     * "0, 20".
     */
    private static final Pattern limitPattern = Pattern.compile("\\s*\\d+\\s*(,\\s*\\d+\\s*)?");
    public SqliteDao(Context context) {
        this.context = context;
    }

    /**
     * Rejects HAVING without GROUP BY, and LIMIT text that limitPattern does not match, with
     * IllegalArgumentException before any text is built. Empty clauses are left out entirely.
     */
    private String buildSelectSql(boolean distinct, String table, String[] columns,
                                  String where, String groupBy, String having, String orderBy, boolean align, String limit) {
        if (TextUtils.isEmpty(groupBy) && !TextUtils.isEmpty(having)) {
            throw new IllegalArgumentException(
                    "HAVING clauses are only permitted when using a groupBy clause");
        }
        if (!TextUtils.isEmpty(limit) && !limitPattern.matcher(limit).matches()) {
            throw new IllegalArgumentException("invalid LIMIT clauses:" + limit);
        }
        StringBuilder query = new StringBuilder(120);
        query.append("SELECT ");
        if (distinct) {
            query.append("DISTINCT ");
        }
        if (columns != null && columns.length != 0) {
            appendColumns(query, columns);
        } else {
            query.append("* ");
        }
        query.append("FROM ");
        query.append(table);
        appendClause(query, " WHERE ", where);
        if (!TextUtils.isEmpty(groupBy)) {
            appendClause(query, " GROUP BY ", groupBy);
        }
        if (!TextUtils.isEmpty(having)) {
            appendClause(query, " HAVING ", having);
        }
        if (!TextUtils.isEmpty(orderBy)) {
            appendClause(query, " ORDER BY ", orderBy);
        }
        // Example: where "key = ? ", orderBy "timeOrder", align true and limit "0,20" give SELECT
        // DISTINCT * FROM BaseInfo WHERE key = ?  ORDER BY timeOrder desc  LIMIT 0,20.
        if (align) {
            query.append(" desc ");
        }
        appendClause(query, " LIMIT ", limit);
        return query.toString();
    }

    /**
     * Each value is first turned into text with String.valueOf, so a null reference becomes
     * "null", and for String fields that text is stored as the empty string. Fields marked with
     * RuntimeAnnotation, and fields of any type not listed below, are left out of the row.
     */
    private void putField(Object instance, ContentValues contentValues, Field field) throws IllegalAccessException {
        field.setAccessible(true);
        String val = String.valueOf(field.get(instance));
        Class<?> classType = field.getType();
        String key = field.getName();
        RuntimeAnnotation anno = field.getAnnotation(RuntimeAnnotation.class);
        if (anno == null) {
            if (String.class.equals(classType)) {
                contentValues.put(key, "null".equals(val) ? "" : val);
            } else if (Integer.class.equals(classType)) {
                contentValues.put(key, val);
            } else if (int.class.equals(classType)) {
                contentValues.put(key, val);
            } else if (Long.class.equals(classType)) {
                contentValues.put(key, val);
            } else if (long.class.equals(classType)) {
                contentValues.put(key, val);
            } else if (Double.class.equals(classType)) {
                contentValues.put(key, val);
            } else if (double.class.equals(classType)) {
                contentValues.put(key, val);
            } else if (Float.class.equals(classType)) {
                contentValues.put(key, val);
            } else if (float.class.equals(classType)) {
                contentValues.put(key, val);
            } else if (Short.class.equals(classType)) {
                contentValues.put(key, val);
            } else if (short.class.equals(classType)) {
                contentValues.put(key, val);
            } else if (Boolean.class.equals(classType)) {
                contentValues.put(key, val);
            } else if (boolean.class.equals(classType)) {
                contentValues.put(key, val);
            }
        }
    }

    /**
     * A failure on one field skips only that field, and the row is still written. CONFLICT_REPLACE
     * makes a row that clashes on a unique key replace the stored row instead of failing.
     */
    private void insertRow(T instance, Class<T> Class_T, SQLiteDatabase db) {
        try {
            Field[] fields = Class_T.getDeclaredFields();
            if (db != null && db.isOpen() && fields != null) {
                ContentValues contentValues = new ContentValues();
                for (Field field : fields) {
                    try {
                        putField(instance, contentValues, field);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                db.insertWithOnConflict(Class_T.getSimpleName(), null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void appendClause(StringBuilder s, String name, String clause) {
        if (!TextUtils.isEmpty(clause)) {
            s.append(name);
            s.append(clause);
        }
    }

    /**
     * The trailing space keeps the column list apart from the FROM that follows it.
     */
    private void appendColumns(StringBuilder s, String[] columns) {
        int n = columns.length;
        for (int i = 0; i < n; i++) {
            String column = columns[i];
            if (column != null) {
                if (i > 0) {
                    s.append(", ");
                }
                s.append(column);
            }
        }
        s.append(' ');
    }

    /**
     * Single-column form of queryByColumns. align is used as the ORDER BY column, not as a
     * direction.
     */
    public List<BaseInfo> queryByField(String key, String value, int position, int count, String align) {
        return queryByColumns(new String[]{key}, new String[]{value}, position, count, align);
    }

    /**
     * Matches key = value and can also bound the filter column strictly between min and max, where
     * a bound of zero or less is dropped. Example: max 500 and min 100 add "and filter<500 and
     * filter>100". filter is also the column the results are sorted by, descending.
     */
    public List<BaseInfo> queryByFieldInRange(String key, String value, int position, int count,
                                              String filter, long max, long min) {
        StringBuilder sqlSb = new StringBuilder();
        if (key != null && value != null) {
            sqlSb.append(key + " = ? ");
            if (max > 0) {
                sqlSb.append(" and " + filter + "<" + max);
            }
            if (min > 0) {
                sqlSb.append(" and " + filter + ">" + min);
            }
        }
        return queryWhere(sqlSb.toString(), new String[]{value}, position, count, filter);
    }

    /**
     * Returns up to count rows starting at offset position, sorted descending by the align column.
     * Rows with no json column, with empty json, or with json that JsonParser does not turn into a
     * BaseInfo are skipped. An exception returns the rows gathered so far.
     */
    public List<BaseInfo> queryWhere(String where, String[] selectionArgs, int position, int count, String align) {
        List<BaseInfo> result = new ArrayList<BaseInfo>();
        try {
            DatabaseManager dbManager = DatabaseManager.getInstance(context);
            SQLiteDatabase db = dbManager.openDatabase();
            if (db != null && db.isOpen()) {
                // SQLite reads this as offset,count, so position 20 and count 10 return rows 21 to
                // 30.
                String limite = position + "," + count;
                String sql = buildSelectSql(true, BaseInfo.class.getSimpleName(), null, where, null, null, align, true, limite);
                Cursor cursor = db.rawQuery(sql,selectionArgs);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int index = cursor.getColumnIndex("json");
                        if (index != -1) {
                            String json = cursor.getString(index);
                            if (!TextUtils.isEmpty(json)) {
                                BaseInfo baseInfo = JsonParser.parseBaseInfo(json);
                                if (baseInfo != null) {
                                    result.add(baseInfo);
                                }
                            }
                        }
                    }
                }
                if ((cursor != null) && (!cursor.isClosed())) {
                    cursor.close();
                }
            }
            dbManager.closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each key becomes "key = ? ", and the keys are joined by and, so values must line up with
     * keys in order. Null keys leave the WHERE clause out.
     */
    public List<BaseInfo> queryByColumns(String[] keys, String[] values, int position, int count, String align) {
        StringBuilder sqlSb = new StringBuilder();
        if (keys != null) {
            int limit = keys.length;
            for (int i = 0; i < limit; i++) {
                String key = keys[i];
                if (i != 0) {
                    sqlSb.append(" and ");
                }
                sqlSb.append(key + " = ? ");
            }
        }
        return queryWhere(sqlSb.toString(), values, position, count, align);
    }

    public void deleteExpired(Class<T> Class_T) {
        try {
            DatabaseManager dbManager = DatabaseManager.getInstance(context);
            SQLiteDatabase db = dbManager.openDatabase();
            // Seven days in milliseconds is 604,800,000, which fits in an int, so the int product
            // does not overflow before it is subtracted from the long time.
            long expired = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000;
            if (db != null && db.isOpen()) {
                // Uses the timeOrder column as epoch milliseconds and removes rows at or before
                // the cutoff.
                String sql = "delete from " + Class_T.getSimpleName() + " where timeOrder <= " + expired;
                db.execSQL(sql);
            }
            dbManager.closeDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rewrites every mapped field of the matching rows, not just changed ones. keys build the
     * WHERE clause the same way queryByColumns does, and values bind to it in order.
     */
    public void updateRow(T instance, Class<T> Class_T, String[] keys, String[] values) {
        if (instance != null) {
            try {
                DatabaseManager dbManager = DatabaseManager.getInstance(context);
                SQLiteDatabase db = dbManager.openDatabase();
                if (db != null && db.isOpen()) {
                    Field[] fields = Class_T.getDeclaredFields();
                    ContentValues contentValues = new ContentValues();
                    for (Field field : fields) {
                        try {
                            putField(instance, contentValues, field);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                    StringBuilder sbWhere = new StringBuilder();
                    if (keys != null) {
                        int limit = keys.length;
                        for (int i = 0; i < limit; i++) {
                            String key = keys[i];
                            if (i != 0) {
                                sbWhere.append(" and ");
                            }
                            sbWhere.append(key + " = ? ");
                        }
                    }
                    db.update(Class_T.getSimpleName(), contentValues, sbWhere.toString(), values);
                }
                dbManager.closeDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts from the last element to the first inside one transaction. insertRow catches its own
     * exceptions, so a failing row is skipped rather than rolling back the batch. Only an
     * exception outside it skips setTransactionSuccessful, and endTransaction then rolls
     * everything back.
     */
    public void insertAll(List<T> list, Class<T> Class_T) {
        if (list != null && list.size() > 0) {
            DatabaseManager dbManager = null;
            SQLiteDatabase db = null;
            try {
                dbManager = DatabaseManager.getInstance(context);
                db = dbManager.openDatabase();
                int size = list.size();
                db.beginTransaction();
                for (int i = 0; i < size; i++) {
                    insertRow(list.get(size - i - 1), Class_T, db);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.endTransaction();
                }

                dbManager.closeDatabase();
            }
        }
    }
}
