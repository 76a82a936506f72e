/*
 * Keeps the store search history in a local SQLite table through SQLiteOpenHelper, as one
 * process-wide instance on the application context. Each name appears at most once. Inserting a
 * name deletes its old row first, so the new row gets a higher _id and reads list it first.
 */
package com.syvevex.app.ui.gen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;

/**
 * 本地数据库（店铺搜索历史），最新的在前，同名只留一条
 */
public class GreenDaoUtils {
    private static final String TABLE = "STORE_SEARCH_ENTITY";
    private static GreenDaoUtils instance;
    private final SQLiteOpenHelper mHelper;

    private GreenDaoUtils(Context context) {
        mHelper = new SQLiteOpenHelper(context, "syvevex.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // AUTOINCREMENT gives each insert a larger _id than any before, which the
                // newest-first order relies on.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized GreenDaoUtils getInstance() {
        if (instance == null) {
            instance = new GreenDaoUtils(Utils.getApp());
        }
        return instance;
    }

    public ArrayList<StoreSearchEntity> getAllStoreHis() {
        ArrayList<StoreSearchEntity> list = new ArrayList<>();
        try (Cursor cursor = mHelper.getReadableDatabase().query(TABLE, new String[]{"_id", "NAME"},
                null, null, null, null, "_id DESC")) {
            while (cursor.moveToNext()) {
                list.add(new StoreSearchEntity(cursor.getLong(0), cursor.getString(1)));
            }
        }
        return list;
    }

    public void insertStoreHis(String name) {
        // Null or empty names are not stored.
        if (name == null || name.isEmpty()) {
            return;
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // After inserting a and then b, reads give b, a. Inserting a again deletes its row and
        // adds a new one, so reads then give a, b.
        db.delete(TABLE, "NAME = ?", new String[]{name});
        ContentValues values = new ContentValues();
        values.put("NAME", name);
        db.insert(TABLE, null, values);
    }

    /**
     * 删除一条（按名称）
     */
    public void delStoreHis(String name) {
        if (name == null) {
            return;
        }
        mHelper.getWritableDatabase().delete(TABLE, "NAME = ?", new String[]{name});
    }

    /**
     * 清空
     */
    public void delAllStoreHis() {
        // Removes every row; because of AUTOINCREMENT, later ids keep growing from the old highest
        // value.
        mHelper.getWritableDatabase().delete(TABLE, null, null);
    }
}
