/*
 * Lets the user pick an image through a system chooser, decodes the image on a background thread,
 * and runs a barcode detector over it to fill a text header and a history store. onCreate sends
 * the pick request at once. onActivityResult keeps the returned Uri in mSelectedPath and starts
 * CreateBitmap. CreateBitmap's doInBackground fills mPhotoImage, and its onPostExecute, on the
 * main thread, shows the image, detects codes and saves each one. The decoded value is kept in
 * mTextvalue, which the share, copy and search rows read, so those rows only show a toast until a
 * scan has produced a value.
 */
package com.welrovan.ios.iphonex.qrcodescanner;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityBarcodeReadGallery extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the value decoded from the picked image. It stays empty until onPostExecute finds a
     * barcode, and that empty state is what the three action rows test through Utils.isEmptyVal.
     */
    public String mTextvalue = "";
    // We will store the selected image location with the help of Uri
    Uri mSelectedPath;

    // Our bitmap object
    Bitmap mPhotoImage;

    //Identifier for the select image request
    private static final int SELECT_PICTURE = 1;
    FrameLayout mAdBannerFrame;
    TextView scanresult;
    ImageView btn_back, imgselected;
    LinearLayout lin_search, lin_shares, lin_copy;
    /**
     * onPostExecute passes this store one HistoryBarcode per decoded code, stamped with the time
     * it was stored.
     */
    DbhistoryBarcode historyDb = new DbhistoryBarcode();

    /**
     * The gallery request is sent at the end of onCreate, so the screen opens straight into the
     * picker. The answer arrives later in onActivityResult under SELECT_PICTURE.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcodereadgallery);
        mAdBannerFrame = findViewById(R.id.mAdBannerFrame);
        lin_search = findViewById(R.id.lin_search);
        lin_copy = findViewById(R.id.lin_copy);
        lin_shares = findViewById(R.id.lin_shares);
        lin_shares.setOnClickListener(this);
        lin_copy.setOnClickListener(this);
        lin_search.setOnClickListener(this);
        btn_back = findViewById(R.id.btn_back);
        imgselected = findViewById(R.id.imgselected);
        scanresult = findViewById(R.id.scan_header);
        btn_back.setOnClickListener(this);
        // This part is mainly for creating the Intent for opening the gallery
        Intent galleryIntent = new Intent();

        // Type specifies the image so we will use image/*
        // * is a wildcard for any image subtype
        galleryIntent.setType("image/*");

        // Intent ACTION_GET_CONTENT allows the user to select a particular
        // Kind of data and return it
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        // Let the user pick an image through a chooser
        startActivityForResult(Intent.createChooser(galleryIntent,
                "Select Picture"), SELECT_PICTURE);

    }


    /**
     * Routes the back button and the three action rows. Share, copy and search act only on a
     * non-empty mTextvalue, and otherwise show a toast taken from string resources.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.lin_shares:
                if (!Utils.isEmptyVal(mTextvalue)) {
                    ShareText(mTextvalue);
                } else {
                    Utils.customToast(this, getResources().getString(R.string.Msg_no_txt_to_share_found));
                }
                break;
            case R.id.lin_copy:
                if (!Utils.isEmptyVal(mTextvalue)) {
                    setClipboard(this, mTextvalue);
                } else {
                    Utils.customToast(this, getResources().getString(R.string.Msg_no_txt_to_copy_found));
                }
                break;
            case R.id.lin_search:
                if (!Utils.isEmptyVal(mTextvalue)) {
                    String url = null;
                    // Text matching Utils.WEB_URL is opened (given http:// when it has no scheme);
                    // anything else goes through Uri.encode into a Google search query, so "a b"
                    // becomes "a%20b".
                    if (Utils.WEB_URL.matcher(mTextvalue).matches()) {
                        url = mTextvalue.contains("://") ? mTextvalue : "http://" + mTextvalue;
                    } else {
                        url = "https://www.google.com/search?q=" + Uri.encode(mTextvalue);
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }else
                    Utils.customToast(this,getResources().getString(R.string.Msg_no_txt_to_search_found));
                break;
        }
    }

    /**
     * Method to copy text in clipboard
     *
     * @param context
     * @param text
     */
    private void setClipboard(Context context, String text) {
        // Below Honeycomb the android.text.ClipboardManager is used, which takes plain text
        // directly. Later versions use the android.content clipboard with a ClipData labelled
        // "Copied Text". Both branches show the same toast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
            Utils.customToast(ActivityBarcodeReadGallery.this, "Text Copied!");
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
            Utils.customToast(ActivityBarcodeReadGallery.this, "Text Copied!");
        }
    }


    /**
     * Method to share text
     *
     * @param text
     */
    public void ShareText(String text) {
        // Any exception while building or starting the share chooser is printed and swallowed, so
        // the caller gets no error back.
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Qr/Barcode Data");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(sendIntent, "Share with"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only a RESULT_OK answer carrying the SELECT_PICTURE code goes on. If the pick is cancelled,
     * the header stays as laid out and mTextvalue stays empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //check whether the result is ok
        if (resultCode == RESULT_OK) {
            // Check for the request code
            switch (requestCode) {
                case SELECT_PICTURE:
                    mSelectedPath = data.getData();
                    // A null Uri skips decoding, so nothing on screen changes.
                    if (mSelectedPath != null) {
                        try {
                            // Decoding runs off the main thread. The task reads mSelectedPath and
                            // writes mPhotoImage, both fields of this activity, so the Uri is
                            // stored before execute is called.
                            new CreateBitmap().execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Decodes the whole stream with BitmapFactory and then closes it. decodeStream gives null for
     * data it cannot decode, and an IOException from openInputStream goes to the caller.
     */
    public Bitmap GetBitmapFromUri(ContentResolver cr, Uri uri) throws IOException {
        InputStream input = cr.openInputStream(uri);
        final Bitmap bitmap = BitmapFactory.decodeStream(input);
        input.close();
        return bitmap;
    }


    /**
     * Takes no parameters and returns null. doInBackground only loads the bitmap, and
     * onPostExecute does all view and detector work because it runs on the main thread.
     */
    private class CreateBitmap extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... params) {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // If an IOException occurs, it is printed and mPhotoImage is left unassigned, so
                // onPostExecute skips its whole body.
                mPhotoImage = GetBitmapFromUri(getContentResolver(), mSelectedPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null bitmap means loading failed, and the screen then stays as it was with no
            // message.
            if (mPhotoImage != null) {
                Glide.with(ActivityBarcodeReadGallery.this).load(mPhotoImage).into(imgselected);
                //finding qr/barcode using google vision library
                BarcodeDetector detector = new BarcodeDetector.Builder(ActivityBarcodeReadGallery.this).setBarcodeFormats(Barcode.ALL_FORMATS).build();
                // One HistoryBarcode is created per image and refilled for each detected code
                // before each add call.
                HistoryBarcode barcodedetails = new HistoryBarcode();
                Frame frame = new Frame.Builder().setBitmap(mPhotoImage).build();

                // detect returns the codes in a SparseArray keyed by int, so the loop walks its
                // indices with keyAt and fetches each code by key. The detector is released right
                // after detect, since a new one is built for every image.
                SparseArray<Barcode> barcodes = detector.detect(frame);
                detector.release();

                if (barcodes.size() != 0) {
                    for (int i = 0; i < barcodes.size(); i++) {
                        int key = barcodes.keyAt(i);
                        Date dNow = new Date();
                        // The timestamp is day-month-year followed by a 12-hour time with an AM/PM
                        // marker, taken when each code is stored.
                        SimpleDateFormat ft = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
                        String currentDate = ft.format(dNow);
                        Barcode barcode = barcodes.get(key);
                        // The header is cleared for each code before ShowGeneratedData appends to
                        // it, so after the loop it shows only the last code's text. mTextvalue
                        // likewise ends as the last displayValue.
                        scanresult.setText("");
                        ShowGeneratedData(barcode.displayValue);
                        mTextvalue = barcode.displayValue;
                        barcodedetails.setContext(barcode.displayValue);
                        barcodedetails.setDate(currentDate);
                        historyDb.add(getApplicationContext(), barcodedetails);
                    }

                } else {
                    // This branch is reached only when the image decoded but no format matched,
                    // and mTextvalue stays empty.
                    scanresult.setText("No QR/barcode Code found!");
                }
            }
        }
    }


    /**
     * Splits on the literal "/-/" and appends each piece to the header's current text, which drops
     * the separators: "abc/-/def" adds "abcdef". split takes a regex, but this pattern has no
     * special characters.
     */
    public void ShowGeneratedData(String scanValue) {
        String values[] = scanValue.split("/-/");
        for (int i = 0; i < values.length; i++) {
            scanresult.setText(scanresult.getText() + values[i]);
        }
    }
}
