/*
 * Lets the user pick an image, decodes it off the main thread and scans it for barcodes to fill
 * the header text. onActivityResult stores the picked Uri in mSelectedPath. CreateBitmap then
 * decodes it into mPhotoImage in the background, and onPostExecute on the main thread shows the
 * image, detects codes and saves each one to history. The copy, search and share buttons act on
 * mTextvalue, which stays empty until a code is found, so until then they only show a message.
 */
package com.welrovan.ios.iphonex.qrcodescanner;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class ActivityQrcodeReadGallery extends AppCompatActivity implements View.OnClickListener {

    ImageView btn_back;
    ImageView imgselected;
    TextView scanresult;
    LinearLayout lin_copy, lin_search, lin_shares;
    FrameLayout mAdBannerFrame;
    /**
     * Request code that ties the chooser started in onCreate to the check in onActivityResult.
     */
    private static final int SELECT_PICTURE = 1;
    Uri mSelectedPath;
    Bitmap mPhotoImage;
    /**
     * Holds the displayValue of the last detected code; each button checks it with
     * Utils.isEmptyVal and shows its "nothing found" message while it is empty.
     */
    public String mTextvalue = "";
    /**
     * History store that onPostExecute writes to once per detected code.
     */
    DbhistoryQrcode historyDb = new DbhistoryQrcode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcodereadgallery);

        mAdBannerFrame = (FrameLayout) findViewById(R.id.mAdBannerFrame);

        lin_search = (LinearLayout) findViewById(R.id.lin_search);
        lin_copy = (LinearLayout) findViewById(R.id.lin_copy);
        lin_shares = (LinearLayout) findViewById(R.id.lin_shares);
        lin_shares.setOnClickListener(this);
        lin_copy.setOnClickListener(this);
        lin_search.setOnClickListener(this);

        btn_back = (ImageView) findViewById(R.id.btn_back);
        imgselected = (ImageView) findViewById(R.id.imgselected);
        scanresult = (TextView) findViewById(R.id.scan_header);
        btn_back.setOnClickListener(this);

        // Runs on every onCreate; a rotation does not recreate this screen (the manifest's
        // configChanges), so the shown result stays and the chooser is not opened again.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The picked image comes back in onActivityResult under SELECT_PICTURE.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.lin_copy:
                if (!Utils.isEmptyVal(mTextvalue)) {
                    setClipboard(this, mTextvalue);
                } else {
                    Utils.customToast(this, getResources().getString(R.string.Msg_no_txt_to_copy_found));
                }
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.lin_search:
                if (!Utils.isEmptyVal(mTextvalue)) {
                    String url = "";

                    // Text matching Utils.WEB_URL is opened (given http:// when it has no scheme);
                    // any other text is encoded into a web search URL as the query.
                    if (Utils.WEB_URL.matcher(mTextvalue).matches()) {
                        url = mTextvalue.contains("://") ? mTextvalue : "http://" + mTextvalue;
                    } else {
                        // Uri.encode escapes spaces and reserved characters so the whole text is
                        // one query value, e.g. "a b&c" becomes "a%20b%26c".
                        url = "https://www.google.com/search?q=" + Uri.encode(mTextvalue);
                    }

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    Utils.customToast(this, getResources().getString(R.string.Msg_no_txt_to_search_found));
                }
                break;
            case R.id.lin_shares:

                if (!Utils.isEmptyVal(mTextvalue)) {
                    ShareText(mTextvalue);
                } else {
                    Utils.customToast(this, getResources().getString(R.string.Msg_no_txt_to_share_found));
                }

                break;
        }
    }

    private void setClipboard(Context context, String text) {
        // Devices below Honeycomb have only the older text clipboard API; both branches store the
        // same text and show the same toast.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
            Utils.customToast(this, "Text Copied!");
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
            Utils.customToast(this, "Text Copied!");
        }
    }

    /**
     * Wraps the text in an ACTION_SEND chooser with a fixed subject; an exception from
     * startActivity is caught and printed instead of closing the screen.
     */
    public void ShareText(String Value) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            String sharebody = Value;
            String sharesub = "Qr/Barcode Data";
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, sharesub);
            sendIntent.putExtra(Intent.EXTRA_TEXT, sharebody);

            Intent shareIntent = Intent.createChooser(sendIntent, "Share with");

            startActivity(shareIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick is not RESULT_OK, so the screen is left unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                // getData holds the content Uri of the picked image; a null Uri starts no
                // decoding.
                mSelectedPath = data.getData();

                if (null != mSelectedPath) {
                    try {

                        // The task reads mSelectedPath and writes mPhotoImage, both activity
                        // fields, so the Uri must be stored before execute is called.
                        new CreateBitmap().execute();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        }
    }

    /**
     * Decoding runs in doInBackground off the main thread, while the view updates and barcode
     * detection run in onPostExecute on the main thread.
     */
    private class CreateBitmap extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // On IOException mPhotoImage keeps its previous value, which is null if no earlier
                // decode succeeded.
                mPhotoImage = GetBitmapFromUri(getContentResolver(), mSelectedPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String s) {

            // A null bitmap leaves nothing to show or scan, so the screen stays as it was.
            if (mPhotoImage != null) {

                Glide.with(ActivityQrcodeReadGallery.this).load(mPhotoImage).into(imgselected);

                // ALL_FORMATS makes the detector look for QR codes and every other supported
                // barcode type; a new detector is built and released for each image.
                BarcodeDetector barcodeDetector = new BarcodeDetector
                        .Builder(ActivityQrcodeReadGallery.this).setBarcodeFormats(
                                Barcode.ALL_FORMATS
                        ).build();

                Frame frame = new Frame.Builder().setBitmap(mPhotoImage).build();
                SparseArray<Barcode> barcodes = barcodeDetector.detect(frame);
                // release frees the detector's resources after its single detect call; the results
                // are already in barcodes.
                barcodeDetector.release();

                // One HistoryQrcode object serves the whole loop; setContext and setDate overwrite
                // it before each add.
                HistoryQrcode qrcodedetails = new HistoryQrcode();

                if (barcodes.size() != 0) {

                    for (int i = 0; i < barcodes.size(); i++) {
                        // SparseArray keys need not run from 0 to n-1, so each entry is fetched
                        // through keyAt(i) rather than by i.
                        int key = barcodes.keyAt(i);
                        Date date = new Date();
                        // hh is the 12-hour clock, so the trailing a (AM/PM marker) is what tells
                        // morning from afternoon.
                        String modifiedDate = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a").format(date);


                        Barcode barcode = barcodes.get(key);
                        String value = barcode.displayValue;
                        // The header text builds up the parts of every code found, while
                        // mTextvalue ends up holding only the last code.
                        ShowGeneratedData(value);
                        mTextvalue = barcode.displayValue;


                        qrcodedetails.setContext(barcode.displayValue);
                        qrcodedetails.setDate(modifiedDate);


                        historyDb.add(getApplicationContext(), qrcodedetails);
                    }

                } else {
                    // Replaces the header text so the user sees that the image held no code.
                    scanresult.setText("No QR/barcode Code found!");
                }

            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * decodeStream returns null for data it cannot decode as an image. An IOException from
     * openInputStream is passed on to the caller in doInBackground.
     */
    public Bitmap GetBitmapFromUri(ContentResolver cr, Uri selectedImage) throws IOException {
        InputStream in = cr.openInputStream(selectedImage);
        Bitmap bmp = BitmapFactory.decodeStream(in);
        in.close();
        return bmp;
    }

    // Appends each "/-/"-separated part of the result to the header text
    public void ShowGeneratedData(String result) {
        // split takes a regular expression, but "/-/" has no special characters and matches
        // literally: "a/-/b" gives "a" and "b", each followed by a blank line.
        String[] finalresult = result.split("/-/");
        for (int i = 0; i < finalresult.length; i++) {
            scanresult.setText(scanresult.getText().toString() + finalresult[i] + "\n\n");
        }
    }
}
