/*
 * Keeps one row per recruiter uuid: the recruiter, its company and its position list as JSON text,
 * plus three integer counters. insertOrUpdate is the only method here that creates a row. The
 * update methods change an existing row and affect nothing when no row has that uuid. Reads find
 * the row by uuid and decode its JSON, returning null or 0 when the row or value is absent. All
 * methods use the database from EpinSQLiteHelper, which must be initialised first.
 */
package com.hyphenate.common.data.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.common.data.CommonDataType;
import com.hyphenate.common.model.company.Company;
import com.hyphenate.common.model.position.PositionShortInfo;
import com.hyphenate.common.model.recruiter.Recruiter;
import com.hyphenate.common.utils.JsonUtil;

import java.util.List;

public class SQLiteRecruiterHelper {
    public static final String TABLE_NAME = "recruiter";
    private static final String COL_UUID = "uuid";
    private static final String COL_INFO = "info";
    private static final String COL_COMPANY = "company";
    private static final String COL_POSITION_LIST = "positionList";
    private static final String COL_IN_CHAT_NUM = "inChatNum";
    private static final String COL_FAVOR_NUM = "favorNum";
    private static final String COL_INTERVIEW_NUM = "interviewNum";
    public static SQLiteRecruiterHelper INSTANCE = new SQLiteRecruiterHelper();

    public static SQLiteRecruiterHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Shared by the three counter queries. It returns the named column's integer from the matching
     * row, or 0 when no row has the uuid.
     */
    private int queryNumByColumnName(String uuid, String columnName) {
        SQLiteDatabase db = EpinSQLiteHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{columnName}, COL_UUID +" = ? ", new String[]{uuid}, null, null, null);
        try {
        if (cursor.getCount() > 0) {
            //遍历出表里的所有值
            while (cursor.moveToNext()) {
                // uuid is the primary key, so at most one row can match, and returning from inside
                // the loop reads just that row.
                return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
            }
        }
        return 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The argument is matched against the uuid column, and the whole row is removed, including the
     * company, positions and counters.
     */
    public void delete(String id) {
        SQLiteDatabase db = EpinSQLiteHelper.getInstance().getWritableDatabase();
        db.delete(TABLE_NAME, COL_UUID + "= ?", new String[]{id});
    }

    /**
     * Runs an update first; update returns the number of rows changed. Only when that is 0 does it
     * insert a new row. Unlike replace, the update path keeps the company, position and counter
     * columns. Example: the first call for uuid "a" updates 0 rows and then inserts, returning the
     * new row id. A second call updates 1 row and returns 1. A failed insert returns -1.
     */
    public long insertOrUpdate(Recruiter recruiter, String uuid) {
        SQLiteDatabase db = EpinSQLiteHelper.getInstance().getWritableDatabase();
        String recruiterStr = JsonUtil.toJson(recruiter);
        long result = 0;

        //update
        String where = COL_UUID + " = ?";
        String[] whereArgs = { uuid };
        ContentValues upadteValues = new ContentValues();
        upadteValues.put(COL_INFO, recruiterStr);
        result = db.update(TABLE_NAME, upadteValues, where, whereArgs);

        if (result <= 0) {
            //insert
            ContentValues insertValues = new ContentValues();
            insertValues.put(COL_UUID, uuid);
            insertValues.put(COL_INFO, JsonUtil.toJson(recruiter));
            result = db.insert(TABLE_NAME, null, insertValues);
        }

        return result;
    }

    public final void onCreate(SQLiteDatabase db) {
        Log.i("SQLITE", "onCreate recruiter");
        // uuid is the primary key. The counter columns have no default, so a row made by
        // insertOrUpdate holds NULL in them until an update method sets them.
        db.execSQL("CREATE TABLE " + TABLE_NAME + "(" +
                COL_UUID  + " VARCHAR(64), " +
                COL_INFO  + " TEXT, " +
                COL_COMPANY  + " TEXT, " +
                COL_POSITION_LIST  + " TEXT, " +
                COL_IN_CHAT_NUM  + " INTEGER, " +
                COL_FAVOR_NUM  + " INTEGER, " +
                COL_INTERVIEW_NUM  + " INTEGER, " +
                "PRIMARY KEY (" + COL_UUID + "))");
    }

    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("SQLITE", "onUpgrade recruiter");
        // Any version change discards all cached recruiter data.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Returns null when no row has the uuid or its company column is empty.
     */
    public Company queryCompany(String uuid) {
        SQLiteDatabase db = EpinSQLiteHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{COL_COMPANY}, COL_UUID +" = ? ", new String[]{uuid}, null, null, null);
        try {
        if (cursor.getCount() > 0) {
            //遍历出表里的所有值
            while (cursor.moveToNext()) {
                // JSON written by updateCompany; it stays empty until that has been called for
                // this uuid.
                String company = cursor.getString(cursor.getColumnIndexOrThrow(COL_COMPANY));
                if (!TextUtils.isEmpty(company)) {
                    return JsonUtil.getEntity(company, Company.class);
                }
            }
        }
        return null;
        } finally {
            cursor.close();
        }
    }

    public int queryFavorNum(String uuid) {
        return queryNumByColumnName(uuid, COL_FAVOR_NUM);
    }

    public int queryInChatNum(String uuid) {
        return queryNumByColumnName(uuid, COL_IN_CHAT_NUM);
    }

    /**
     * Decodes the JSON written by insertOrUpdate. Returns null when the row is missing or its info
     * is empty.
     */
    public Recruiter queryInfo(String uuid) {
        SQLiteDatabase db = EpinSQLiteHelper.getInstance().getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, new String[]{COL_INFO}, COL_UUID +" = ? ", new String[]{uuid}, null, null, null);
        try {
        if (cursor.getCount() > 0) {
            //遍历出表里的所有值
            while (cursor.moveToNext()) {
                String info = cursor.getString(cursor.getColumnIndexOrThrow(COL_INFO));
                if (!TextUtils.isEmpty(info)) {
                    return JsonUtil.getEntity(info, Recruiter.class);
                }
            }
        }
        return null;
        } finally {
            cursor.close();
        }
    }

    public int queryInterviewNum(String uuid) {
        return queryNumByColumnName(uuid, COL_INTERVIEW_NUM);
    }

    /**
     * Decodes the JSON array written by updatePositionList. Returns null when no row exists, when
     * the value is empty, or when any exception is thrown, because the catch block discards it.
     */
    public List<PositionShortInfo> queryPositions(String uuid) {
        List<PositionShortInfo> list = null;
        try {
            SQLiteDatabase db = EpinSQLiteHelper.getInstance().getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME, new String[]{COL_POSITION_LIST}, COL_UUID +" = ? ", new String[]{uuid}, null, null, null);
            try {
            if (cursor.getCount() > 0) {
                //遍历出表里的所有值
                while (cursor.moveToNext()) {
                    String positionList = cursor.getString(cursor.getColumnIndexOrThrow(COL_POSITION_LIST));
                    if (!TextUtils.isEmpty(positionList)) {
                        list =  JsonUtil.getEntityList(positionList, PositionShortInfo.class);
                    }
                }
            }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Returns a cursor over every column and row of the table. The caller must close it.
     */
    public Cursor select(CommonDataType tableName) {
        SQLiteDatabase db = EpinSQLiteHelper.getInstance().getReadableDatabase();
        return db.query(TABLE_NAME, null, null, null, null, null, null);
    }

    /**
     * Update only: nothing is stored unless insertOrUpdate has already created the row for this
     * uuid.
     */
    public void updateCompany(String uuid, Company company) {
        String companyStr = JsonUtil.toJson(company);

        SQLiteDatabase db = EpinSQLiteHelper.getInstance().getWritableDatabase();
        String where = COL_UUID + " = ?";
        String[] whereArgs = { uuid };
        ContentValues upadteValues = new ContentValues();
        upadteValues.put(COL_COMPANY, companyStr);
        db.update(TABLE_NAME, upadteValues, where, whereArgs);
    }

    /**
     * Like the other counter setters, this changes nothing when no row has the uuid.
     */
    public void updateFavorNum(String uuid, int favorNum) {
        SQLiteDatabase db = EpinSQLiteHelper.getInstance().getWritableDatabase();
        String where = COL_UUID + " = ?";
        String[] whereArgs = { uuid };
        ContentValues upadteValues = new ContentValues();
        upadteValues.put(COL_FAVOR_NUM, favorNum);
        db.update(TABLE_NAME, upadteValues, where, whereArgs);
        db.close();

    }

    public void updateInChatNum(String uuid, int inChatNum) {
        SQLiteDatabase db = EpinSQLiteHelper.getInstance().getWritableDatabase();
        String where = COL_UUID + " = ?";
        String[] whereArgs = { uuid };
        ContentValues upadteValues = new ContentValues();
        upadteValues.put(COL_IN_CHAT_NUM, inChatNum);
        db.update(TABLE_NAME, upadteValues, where, whereArgs);
    }

    public void updateInterviewNum(String uuid, int interviewNum) {
        SQLiteDatabase db = EpinSQLiteHelper.getInstance().getWritableDatabase();
        String where = COL_UUID + " = ?";
        String[] whereArgs = { uuid };
        ContentValues upadteValues = new ContentValues();
        upadteValues.put(COL_INTERVIEW_NUM, interviewNum);
        // update returns the number of rows changed. A logged 0 means no row exists yet for this
        // uuid.
        int effect = db.update(TABLE_NAME, upadteValues, where, whereArgs);
        System.out.println("更新了：" + effect + "条," + uuid + ",interviewNum=" + interviewNum);
    }

    /**
     * The list is stored as one JSON array string, which queryPositions reads back with
     * getEntityList.
     */
    public void updatePositionList(String uuid, List<PositionShortInfo> positions) {
        String positionListStr = JsonUtil.toJson(positions);

        SQLiteDatabase db = EpinSQLiteHelper.getInstance().getWritableDatabase();
        String where = COL_UUID + " = ?";
        String[] whereArgs = { uuid };
        ContentValues upadteValues = new ContentValues();
        upadteValues.put(COL_POSITION_LIST, positionListStr);
        db.update(TABLE_NAME, upadteValues, where, whereArgs);
    }
}
