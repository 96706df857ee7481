/*
 * Runs a live camera scanner and sends each decoded text to ActivityQrscanresult. The
 * ZXingScannerView gets this activity as its result handler and starts the camera in onResume, and
 * the camera stops in onPause. handleResult calls generateQRCode, which builds a QR encoder sized
 * to the screen, then stores the text in the result screen's static fields through SetImgPath and
 * starts that screen. The buttons go back, toggle the torch, or open the gallery reader.
 */
package com.welrovan.ios.iphonex.qrcodescanner;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;
import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.utils.Utils;

import java.util.Calendar;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ActivityQrCodeReader extends AppCompatActivity implements ZXingScannerView.ResultHandler, View.OnClickListener {
    /**
     * Created in onCreate and placed in content_frame. onResume registers this activity as its
     * handler and starts the camera, and onPause stops it.
     */
    private ZXingScannerView mScannerView;
    ImageView btnbacks, lightButton, historyButton, gallerybutton;
    Intent galleryIntent;
    DbhistoryQrcode historyDb = new DbhistoryQrcode();
    /**
     * Tracks whether the light button last turned the torch on. It starts false.
     */
    private boolean flashState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcodereader);
        btnbacks = (ImageView) findViewById(R.id.btnbacks);
        btnbacks.setOnClickListener(this);
        lightButton = (ImageView) findViewById(R.id.lightButton);
        lightButton.setOnClickListener(this);
        historyButton = findViewById(R.id.historyButton);
        gallerybutton = findViewById(R.id.gallerybutton);
        historyButton.setOnClickListener(this);
        gallerybutton.setOnClickListener(this);
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        mScannerView = new ZXingScannerView(this);
        // Programmatically initialize the scanner view
        contentFrame.addView(mScannerView);
    }


    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    public void CloseScreen() {

    }

    /**
     * The QR side is three quarters of the smaller screen dimension: a 720 by 1280 display gives
     * 720 * 3 / 4 = 540 pixels. Exceptions from getBitmap are printed, and the result screen opens
     * either way.
     */
    public void generateQRCode(String data) {
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        int smallerDimension = width < height ? width : height;
        smallerDimension = smallerDimension * 3 / 4;
        QRGEncoder qrgEncoder = new QRGEncoder(
                data, null,
                QRGContents.Type.TEXT,
                smallerDimension);
        qrgEncoder.setColorBlack(Color.BLACK);
        qrgEncoder.setColorWhite(Color.WHITE);
        try {
            qrgEncoder.getBitmap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar.getInstance();
        try {
            // The text is handed over through a static setter rather than Intent extras, so it is
            // stored before the activity is started.
            ActivityQrscanresult.SetImgPath("", data);
            startActivity(new Intent(this, ActivityQrscanresult.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called by the scanner view with each decoded result, and the text goes straight to
     * generateQRCode.
     */
    @Override
    public void handleResult(Result rawResult) {
        generateQRCode(rawResult.getText());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnbacks:
                onBackPressed();
                break;
            // Each press flips flashState, the torch and the icon together. Turning the torch on
            // sets the flash-off image, and turning it off sets the flash-on image.
            case R.id.lightButton:
                if (flashState == false) {
                    view.setBackgroundResource(R.drawable.icv_flashoff);
                    Utils.customToast(this, "Flashlight turned on");
                    mScannerView.setFlash(true);
                    flashState = true;
                } else if (flashState == true) {
                    view.setBackgroundResource(R.drawable.icv_flashon);
                    Utils.customToast(this, "Flashlight turned off");
                    mScannerView.setFlash(false);
                    flashState = false;
                }
                break;
            case R.id.historyButton:
                break;
            // Opens the QR gallery reader as its own activity, and this screen's camera is stopped
            // by onPause once that screen is in front.
            case R.id.gallerybutton:
                galleryIntent = new Intent(this, ActivityQrcodeReadGallery.class);
                startActivity(galleryIntent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
