/*
 * Runs a live camera scanner and, for each decoded result, opens ActivityBarcodescanresult with
 * the decoded text. The ZXingScannerView is created in onCreate, given this activity as its result
 * handler and started in onResume, and stopped in onPause, so scanning only happens while the
 * screen is in the foreground. handleResult passes the text to CreateBarcode, which renders a
 * CODE_128 bitmap of it and then hands the text to the result screen through that screen's static
 * SetImgPath before starting it. The buttons go back, toggle the torch, or open the gallery
 * reader.
 */
package com.welrovan.ios.iphonex.qrcodescanner;

import android.content.Intent;
import android.graphics.Bitmap;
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

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.utils.Utils;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ActivityBarcodeReader extends AppCompatActivity implements ZXingScannerView.ResultHandler, View.OnClickListener {
    /**
     * Built in onCreate and added to content_frame. Its camera is started in onResume and stopped
     * in onPause.
     */
    private ZXingScannerView mScannerView;
    ImageView btnbacks, lightButton, historyButton, gallerybutton;
    Intent galleryIntent;
    DbhistoryBarcode historyDb = new DbhistoryBarcode();
    /**
     * Tracks whether the light button last turned the torch on. It starts false.
     */
    private boolean flashState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcodereaader);
        lightButton = findViewById(R.id.lightButton);
        btnbacks = (ImageView) findViewById(R.id.btnbacks);
        lightButton.setOnClickListener(this);
        btnbacks.setOnClickListener(this);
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
    public void handleResult(Result rawResult) {
        CreateBarcode(rawResult.getText());
    }

    /**
     * Encodes the text as CODE_128 at 270 by 150 and copies the matrix into an RGB_565 bitmap
     * pixel by pixel, black for set modules and white otherwise. The loops use the same 270 and
     * 150 passed to encode.
     */
    public void CreateBarcode(String qrCode) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(qrCode, BarcodeFormat.CODE_128, 270, 150);
            Bitmap bitmap = Bitmap.createBitmap(270, 150, Bitmap.Config.RGB_565);
            for (int i = 0; i < 270; i++) {
                for (int j = 0; j < 150; j++) {
                    bitmap.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (WriterException | IllegalArgumentException e) {
            // An encoding failure (such as a character CODE_128 lacks) is only printed; the
            // result screen still opens below.
            e.printStackTrace();
        }

        try {
            // The result screen takes its values from static fields, so they are stored before
            // startActivity. The empty first argument becomes its image path.
            ActivityBarcodescanresult.SetImgPath("", qrCode);
            startActivity(new Intent(this, ActivityBarcodescanresult.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sizes a QR code at three quarters of the screen's shorter side, then opens
     * ActivityQrscanresult with the text. For example, a 1080 by 1920 display gives 1080 * 3 / 4 =
     * 810 pixels, and multiplying before the integer divide keeps the remainder from being cut
     * early.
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

        try {
            ActivityQrscanresult.SetImgPath("", data);
            startActivity(new Intent(this, ActivityQrscanresult.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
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
            // Opens the gallery reader as a separate activity. This screen's camera is stopped by
            // onPause once the new screen covers it.
            case R.id.gallerybutton:
                galleryIntent = new Intent(this, ActivityBarcodeReadGallery.class);
                startActivity(galleryIntent);
                break;
        }
    }

}
