package com.welrovan.ios.iphonex.qrcodescanner;

/**
 * One saved scan: the scanned text and the scan date ("dd-MM-yyyy hh:mm:ss a").
 */
abstract class HistoryRecord {
    private int _id;
    private String context;
    private String date;

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        _id = id;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String scannedText) {
        context = scannedText;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
