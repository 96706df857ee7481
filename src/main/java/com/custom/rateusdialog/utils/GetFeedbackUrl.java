/*
 * Callbacks for the asynchronous request that sends feedback. onStart and onFinish bracket the
 * request by showing and dismissing the listener's dialog. onSuccess decrypts the body with
 * CryptLib and checks its status field. No outcome is passed back to the caller; success, refusal
 * and failure are only logged.
 */
package com.custom.rateusdialog.utils;

import android.app.Activity;
import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Handles the feedback server's answer, which is the encrypted JSON {"status":"ok"} in the
 * CryptLib text form with the same key. The listener is told when the request starts and ends.
 */
public class GetFeedbackUrl extends TextHttpResponseHandler {

    private static String TAG = "GetFeedbackUrl";

    private Activity activity;
    private String key;
    private LibraryInterface.OnFetchingFeedbackUrl listener;

    public GetFeedbackUrl(Activity activity, String key, LibraryInterface.OnFetchingFeedbackUrl listener) {
        this.activity = activity;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        // Skipped once the activity is finishing, so no dialog is shown on a closing screen.
        if (listener != null && !activity.isFinishing()) {
            listener.showDialog();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        try {
            // trim removes surrounding whitespace before the Base64 decoding.
            String answer = new CryptLib().decryptCipherTextWithRandomIV(responseString.trim(), key);
            if ("ok".equals(new JSONObject(answer).getString("status"))) {
                Log.i(TAG, "Feedback received by the server");
            } else {
                Log.e(TAG, "Feedback refused by the server: " + answer);
            }
        } catch (Exception e) {
            // Bad Base64, a wrong key, text that is not JSON, or a missing status field all end
            // here.
            Log.e(TAG, "Unreadable feedback answer", e);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.e(TAG, "Feedback not sent, status " + statusCode, throwable);
    }

    @Override
    public void onFinish() {
        // Runs after both success and failure, so the dialog from onStart is dismissed either way.
        if (listener != null && !activity.isFinishing()) {
            listener.dismissDialog();
        }
    }
}
