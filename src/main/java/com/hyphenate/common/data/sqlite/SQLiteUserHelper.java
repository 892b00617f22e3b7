/*
 * Keeps one row per user uuid, holding the user as JSON in info plus two integer counters.
 * insertOrUpdate creates the row; the counter update methods only change an existing row. Queries
 * read the first matching row and return null or 0 when none exists. The database comes from
 * EpinSQLiteHelper, whose onCreate and onUpgrade also build and drop this table.
 */
package com.hyphenate.common.data.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.common.model.user.User;
import com.hyphenate.common.utils.JsonUtil;

public class SQLiteUserHelper {
    public static final String TABLE_NAME = "user";
    private static final String COL_UUID = "uuid";
    private static final String COL_INFO = "info";
    private static final String COL_COMPANY = "company";
    private static final String COL_IN_CHAT_NUM = "inChatNum";
    private static final String COL_RESUME_POSTED_NUM = "resumePostNum";
    public static SQLiteUserHelper INSTANCE = new SQLiteUserHelper();

    public static SQLiteUserHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the named integer column of the first row for the uuid, and returns 0 when there is no
     * row.
     */
    private int queryNumByColumnName(String uuid, String columnName) {
        int result = 0;
        SQLiteDatabase db = EpinSQLiteHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{columnName}, COL_UUID +" = ? ", new String[]{uuid}, null, null, null);
        if (cursor.getCount() > 0) {
            //遍历出表里的所有值
            while (cursor.moveToNext()) {
                result = cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
                // uuid is the primary key, so at most one row matches. The break stops after it.
                break;
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Removes the user's whole row, so both counters are lost along with the info.
     */
    public void delete(String uuid) {
        SQLiteDatabase db = EpinSQLiteHelper.getInstance().getWritableDatabase();
        db.delete(TABLE_NAME, COL_UUID + "= ?", new String[]{uuid});
    }

    /**
     * Updates only info first. When that changes 0 rows, it inserts a row with the uuid and info,
     * leaving the counters NULL. Returns 1 after an update, otherwise the new row id, or -1 if the
     * insert fails.
     */
    public long insertOrUpdate(User user, String uuid) {
        SQLiteDatabase db = EpinSQLiteHelper.getInstance().getWritableDatabase();
        String userStr = JsonUtil.toJson(user);
        long result = 0;

        //update
        String where = COL_UUID + " = ?";
        String[] whereArgs = { uuid };
        ContentValues upadteValues = new ContentValues();
        upadteValues.put(COL_INFO, userStr);
        result = db.update(TABLE_NAME, upadteValues, where, whereArgs);

        if (result <= 0) {
            //insert
            ContentValues insertValues = new ContentValues();
            insertValues.put(COL_UUID, uuid);
            insertValues.put(COL_INFO, JsonUtil.toJson(user));
            result = db.insert(TABLE_NAME, null, insertValues);
        }

        return result;
    }

    public final void onCreate(SQLiteDatabase db) {
        Log.i("SQLITE", "onCreate user");
        // uuid is the primary key, so each user has at most one row. The integer columns have no
        // default.
        db.execSQL("CREATE TABLE " + TABLE_NAME + "(" +
                COL_UUID  + " VARCHAR(64), " +
                COL_INFO  + " TEXT, " +
                COL_COMPANY  + " TEXT, " +
                "favorPostionList TEXT, " +
                COL_IN_CHAT_NUM  + " INTEGER, " +
                COL_RESUME_POSTED_NUM  + " INTEGER, " +
                "PRIMARY KEY (" + COL_UUID + "))");
    }

    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("SQLITE", "onUpgrade recruiter");
        // Any version change drops all stored users and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public int queryInChatNum(String uuid) {
        return queryNumByColumnName(uuid, COL_IN_CHAT_NUM);
    }

    /**
     * Returns null when no row exists or the stored info is empty.
     */
    public User queryInfo(String uuid) {
        User result = null;
        SQLiteDatabase db = EpinSQLiteHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{COL_INFO}, COL_UUID +" = ? ", new String[]{uuid}, null, null, null);
        if (cursor.getCount() > 0) {
            //遍历出表里的所有值
            while (cursor.moveToNext()) {
                String info = cursor.getString(cursor.getColumnIndexOrThrow(COL_INFO));
                if (!TextUtils.isEmpty(info)) {
                    result = JsonUtil.getEntity(info, User.class);
                }
                // The break runs even when info is empty, so only the first row is ever looked at.
                break;
            }
        }

        cursor.close();
        return result;
    }

    public int queryResumePostNumNum(String uuid) {
        return queryNumByColumnName(uuid, COL_RESUME_POSTED_NUM);
    }

    /**
     * Changes nothing unless insertOrUpdate has already created a row for this uuid.
     */
    public void updateInChatNum(String uuid, int inChatNum) {
        SQLiteDatabase db = EpinSQLiteHelper.getInstance().getWritableDatabase();
        String where = COL_UUID + " = ?";
        String[] whereArgs = { uuid };
        ContentValues upadteValues = new ContentValues();
        upadteValues.put(COL_IN_CHAT_NUM, inChatNum);
        db.update(TABLE_NAME, upadteValues, where, whereArgs);
    }

    /**
     * Like updateInChatNum, this has no effect when the row is missing; queryResumePostNumNum then
     * returns 0.
     */
    public void updateResumePostNumNum(String uuid, int resumePostNum) {
        SQLiteDatabase db = EpinSQLiteHelper.getInstance().getWritableDatabase();
        String where = COL_UUID + " = ?";
        String[] whereArgs = { uuid };
        ContentValues upadteValues = new ContentValues();
        upadteValues.put(COL_RESUME_POSTED_NUM, resumePostNum);
        db.update(TABLE_NAME, upadteValues, where, whereArgs);
    }
}
