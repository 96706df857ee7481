package com.welrovan.ios.iphonex.qrcodescanner;

/**
 * One saved barcode scan.
 */
public class HistoryBarcode extends HistoryRecord {
}
