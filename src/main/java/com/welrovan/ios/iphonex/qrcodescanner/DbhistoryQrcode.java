package com.welrovan.ios.iphonex.qrcodescanner;

import android.content.Context;
import android.database.Cursor;

/**
 * QR scan history, stored in SQLite through DbhistoryBase.
 */
public class DbhistoryQrcode extends DbhistoryBase<HistoryQrcode> implements InterfaceQrORM<HistoryQrcode> {

    public DbhistoryQrcode() {
        super(QR_TABLE);
    }

    @Override
    public void add(Context context, HistoryQrcode history) {
        insert(context, history.getContext(), history.getDate());
    }

    @Override
    public HistoryQrcode cursorToObject(Cursor cursor) {
        HistoryQrcode history = new HistoryQrcode();
        history.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COL_ID)));
        history.setContext(cursor.getString(cursor.getColumnIndexOrThrow(COL_CONTEXT)));
        history.setDate(cursor.getString(cursor.getColumnIndexOrThrow(COL_DATE)));
        return history;
    }
}
