/*
 * Keeps one static SQLiteDatabase, opened on the application context of PocketSdk's activity, with
 * a user table holding at most one row per appId and a level_point table of app, package, level
 * and time rows. open must run before any other method, because they use the static handle
 * directly; close drops it so a later open reopens. Reads build fresh beans from cursor columns by
 * position, so each SELECT's column order must match the setters used after it.
 */
package com.meltevia.sdk.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltevia.sdk.PocketSdk;
import com.meltevia.sdk.localbeans.LevelPointRecord;
import com.meltevia.sdk.localbeans.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库: the saved user of each app (for auto login) and the recorded level points.
 */
public class DataStore {
    private static final String DB_NAME = "pocket_sdk.db";
    /**
     * Null until open and again after close.
     */
    private static SQLiteDatabase db;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Version 1 with an empty onUpgrade: onCreate runs only for a new file, so an
            // installed database keeps its tables as they are.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // appId is the key, so each app keeps a single user row.
            db.execSQL("CREATE TABLE user (appId TEXT PRIMARY KEY, userId INTEGER, userName TEXT, nickName TEXT,"
                    + " email TEXT, userType INTEGER, accountType INTEGER, token TEXT)");
            // No key here; the same app, package and level can be stored more than once.
            db.execSQL("CREATE TABLE level_point (appId INTEGER, packageName TEXT, level INTEGER, time TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Opens the store of the SDK's current activity.
     */
    public static void open() {
        if (db == null) {
            // The application context keeps the helper from holding the activity.
            db = new Helper(PocketSdk.getInstance().getActivity().getApplicationContext()).getWritableDatabase();
        }
    }

    public static void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * Returns null when the app has no saved row; indices 0 to 6 follow the SELECT's column order.
     */
    public static UserInfo findUser(String appId) {
        Cursor cursor = db.rawQuery("SELECT userId, userName, nickName, email, userType, accountType, token"
                + " FROM user WHERE appId = ?", new String[]{appId});
        UserInfo user = null;
        if (cursor.moveToFirst()) {
            user = new UserInfo();
            user.setUserId(cursor.getInt(0));
            user.setUserName(cursor.getString(1));
            user.setNickName(cursor.getString(2));
            user.setEmail(cursor.getString(3));
            user.setUserType(cursor.getInt(4));
            user.setAccountType(cursor.getInt(5));
            user.setToken(cursor.getString(6));
        }
        cursor.close();
        return user;
    }

    public static void saveUser(String appId, UserInfo user) {
        ContentValues values = new ContentValues();
        values.put("appId", appId);
        values.put("userId", user.getUserId());
        values.put("userName", user.getUserName());
        values.put("nickName", user.getNickName());
        values.put("email", user.getEmail());
        values.put("userType", user.getUserType());
        values.put("accountType", user.getAccountType());
        values.put("token", user.getToken());
        // With CONFLICT_REPLACE, saving for an appId that already has a row deletes it and writes
        // the new one.
        db.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static LevelPointRecord findLevelPoint(LevelPointRecord record) {
        // The int appId and level are bound as text; SQLite's integer affinity on those columns
        // lets 5 match '5'.
        Cursor cursor = db.rawQuery("SELECT time FROM level_point WHERE appId = ? AND packageName = ? AND level = ?",
                new String[]{String.valueOf(record.getAppId()), record.getPackageName(), String.valueOf(record.getLevel())});
        LevelPointRecord found = null;
        // Only time is read from the row, the rest is copied from the query record; the first
        // match is used if several exist.
        if (cursor.moveToFirst()) {
            found = new LevelPointRecord();
            found.setAppId(record.getAppId());
            found.setPackageName(record.getPackageName());
            found.setLevel(record.getLevel());
            found.setTime(cursor.getString(0));
        }
        cursor.close();
        return found;
    }

    /**
     * Inserts without checking for an existing row, so callers wanting one row per level must call
     * findLevelPoint first.
     */
    public static void insertLevelPoint(LevelPointRecord record) {
        ContentValues values = new ContentValues();
        values.put("appId", record.getAppId());
        values.put("packageName", record.getPackageName());
        values.put("level", record.getLevel());
        values.put("time", record.getTime());
        db.insert("level_point", null, values);
    }

    /**
     * Returns an empty list, not null, when the table has no rows.
     */
    public static List<LevelPointRecord> getAllLevelPoints() {
        Cursor cursor = db.rawQuery("SELECT appId, packageName, level, time FROM level_point", null);
        List<LevelPointRecord> records = new ArrayList<LevelPointRecord>();
        while (cursor.moveToNext()) {
            LevelPointRecord record = new LevelPointRecord();
            record.setAppId(cursor.getInt(0));
            record.setPackageName(cursor.getString(1));
            record.setLevel(cursor.getInt(2));
            record.setTime(cursor.getString(3));
            records.add(record);
        }
        cursor.close();
        return records;
    }
}
