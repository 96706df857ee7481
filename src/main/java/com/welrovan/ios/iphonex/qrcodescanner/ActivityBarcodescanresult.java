/*
 * Shows one decoded value with copy, share and search actions. The value and an image path arrive
 * through static fields that a caller sets with SetImgPath just before starting this activity.
 * Init reads them once when the screen is created, loads the path into the image view with Glide,
 * and colors the text by whether URLUtil accepts it as a URL. The click handler then works on
 * mDataValue directly: it opens a URL or a Google search, copies to the clipboard, or sends the
 * value through a share chooser.
 */
package com.welrovan.ios.iphonex.qrcodescanner;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.utils.Utils;

public class ActivityBarcodescanresult extends AppCompatActivity implements View.OnClickListener {

    ImageView btn_back, scanimg;
    TextView scan_resulttext;
    /**
     * These are static, so they hold whatever SetImgPath last stored, and every result screen
     * started afterwards shows those values until SetImgPath is called again.
     */
    public static String mImagePath, mDataValue;
    LinearLayout lin_copy, lin_search, lin_shares;

    /**
     * Both scanners call this with an empty image path and the decoded text before they start this
     * activity.
     */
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
        btn_back = findViewById(R.id.btn_back);
        scan_resulttext = findViewById(R.id.scan_resulttext);
        scanimg = findViewById(R.id.scanimg);
        Glide.with(this).load(mImagePath).into(scanimg);
        // Concatenating with an empty string shows a null value as the text "null".
        scan_resulttext.setText("" + mDataValue);
        lin_search = findViewById(R.id.lin_search);
        lin_copy = findViewById(R.id.lin_copy);
        lin_shares = findViewById(R.id.lin_shares);
        btn_back.setOnClickListener(this);
        lin_search.setOnClickListener(this);
        lin_copy.setOnClickListener(this);
        lin_shares.setOnClickListener(this);
        scan_resulttext.setOnClickListener(this);
        if (URLUtil.isValidUrl(mDataValue)) {
            scan_resulttext.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            scan_resulttext.setTextColor(getResources().getColor(R.color.black));
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.lin_search:
                // mDataValue is null when SetImgPath was never called, e.g. after process death.
                if (mDataValue == null) {
                    Utils.customToast(this, getResources().getString(R.string.Msg_no_txt_to_search_found));
                    break;
                }
                String url = null;
                // Values matching Utils.WEB_URL open directly (given http:// when they have no
                // scheme); anything else is URL-encoded into a
                // Google search.
                if (Utils.WEB_URL.matcher(mDataValue).matches()) {
                    url = mDataValue.contains("://") ? mDataValue : "http://" + mDataValue;
                } else {
                    url = "https://www.google.com/search?q=" + Uri.encode(mDataValue);
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                break;
            case R.id.lin_copy:
                // The clip has an empty label and carries mDataValue as plain text.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", mDataValue);
                clipboard.setPrimaryClip(clip);
                Utils.customToast(this, "Copied to clipboard");
                break;
            case R.id.lin_shares:
                // Only EXTRA_TEXT is set here, with no subject, and the chooser is titled "Share
                // ".
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, mDataValue);
                startActivity(Intent.createChooser(sendIntent, "Share "));
                break;
            // Tapping the text acts only when URLUtil accepts it as a URL. Such text opens as-is
            // if it also matches Utils.WEB_URL, and is otherwise sent to a Google search. Text
            // that URLUtil rejects is ignored.
            case R.id.scan_resulttext:
                if (URLUtil.isValidUrl(mDataValue)) {
                    String url1 = null;
                    if (Utils.WEB_URL.matcher(mDataValue).matches()) {
                        url1 = mDataValue;
                    } else {
                        url1 = "https://www.google.com/search?q=" + Uri.encode(mDataValue);
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url1)));
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
