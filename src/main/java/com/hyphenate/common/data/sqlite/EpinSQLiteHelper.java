/*
 * Opens one SQLite database, named by DATABASE_NAME, whose schema version is read from a string
 * resource. It hands creation and upgrade of its tables to the recruiter, conversation and user
 * table helpers, in that order. init stores the single instance and getInstance returns it. Every
 * table helper gets its database through getInstance, so init must run before any of them is used.
 */
package com.hyphenate.common.data.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.hyphenate.easeui.R;

/**
 * Epin项目使用的sqlite帮助类
 */
public class EpinSQLiteHelper extends SQLiteOpenHelper {

    public static final String TAG = "EpinSQLiteHelper";

    public static final String DATABASE_NAME = "epin";

    public static EpinSQLiteHelper INSTANCE;

    public EpinSQLiteHelper(Context context) {
        // Integer.valueOf throws NumberFormatException unless the db_version resource is an
        // integer. Raising that number makes SQLiteOpenHelper call onUpgrade on the next open.
        super(context, DATABASE_NAME, null, Integer.valueOf(context.getString(R.string.db_version)));
    }

    /**
     * 获取实例（务必在init之后获取）
     */
    public static EpinSQLiteHelper getInstance() {
        // Returns null until init has run.
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE = new EpinSQLiteHelper(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "onCreate");

        SQLiteRecruiterHelper.getInstance().onCreate(db);
        SQLiteConversationHelper.getInstance().onCreate(db);
        SQLiteUserHelper.getInstance().onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "onUpgrade from " + oldVersion + " to " + newVersion);

        SQLiteRecruiterHelper.getInstance().onUpgrade(db, oldVersion, newVersion);
        SQLiteConversationHelper.getInstance().onUpgrade(db, oldVersion, newVersion);
        SQLiteUserHelper.getInstance().onUpgrade(db, oldVersion, newVersion);
    }
}
