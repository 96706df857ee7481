/*
 * Shows the privacy policy page in a WebView under a custom toolbar title. A progress dialog is
 * shown from the start of loading until the page finishes or a load error is reported. onCreate
 * creates the progress dialog and Utils before setting up the toolbar and views, because both
 * steps use them. Links clicked in the page load in the same WebView, and a page whose certificate
 * check fails is cancelled.
 */
package com.welrovan.ios.iphonex;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welrovan.ios.iphonex.custom.CustomProgressDialog;
import com.welrovan.ios.iphonex.utils.Utils;

@SuppressWarnings({"ConstantConditions", "deprecation"})
@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class PrivacyPolicyActivity extends AppCompatActivity {

    private RelativeLayout loutRoot, loutList;
    private Utils utils;
    private WebView webView;
    private CustomProgressDialog customProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        // Both objects are created before setUpCustomActionBar and init, because the toolbar asks
        // utils for its back icon and setWebView shows the dialog.
        customProgressDialog = new CustomProgressDialog(this);
        utils = new Utils();

        setUpCustomActionBar();
        FindViewById();
        init();
    }

    // Replaces the default title with the raw_actionbar view holding the localized Privacy_Policy
    // text. The up arrow uses the Utils back drawable when one is returned and keeps the default
    // indicator when it is null.
    private void setUpCustomActionBar() {
        Toolbar tool_bar;

        tool_bar = (Toolbar) findViewById(R.id.toolBar);                    //find toolbar from findviewById
        setSupportActionBar(tool_bar);                                      //set supportActionBar from toolbar
        getSupportActionBar().setDisplayShowCustomEnabled(true);            //set display enable
        getSupportActionBar().setDisplayShowTitleEnabled(false);            //set false display show title enable
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);              //set up arrow display able

        //get back drawable from utils
        Drawable mDrawable = utils.getBackDrawable(this);

        //check drawable condition
        if (mDrawable != null) {
            //set back icon
            getSupportActionBar().setHomeAsUpIndicator(mDrawable);
        }

        //inflate custom action bar layout
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.raw_actionbar, null);

        TextView txtActionBarTitle = (TextView) mCustomView.findViewById(R.id.txtActionBarTitle);   //get action bar title
        txtActionBarTitle.setText(getResources().getString(R.string.Privacy_Policy));    //set title name

        //back press view click
        tool_bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar arrow through onBackPressed, so it acts the same as the
                // system back key.
                onBackPressed();
            }
        });

        //set action bar and inflate custom view
        getSupportActionBar().setCustomView(mCustomView);
    }

    private void FindViewById() {
        loutRoot = (RelativeLayout) findViewById(R.id.loutRoot);
        loutList = (RelativeLayout) findViewById(R.id.loutList);
        webView = (WebView) findViewById(R.id.webView);
    }

    private void init() {
        // init runs after FindViewById, since both calls here use the views bound there.
        utils.getSoftButtonOverlapSolution(this, loutRoot);
        setWebView();
    }

    public void setWebView() {
        // The progress dialog is shown before the load starts and is dismissed by either callback
        // below.
        customProgressDialog.show();
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the clicked URL here and returning true keeps navigation inside this
                // WebView instead of handing links to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if(customProgressDialog != null){
                    customProgressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if(customProgressDialog != null){
                    customProgressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A page whose certificate does not check out is never shown: the load is
                // cancelled, as the dialog's cancel button did.
                handler.cancel();
            }
        });

        // The client is attached before this call, so the first load already goes through its
        // callbacks.
        webView.loadUrl("http://www.privacypolicycenter.com/view.php?v=VmkxV0hTdVdtdWRjdElybVpqV081UT09&n=iPhone-OS-Launcher");

    }

    private void showErrorSSLDialog(SslError error, final SslErrorHandler sslErrorHandler){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = "SSL Certificate error.";
        switch(error.getPrimaryError()){
            case SslError.SSL_UNTRUSTED:
                message = "The certificate authority is not trusted.";
                break;
            case SslError.SSL_EXPIRED:
                message = "The certificate has expired.";
                break;
            case SslError.SSL_IDMISMATCH:
                message = "The certificate Hostname mismatch.";
                break;
            case SslError.SSL_NOTYETVALID:
                message = "The certificate is not yet valid.";
                break;
        }
        message += " Do you want to continue anyway?";

        builder.setTitle("SSL Certificate Error");
        builder.setMessage(message);
        builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sslErrorHandler.proceed();
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sslErrorHandler.cancel();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }
}
