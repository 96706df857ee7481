package com.welrovan.ios.iphonex.qrcodescanner;

/**
 * QR scan history, stored in SQLite through DbhistoryBase.
 */
public class DbhistoryQrcode extends DbhistoryBase<HistoryQrcode> implements InterfaceQrORM<HistoryQrcode> {

    public DbhistoryQrcode() {
        super(QR_TABLE);
    }

    @Override
    HistoryQrcode newRecord() {
        return new HistoryQrcode();
    }
}
