package com.welrovan.ios.iphonex.qrcodescanner;

/**
 * One saved QR scan.
 */
public class HistoryQrcode extends HistoryRecord {
}
