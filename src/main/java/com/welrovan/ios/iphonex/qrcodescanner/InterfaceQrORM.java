/*
 * Same generic store shape for T: every operation takes a Context, records are deleted by integer
 * _id, and rows map from a Cursor.
 */
package com.welrovan.ios.iphonex.qrcodescanner;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

public interface InterfaceQrORM <T>{
    List<T> getAll(Context context);
    void deleterecord(Context context, int _id);

    void add(Context context, T t);
    void clearAll(Context context);
    T cursorToObject(Cursor cursor);
}
