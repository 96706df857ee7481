package com.welrovan.ios.iphonex.qrcodescanner;

import android.content.Context;
import android.database.Cursor;

/**
 * Barcode scan history, stored in SQLite through DbhistoryBase.
 */
public class DbhistoryBarcode extends DbhistoryBase<HistoryBarcode> implements InterfaceBarcodeORM<HistoryBarcode> {

    public DbhistoryBarcode() {
        super(BARCODE_TABLE);
    }

    @Override
    public void add(Context context, HistoryBarcode history) {
        insert(context, history.getContext(), history.getDate());
    }

    @Override
    public HistoryBarcode cursorToObject(Cursor cursor) {
        HistoryBarcode history = new HistoryBarcode();
        history.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COL_ID)));
        history.setContext(cursor.getString(cursor.getColumnIndexOrThrow(COL_CONTEXT)));
        history.setDate(cursor.getString(cursor.getColumnIndexOrThrow(COL_DATE)));
        return history;
    }
}
