/*
 * Robolectric tests for the rules beneath the scanner screens, driven through ScannerTest's static
 * helpers scan, pick, code and text. They check that the QR and barcode history tables keep rows
 * in insertion order and clear separately. They check that search turns any text into a browser
 * address while tapping the result text opens only full URLs, that result screens recreated
 * without a value answer search with a toast, and that readers and gallery screens cope with
 * overlong, cancelled and non-image input.
 */
package com.welrovan.ios.iphonex.qrcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.welrovan.ios.iphonex.Device;
import com.welrovan.ios.iphonex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The rules under the scanner's jobs: the histories, URL versus search, and the error paths. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerRulesTest {

    @Test
    public void historiesAddListDeleteAndClearEachInTheirOwnTable() {
        Context app = RuntimeEnvironment.getApplication();
        DbhistoryQrcode qr = new DbhistoryQrcode();
        DbhistoryBarcode bar = new DbhistoryBarcode();
        HistoryQrcode scan = new HistoryQrcode();
        scan.setContext("first");
        scan.setDate("01-02-2024 10:00:00 AM");
        // The same HistoryQrcode is changed and added again below, so the two rows checked later
        // exist only if add stores the fields as they are at the time of the call.
        qr.add(app, scan);
        scan.setContext("second");
        qr.add(app, scan);
        HistoryBarcode code = new HistoryBarcode();
        code.setContext("4006381333931");
        bar.add(app, code);

        List<HistoryQrcode> all = qr.getAll(app);
        assertEquals(2, all.size());
        assertEquals("first", all.get(0).getContext());
        assertEquals("01-02-2024 10:00:00 AM", all.get(0).getDate());
        assertEquals("second", all.get(1).getContext());
        assertEquals("4006381333931", bar.getAll(app).get(0).getContext());

        // The id passed is the one read back from the stored row, so deleting "first" must leave
        // only "second".
        qr.deleterecord(app, all.get(0).getId());
        assertEquals("second", qr.getAll(app).get(0).getContext());
        assertEquals(1, qr.getAll(app).size());
        qr.clearAll(app);
        assertEquals(0, qr.getAll(app).size());
        // Clearing the QR table leaves the barcode row in place, showing the two histories are
        // kept apart.
        assertEquals(1, bar.getAll(app).size());
        bar.clearAll(app);
        assertEquals(0, bar.getAll(app).size());
    }

    @Test
    public void searchOpensWebAddressesInTheBrowserAndTextTapOnlyFullUrls() throws Exception {
        // A browser for http and https is installed so that the view intents searchAndTap checks
        // with resolveActivity find an app.
        Device.installApp("com.example.browser", "Browser", Device.role(Intent.ACTION_VIEW, "http"),
                Device.role(Intent.ACTION_VIEW, "https"));
        List<Activity> full = screens("https://example.com/a?b=c#d");
        // The QR result screen opens a full URL as soon as it shows it.
        assertEquals("https://example.com/a?b=c#d", shadowOf(full.get(0)).getNextStartedActivity().getDataString());
        // Reading the auto-opened intent first matters: getNextStartedActivity removes it, so the
        // search click inside searchAndTap then reads its own intent.
        searchAndTap(full, "https://example.com/a?b=c#d", "https://example.com/a?b=c#d");
        searchAndTap(screens("www.example.com"), "http://www.example.com", null);
    }

    @Test
    public void resultScreensRecreatedWithoutTheirValueStillAnswerSearch() {
        // After process death the static value is gone and the system recreates the result screen.
        ActivityQrscanresult.SetImgPath(null, null);
        ActivityBarcodescanresult.SetImgPath(null, null);
        // Both result screens, built with no value, must toast the no-text message on search and
        // start no activity.
        for (Class<? extends Activity> type : Arrays.<Class<? extends Activity>>asList(ActivityQrscanresult.class, ActivityBarcodescanresult.class)) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            screen.findViewById(R.id.lin_search).performClick();
            assertEquals(screen.getString(R.string.Msg_no_txt_to_search_found), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void readersOpenTheResultEvenWhenTheTextCannotBeRedrawn() {
        // 3000 lowercase letters need byte mode, whose largest QR code holds 2953 bytes, so the
        // text cannot be redrawn as a QR; scan still asserts the result screen opens and shows it.
        StringBuilder tooLongForQr = new StringBuilder();
        for (int i = 0; i < 3000; i++) {
            tooLongForQr.append("x");
        }
        ScannerTest.scan(Robolectric.buildActivity(ActivityQrCodeReader.class).setup().get(), tooLongForQr.toString());
        ScannerTest.scan(Robolectric.buildActivity(ActivityBarcodeReader.class).setup().get(), "WIFI:S:home;T:WPA;P:Grüße;;");
    }

    @Test
    public void galleryLeavesTheScreenEmptyWhenThePickIsCancelledOrNoImage() throws Exception {
        Activity cancelled = Robolectric.buildActivity(ActivityQrcodeReadGallery.class).setup().get();
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("", ScannerTest.text(cancelled, R.id.scan_header));

        // Content that is not an image leaves the header and image empty and adds no barcode
        // history row.
        Activity notImage = ScannerTest.pick(ActivityBarcodeReadGallery.class, "not an image".getBytes("UTF-8"));
        assertEquals("", ScannerTest.text(notImage, R.id.scan_header));
        assertNull(((android.widget.ImageView) notImage.findViewById(R.id.imgselected)).getDrawable());
        assertEquals(0, new DbhistoryBarcode().getAll(notImage).size());
    }

    /** The QR and barcode result screens and the two gallery screens, each holding the value. */
    private static List<Activity> screens(String value) throws Exception {
        // Each result screen reads the static value when set up, so it is set just before
        // building; searchAndTap treats the first two list entries as the result screens.
        ActivityQrscanresult.SetImgPath("", value);
        Activity qr = Robolectric.buildActivity(ActivityQrscanresult.class).setup().get();
        ActivityBarcodescanresult.SetImgPath("", value);
        Activity bar = Robolectric.buildActivity(ActivityBarcodescanresult.class).setup().get();
        // One QR image feeds both gallery screens, so the barcode gallery is expected to decode QR
        // codes too.
        Bitmap image = ScannerTest.code(value, BarcodeFormat.QR_CODE, 240, 240);
        return Arrays.asList(qr, bar, ScannerTest.pick(ActivityQrcodeReadGallery.class, image),
                ScannerTest.pick(ActivityBarcodeReadGallery.class, image));
    }

    /**
     * Search on every screen must open searchUrl in an app that resolves; tapping the result text
     * is tried on the two result screens only, expecting tapUrl, or no intent when tapUrl is null.
     */
    private static void searchAndTap(List<Activity> screens, String searchUrl, String tapUrl) {
        for (Activity screen : screens) {
            screen.findViewById(R.id.lin_search).performClick();
            Intent view = shadowOf(screen).getNextStartedActivity();
            assertEquals(searchUrl, view.getDataString());
            assertNotNull(view.resolveActivity(screen.getPackageManager()));
        }
        for (Activity screen : screens.subList(0, 2)) {
            screen.findViewById(R.id.scan_resulttext).performClick();
            Intent view = shadowOf(screen).getNextStartedActivity();
            assertEquals(tapUrl, view == null ? null : view.getDataString());
        }
    }
}
