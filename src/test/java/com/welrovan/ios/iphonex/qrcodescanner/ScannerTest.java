/*
 * Robolectric tests that walk the scanner as a user reaches it. The main screen's tile starts the
 * QR reader, and each reader shows a camera preview, toggles the flash, opens its gallery screen
 * and turns a decoded frame into a result screen. The gallery screens decode a picked image, show
 * it and record it in history, and every screen copies, searches and shares. setUp grants the
 * camera and image permissions and registers a back camera before every test. The static helpers
 * also serve ScannerRulesTest; readerJob calls scan, and pick hands a gallery screen its image
 * through a registered content Uri.
 */
package com.welrovan.ios.iphonex.qrcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.welrovan.ios.iphonex.Device;
import com.welrovan.ios.iphonex.MainActivity;
import com.welrovan.ios.iphonex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

/** The scanner's jobs: live readers, result screens and the gallery readers, as the user reaches them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerTest {

    @Before
    public void setUp() {
        // Both permissions are granted before any screen starts, so no test depends on answering a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 is registered as back-facing so the scanner view has a camera to open for the
        // preview that readerJob checks.
        ShadowCamera.addCameraInfo(0, back);
    }

    @Test
    public void qrTileOpensReaderThatScansFlashesAndOpensGallery() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgControlQrScanner).performClick();
        // The tile's intent is handed to readerJob, so the reader starts with exactly what the
        // main screen sent.
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityQrCodeReader.class.getName(), reader.getComponent().getClassName());
        Activity result = readerJob(ActivityQrCodeReader.class, reader, ActivityQrcodeReadGallery.class, "Scanned QR text");
        assertTrue(result instanceof ActivityQrscanresult);
    }

    @Test
    public void barcodeReaderScansFlashesAndOpensGallery() {
        Activity result = readerJob(ActivityBarcodeReader.class, null, ActivityBarcodeReadGallery.class, "4006381333931");
        assertTrue(result instanceof ActivityBarcodescanresult);
    }

    @Test
    public void galleryShowsDecodedCodeAndKeepsHistory() throws Exception {
        Activity qr = pick(ActivityQrcodeReadGallery.class, code("Gallery QR", BarcodeFormat.QR_CODE, 240, 240));
        // The QR header is trimmed before comparing, while the barcode header checked next must
        // match exactly.
        assertEquals("Gallery QR", text(qr, R.id.scan_header).trim());
        assertNotNull(shownImage(qr));
        assertEquals("Gallery QR", new DbhistoryQrcode().getAll(qr).get(0).getContext());

        Activity bar = pick(ActivityBarcodeReadGallery.class, code("ABC-123", BarcodeFormat.CODE_128, 400, 160));
        assertEquals("ABC-123", text(bar, R.id.scan_header));
        assertNotNull(shownImage(bar));
        assertEquals("ABC-123", new DbhistoryBarcode().getAll(bar).get(0).getContext());

        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A plain white 200 by 200 image holds no code: the header shows the not-found text, and
        // the QR history still has one row, so a failed decode records nothing.
        assertEquals("No QR/barcode Code found!", text(pick(ActivityQrcodeReadGallery.class, blank), R.id.scan_header));
        assertEquals(1, new DbhistoryQrcode().getAll(qr).size());
    }

    @Test
    public void resultAndGalleryScreensCopySearchAndShare() throws Exception {
        // The search address is the text percent-encoded into a Google query: the space becomes
        // %20 and the ampersand %26.
        String search = "https://www.google.com/search?q=Fish%20%26%20chips";
        actions(scan(Robolectric.buildActivity(ActivityQrCodeReader.class).setup().get(), "Fish & chips"), "Fish & chips", search);
        actions(scan(Robolectric.buildActivity(ActivityBarcodeReader.class).setup().get(), "Fish & chips"), "Fish & chips", search);
        Bitmap image = code("Fish & chips", BarcodeFormat.QR_CODE, 240, 240);
        actions(pick(ActivityQrcodeReadGallery.class, image), "Fish & chips", search);
        actions(pick(ActivityBarcodeReadGallery.class, image), "Fish & chips", search);

        // Gallery screens whose picker is left unanswered hold no text, so copy, search and share
        // each show their no-text toast instead of acting.
        for (Class<? extends Activity> type : new Class[]{ActivityQrcodeReadGallery.class, ActivityBarcodeReadGallery.class}) {
            Activity empty = Robolectric.buildActivity(type).setup().get();
            empty.findViewById(R.id.lin_copy).performClick();
            assertEquals(empty.getString(R.string.Msg_no_txt_to_copy_found), ShadowToast.getTextOfLatestToast());
            empty.findViewById(R.id.lin_search).performClick();
            assertEquals(empty.getString(R.string.Msg_no_txt_to_search_found), ShadowToast.getTextOfLatestToast());
            empty.findViewById(R.id.lin_shares).performClick();
            assertEquals(empty.getString(R.string.Msg_no_txt_to_share_found), ShadowToast.getTextOfLatestToast());
        }
    }

    /** Starts the reader, checks its camera, flash and gallery button, then scans the text. */
    static Activity readerJob(Class<? extends Activity> type, Intent start, Class<?> gallery, String decoded) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, start).setup();
        Activity reader = controller.get();
        ZXingScannerView scanner = (ZXingScannerView) ((ViewGroup) reader.findViewById(R.id.content_frame)).getChildAt(0);
        // The scanner view opens the camera on its own handler thread, read here by reflection
        // from a private field; that looper is run first, then the main looper, so work posted
        // back to the main thread adds the CameraPreview checked below.
        HandlerThread camera = ReflectionHelpers.getField(scanner, "mCameraHandlerThread");
        shadowOf(camera.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.getChildAt(0) instanceof CameraPreview);

        View light = reader.findViewById(R.id.lightButton);
        // The first tap turns the flash on and swaps the button's background to the flash-off
        // icon; the second tap reverses both.
        light.performClick();
        assertTrue(scanner.getFlash());
        assertEquals(R.drawable.icv_flashoff, shadowOf(light.getBackground()).getCreatedFromResId());
        light.performClick();
        assertFalse(scanner.getFlash());
        assertEquals(R.drawable.icv_flashon, shadowOf(light.getBackground()).getCreatedFromResId());

        reader.findViewById(R.id.gallerybutton).performClick();
        // The gallery button must start the gallery screen that matches this reader.
        assertEquals(gallery.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());

        Activity result = scan(reader, decoded);
        // Pausing after the scan runs the reader's onPause, as when the result screen covers it.
        controller.pause();
        return result;
    }

    /** Hands the reader a decoded frame as its scanner view does and opens the result screen it starts. */
    static Activity scan(Activity reader, String decoded) {
        ((ZXingScannerView.ResultHandler) reader).handleResult(new Result(decoded, null, null, BarcodeFormat.QR_CODE));
        // The Result handed over carries only the text and a QR format, with no raw bytes or
        // points, even for the barcode reader.
        Intent shown = shadowOf(reader).getNextStartedActivity();
        // activityClass turns the intent's component name into the class, so the result screen is
        // built with the very intent the reader sent.
        Activity result = Robolectric.buildActivity(activityClass(shown), shown).setup().get();
        assertEquals(decoded, text(result, R.id.scan_resulttext));
        return result;
    }

    /** Opens a gallery screen and answers its picker with the image (or other content) as a content Uri. */
    static Activity pick(Class<? extends Activity> type, Bitmap image) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect and the decoded pixels match the
        // drawn code.
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        return pick(type, png.toByteArray());
    }

    static Activity pick(Class<? extends Activity> type, byte[] content) throws Exception {
        Activity gallery = Robolectric.buildActivity(type).setup().get();
        // Setting up a gallery screen starts a chooser at once; its EXTRA_INTENT is the real
        // request, checked to be GET_CONTENT for images.
        Intent picker = shadowOf(gallery).getNextStartedActivity();
        Intent get = picker.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // The shadow content resolver answers the fixed Uri with the given bytes, which need not
        // be an image.
        shadowOf(gallery.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(content));
        // A RESULT_OK answer carries the Uri as its data, as a gallery app returns a picked image.
        shadowOf(gallery).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        Device.finishTasks();
        return gallery;
    }

    /** Copy, search and share on a screen that holds the text. */
    static void actions(Activity screen, String text, String searchUrl) {
        screen.findViewById(R.id.lin_copy).performClick();
        ClipboardManager clipboard = screen.getSystemService(ClipboardManager.class);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        screen.findViewById(R.id.lin_search).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(searchUrl, view.getDataString());
        screen.findViewById(R.id.lin_shares).performClick();
        // Share must wrap an ACTION_SEND carrying the text in a chooser rather than send it
        // directly.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    static Bitmap code(String text, BarcodeFormat format, int width, int height) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
        // The bitmap takes the matrix's own width and height, not the requested ones, so it
        // matches what the writer produced.
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                // Each set module becomes a black pixel and each clear one white, giving a plain
                // black-on-white code.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /** The picked image, once Glide (on its own threads) has put it into the view. */
    static Drawable shownImage(Activity gallery) throws InterruptedException {
        ImageView image = gallery.findViewById(R.id.imgselected);
        // Glide loads off the main thread and posts the result back, so this polls up to 250
        // times, 20 ms apart, about 5 seconds in all, running the main looper each time; if
        // nothing arrives it returns null and the caller's assertNotNull fails.
        for (int i = 0; i < 250 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return image.getDrawable();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // An unknown class name becomes an AssertionError, so the test fails plainly instead
            // of declaring a checked exception.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
