package com.welrovan.ios.iphonex.qrcodescanner;

/**
 * Barcode scan history, stored in SQLite through DbhistoryBase.
 */
public class DbhistoryBarcode extends DbhistoryBase<HistoryBarcode> implements InterfaceBarcodeORM<HistoryBarcode> {

    public DbhistoryBarcode() {
        super(BARCODE_TABLE);
    }

    @Override
    HistoryBarcode newRecord() {
        return new HistoryBarcode();
    }
}
