// Stands in for the QR generator library's QRGContents; a small replacement written from the
// callers, keeping only the content type they pass to QRGEncoder.
package androidmads.library.qrgenearator;

public class QRGContents {
    public static final class Type {
        public static final String TEXT = "TEXT_TYPE";
    }
}
