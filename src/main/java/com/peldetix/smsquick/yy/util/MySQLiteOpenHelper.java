/*
 * Creates the local SQLite schema for online-time records: two tables with identical columns ts,
 * account and online.
 */
package com.peldetix.smsquick.yy.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 在线时长数据库:已实名按账号和日期记录,未实名按设备记录
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {

    public MySQLiteOpenHelper(Context context, String name, int version) {
        // A null cursor factory means default cursors; onCreate runs only when the database file
        // does not exist yet.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sy_online (ts TEXT, account TEXT, online INTEGER)");
        db.execSQL("CREATE TABLE sy_online_notrealname (ts TEXT, account TEXT, online INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
