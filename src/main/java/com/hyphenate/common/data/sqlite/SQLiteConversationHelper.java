/*
 * Stores each conversation as a JSON string in one row, keyed by the conversation id and tagged
 * with the owner uuid, so each owner's list can be read back. Writes use replace, so saving a
 * conversation whose id already exists overwrites that row, including its uuid. All methods take
 * their database from EpinSQLiteHelper.getInstance(). The table is created and dropped only
 * through onCreate and onUpgrade, which EpinSQLiteHelper calls.
 */
package com.hyphenate.common.data.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.common.data.CommonDataType;
import com.hyphenate.common.utils.JsonUtil;
import com.hyphenate.easeui.model.chat.chat.Conversation;

import java.util.ArrayList;
import java.util.List;

public class SQLiteConversationHelper {
    public static final String TABLE_NAME = "conversation";
    private static final String COL_ID = "id";
    private static final String COL_UUID = "uuid";
    private static final String COL_CONTENT = "content";
    public static SQLiteConversationHelper INSTANCE = new SQLiteConversationHelper();

    public static SQLiteConversationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Writes the whole list in one transaction. If the loop throws, for example while serialising,
     * endTransaction runs without setTransactionSuccessful, so no row from the batch is kept.
     */
    public void batchInsertOrReplace(List<Conversation> list, String uuid) {
        SQLiteDatabase db = EpinSQLiteHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            for (Conversation conversation : list) {
                ContentValues values = new ContentValues();
                values.put(COL_ID, conversation.getId());
                values.put(COL_UUID, uuid);
                values.put(COL_CONTENT, JsonUtil.toJson(conversation));
                db.replace(TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Matches only the conversation id, so the row is deleted whatever its owner uuid is.
     */
    public void delete(String id) {
        SQLiteDatabase db = EpinSQLiteHelper.getInstance().getWritableDatabase();
        db.delete(TABLE_NAME, COL_ID + "= ?", new String[]{id});
    }

    public long insertOrReplace(Conversation conversation, String uuid) {
        SQLiteDatabase db = EpinSQLiteHelper.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COL_ID, conversation.getId());
        values.put(COL_UUID, uuid);
        values.put(COL_CONTENT, JsonUtil.toJson(conversation));
        // replace returns the new row id, or -1 when the row could not be written (for example, a
        // null uuid breaks NOT NULL).
        long result = db.replace(TABLE_NAME, null, values);
        return result;
    }

    public void onCreate(SQLiteDatabase db) {
        Log.i("SQLITE", "onCreate conversation");
        // id is the primary key, so there is at most one row per conversation. SQLite does not
        // enforce the VARCHAR lengths, so longer JSON is still stored.
        db.execSQL("CREATE TABLE " + TABLE_NAME + "(" +
                COL_ID  + " VARCHAR(64), " +
                COL_UUID  + " VARCHAR(64) NOT NULL, " +
                COL_CONTENT  + " VARCHAR(4096)," +
                "PRIMARY KEY (" + COL_ID + "))");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("SQLITE", "onUpgrade conversation");
        // Any version change drops every stored conversation and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Returns an empty list when the owner has no rows, skips rows with empty content, and returns
     * null on any exception, such as a JSON decode failure or an uninitialised EpinSQLiteHelper.
     */
    public List<Conversation> queryConversations(String uuid) {
        try {
            SQLiteDatabase db = EpinSQLiteHelper.getInstance().getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME, new String[]{COL_CONTENT}, COL_UUID +" = ? ", new String[]{uuid}, null, null, null);
            try {
                List<Conversation> list = new ArrayList<>();
                if (cursor.getCount() > 0) {
                    //遍历出表里的所有值
                    while (cursor.moveToNext()) {
                        String json = cursor.getString(cursor.getColumnIndexOrThrow(COL_CONTENT));
                        if (!TextUtils.isEmpty(json)) {
                            list.add(JsonUtil.getEntity(json, Conversation.class));
                        }
                    }
                }
                System.out.println("获取到会话条数：" + list.size());
                return list;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns a cursor over every column and row of the table. The caller must close it.
     */
    public Cursor select(CommonDataType tableName) {
        SQLiteDatabase db = EpinSQLiteHelper.getInstance().getReadableDatabase();
        return db.query(TABLE_NAME, null, null, null, null, null, null);
    }
}
