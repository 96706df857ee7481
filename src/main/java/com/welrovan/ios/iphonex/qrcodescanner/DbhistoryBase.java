package com.welrovan.ios.iphonex.qrcodescanner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared SQLite storage of the scan histories: one database with a table per history kind, each
 * row holding the scanned text and the scan date. Every call opens the database and closes it.
 */
abstract class DbhistoryBase<T extends HistoryRecord> {
    static final String QR_TABLE = "history_qrcode", BARCODE_TABLE = "history_barcode";
    static final String COL_ID = "_id", COL_CONTEXT = "context", COL_DATE = "date";
    private final String table;

    DbhistoryBase(String table) {
        this.table = table;
    }

    abstract T newRecord();

    // Copies the values into the row at once, so the caller may refill its object afterwards.
    public void add(Context context, T history) {
        ContentValues values = new ContentValues();
        values.put(COL_CONTEXT, history.getContext());
        values.put(COL_DATE, history.getDate());
        SQLiteDatabase db = new Helper(context).getWritableDatabase();
        db.insert(table, null, values);
        db.close();
    }

    // Oldest first, in the order the records were added.
    public List<T> getAll(Context context) {
        SQLiteDatabase db = new Helper(context).getReadableDatabase();
        Cursor cursor = db.query(table, null, null, null, null, null, COL_ID);
        List<T> list = new ArrayList<T>();
        while (cursor.moveToNext()) {
            list.add(cursorToObject(cursor));
        }
        cursor.close();
        db.close();
        return list;
    }

    public T cursorToObject(Cursor cursor) {
        T history = newRecord();
        history.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COL_ID)));
        history.setContext(cursor.getString(cursor.getColumnIndexOrThrow(COL_CONTEXT)));
        history.setDate(cursor.getString(cursor.getColumnIndexOrThrow(COL_DATE)));
        return history;
    }

    public void deleterecord(Context context, int _id) {
        SQLiteDatabase db = new Helper(context).getWritableDatabase();
        db.delete(table, COL_ID + " = ?", new String[]{String.valueOf(_id)});
        db.close();
    }

    public void clearAll(Context context) {
        SQLiteDatabase db = new Helper(context).getWritableDatabase();
        db.delete(table, null, null);
        db.close();
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "scan_history.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String table : new String[]{QR_TABLE, BARCODE_TABLE}) {
                db.execSQL("CREATE TABLE " + table + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COL_CONTEXT + " TEXT, " + COL_DATE + " TEXT)");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
