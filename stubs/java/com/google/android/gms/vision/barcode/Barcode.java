// Stands in for the vision library's Barcode; a small replacement written from the callers that
// holds the decoded text BarcodeDetector found.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int ALL_FORMATS = 0;

    public String displayValue;
}
