/*
 * Shows a scan result that another screen hands over through static fields set by SetImgPath
 * before this activity starts. Init puts mDataValue into the text view. When URLUtil accepts the
 * value as a URL, Init colours it as a link and opens it at once, and tapping the text opens it
 * again. The search, copy and share buttons act on the same static value.
 */
package com.welrovan.ios.iphonex.qrcodescanner;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.utils.Utils;

public class ActivityQrscanresult extends AppCompatActivity implements View.OnClickListener {
    TextView scan_resulttext, scan_resulttexts;
    ImageView scanimg;
    ImageView btn_back;
    LinearLayout lin_copy, lin_search, lin_shares;


    /**
     * Static, so the values are shared by every instance of this screen, and a later SetImgPath
     * call replaces them.
     */
    public static String mImagePath;
    public static String mDataValue;

    public static void SetImgPath(String imgPath, String resultValue) {
        mImagePath = imgPath;
        mDataValue = resultValue;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscanresult);

        Init();
    }


    public void Init() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        scan_resulttext = (TextView) findViewById(R.id.scan_resulttext);
        scanimg = (ImageView) findViewById(R.id.scanimg);
        // The string concatenation shows "null" instead of throwing when mDataValue is null.
        scan_resulttext.setText("" + mDataValue);
        lin_search = (LinearLayout) findViewById(R.id.lin_search);
        lin_copy = (LinearLayout) findViewById(R.id.lin_copy);
        lin_shares = (LinearLayout) findViewById(R.id.lin_shares);

        btn_back.setOnClickListener(this);
        lin_search.setOnClickListener(this);
        lin_copy.setOnClickListener(this);
        lin_shares.setOnClickListener(this);
        scan_resulttext.setOnClickListener(this);

        if (URLUtil.isValidUrl(mDataValue)) {
            scan_resulttext.setTextColor(getResources().getColor(R.color.colorPrimary));
            String url = "";
            if (Utils.WEB_URL.matcher(mDataValue).matches()) {
                url = mDataValue;
            } else {
                // A scheme-qualified string that WEB_URL rejects is searched for instead of
                // opened.
                url = "https://www.google.com/search?q=" + mDataValue;
            }

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            scan_resulttext.setTextColor(getResources().getColor(R.color.black));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();

                break;
            case R.id.scan_resulttext:
                // Uses the same rule as Init, so tapping the text repeats what happened on
                // creation, and does nothing for non-URL text.
                if (URLUtil.isValidUrl(mDataValue)) {
                    String url = "";
                    if (Utils.WEB_URL.matcher(mDataValue).matches()) {
                        url = mDataValue;
                    } else {
                        url = "https://www.google.com/search?q=" + mDataValue;
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                break;
            case R.id.lin_search:
                // mDataValue is null when SetImgPath was never called, e.g. after process death.
                if (mDataValue == null) {
                    Utils.customToast(this, getResources().getString(R.string.Msg_no_txt_to_search_found));
                    break;
                }
                String url = "";
                if (Utils.WEB_URL.matcher(mDataValue).matches()) {
                    url = mDataValue.contains("://") ? mDataValue : "http://" + mDataValue;
                } else {
                    url = "https://www.google.com/search?q=" + Uri.encode(mDataValue);
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                break;
            case R.id.lin_copy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is empty, and only the text matters to the paste target.
                ClipData clip = ClipData.newPlainText("", mDataValue);
                clipboard.setPrimaryClip(clip);
                Utils.customToast(this, "Copied to clipboard");

                break;
            case R.id.lin_shares:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, mDataValue);
                // The chooser lets the user pick the target app each time.
                startActivity(Intent.createChooser(sharingIntent, "Share "));
                break;
        }
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
}
