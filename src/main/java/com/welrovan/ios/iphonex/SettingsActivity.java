/*
 * Hosts either the settings list or the hidden-apps list in one screen, chosen by a navigation
 * type read from the launching intent, and sets up the toolbar's back arrow from a second intent
 * extra. onCreate must run initIntentParams before initNavigation and init, because both read the
 * fields it fills; without those extras the defaults SETTINGS_HOME and NAV_BACK apply. One second
 * after start, if a network is available, it opens a progress dialog and shows an interstitial ad.
 * Back presses either need a second press within two seconds or, until the user has rated the app,
 * open a rate-us dialog instead of leaving.
 */
package com.welrovan.ios.iphonex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.custom.loadads.LoadAds;
import com.custom.rateusdialog.RateUsDialog;
import com.custom.rateusdialog.utils.LibraryInterface;
import com.welrovan.ios.iphonex.custom.CustomProgressDialog;
import com.welrovan.ios.iphonex.fragment.HiddenAppsListFragment;
import com.welrovan.ios.iphonex.fragment.SettingsListFragment;
import com.welrovan.ios.iphonex.utils.AppConstants;
import com.welrovan.ios.iphonex.utils.AppEnum;
import com.welrovan.ios.iphonex.utils.Utils;

public class SettingsActivity extends AppCompatActivity {

    private static String TAG = "SettingsActivity";
    /**
     * Default used when the intent has no NAVIGATION_TYPE extra; a null value under that key stays
     * null, and goToFragment then adds no fragment.
     */
    private AppEnum.NavigationType navigationType = AppEnum.NavigationType.SETTINGS_HOME;
    /**
     * Default NAV_BACK, so without the extra the toolbar shows a back arrow; a null value skips
     * all button setup in initNavigation.
     */
    private AppEnum.NavigationBtnType navigationBtnType = AppEnum.NavigationBtnType.NAV_BACK;
    private Utils utils;

    private RelativeLayout loutRoot, loutList;
    private Toolbar toolBar;
    /**
     * Holds only the most recently created dialog; showProgressDialog replaces it each time, so
     * dismissProgressDialog reaches just the latest one.
     */
    ProgressDialog progress;
    // Runs the ad and back-press timers, so onDestroy can drop the ones still pending.
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        utils = new Utils();
        initIntentParams();
        FindViewById();
        initNavigation();
        init();
    }

    private void initIntentParams() {
        // Any failure while reading the extras, such as a ClassCastException from a value of
        // another type, is printed and leaves the defaults in place.
        try {
            if (getIntent() != null) {
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey(AppConstants.NAVIGATION_TYPE)) {
                        navigationType = (AppEnum.NavigationType) getIntent().getExtras().getSerializable(AppConstants.NAVIGATION_TYPE);
                    }
                    if (getIntent().getExtras().containsKey(AppConstants.NAVIGATION_BTN_TYPE)) {
                        navigationBtnType = (AppEnum.NavigationBtnType) getIntent().getExtras().getSerializable(AppConstants.NAVIGATION_BTN_TYPE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void FindViewById() {
        loutRoot = (RelativeLayout) findViewById(R.id.loutRoot);
        loutList = (RelativeLayout) findViewById(R.id.loutList);
    }

    private void initNavigation() {
        toolBar = (Toolbar) findViewById(R.id.toolBar);
        // The toolbar must be installed as the action bar before getSupportActionBar is used
        // below, otherwise that call returns null.
        setSupportActionBar(toolBar);
        if (navigationBtnType != null) {
            switch (navigationBtnType) {
                // NAV_BLANK hides both the title and the up arrow, leaving only custom content in
                // the bar.
                case NAV_BLANK:
                    getSupportActionBar().setDisplayShowCustomEnabled(true);
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    break;
                case NAV_BACK:
                    getSupportActionBar().setDisplayShowCustomEnabled(true);
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    Drawable backDrawable = utils.getBackDrawable(SettingsActivity.this);
                    // When Utils returns no drawable, the platform's default up indicator stays.
                    if (backDrawable != null) {
                        getSupportActionBar().setHomeAsUpIndicator(backDrawable);
                    }
                    // Routes the toolbar arrow through onBackPressed, so it follows the same
                    // press-twice or rate-us rule as the hardware back key.
                    toolBar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });
                    break;
            }
        }
    }

    private void init() {
        utils.getSoftButtonOverlapSolution(SettingsActivity.this, loutRoot);
        loadInterstitialAds();
        // The fragment is added after the delayed ad task is scheduled; the ad itself only appears
        // a second or more later.
        goToFragment(navigationType);
    }

    private void loadInterstitialAds() {
        // Waits one second, then checks connectivity at that moment; with no network, nothing is
        // shown and no dialog opens.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Utils.isNetworkAvailable(SettingsActivity.this)) {
                    showInterstitialAds();
                }
            }
        }, 1000);
    }

    public void showInterstitialAds() {
        try {
            showProgressDialog();
            // If an interstitial is already loaded, it is shown after one more second; otherwise a
            // listener is registered so LoadAds can show or dismiss it when loading ends, closing
            // the progress dialog either way.
            if (LoadAds.getInstance(SettingsActivity.this).isAdLoad()) {
                handler.postDelayed(() -> {
                    LoadAds.getInstance(SettingsActivity.this).showInterstitialAd(SettingsActivity.this);
                    dismissProgressDialog();
                }, 1000);
            } else {
                LoadAds.getInstance(SettingsActivity.this).setShowInterstitialAdListener(new LoadAds.ShowInterstitialAdListener() {
                    @Override
                    public void showInterstitialAd(Activity activity) {
                        dismissProgressDialog();
                        LoadAds.getInstance(SettingsActivity.this).showInterstitialAd(SettingsActivity.this);
                    }

                    @Override
                    public void dismissInterstitialAd(Activity activity) {
                        dismissProgressDialog();
                    }
                });
            }
            // Closes the progress dialog three seconds after it opened, whichever path ran above,
            // so it does not stay up when the ad never arrives.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            }, 3000);


        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }


    public void showProgressDialog() {
        progress = new ProgressDialog(SettingsActivity.this);
        progress.setMessage("Ad Showing....");
        // Cancelable, so the user can close it with back before any timer fires.
        progress.setCancelable(true);
        progress.setIndeterminate(true);
        progress.show();
    }

    private void dismissProgressDialog() {
        // Null until the first showProgressDialog call, so a dismissal before any ad attempt does
        // nothing.
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending ad, dialog and back-press task on the shared handler, so none of
        // them runs against the destroyed activity.
        handler.removeCallbacksAndMessages(null);
        dismissProgressDialog();
    }

    /**
     * Only SETTINGS_HOME and HIDDEN_LIST map to a fragment; any other type, or null, leaves
     * frameLayout empty.
     */
    private void goToFragment(AppEnum.NavigationType navigationType) {
        if (navigationType != null) {
            Fragment fragment = null;
            switch (navigationType) {
                case SETTINGS_HOME:
                    fragment = new SettingsListFragment();
                    break;
                case HIDDEN_LIST:
                    fragment = new HiddenAppsListFragment();
                    break;
            }
            if (fragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // Uses replace rather than add, so a later call swaps out the current fragment
                // instead of stacking another on top of it.
                fragmentTransaction.replace(R.id.frameLayout, fragment);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Set by the first back press once the user has rated; cleared by the delayed task two seconds
     * later.
     */
    boolean doubleBackToExitPressedOnce = false;


    @Override
    public void onBackPressed() {
        // Users whose rated flag is true (it defaults to false) get the press-twice-to-exit rule;
        // the others see the rate-us dialog and remain on this screen.
        if (Utils.getBooleanPreferences(SettingsActivity.this, Utils.PREF_IS_RATED, false)) {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            // Example: a press at 0 s shows the toast; a second press at 1.5 s exits; a second
            // press at 2.5 s only shows the toast again, because the flag was reset at 2 s.
            this.doubleBackToExitPressedOnce = true;
            Utils.customToast(SettingsActivity.this, getResources().getString(R.string.Msg_Back_Exit));

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } else {
            // Shown and hidden by the rate-us library through the listener below.
            final CustomProgressDialog customProgressDialog = new CustomProgressDialog(SettingsActivity.this);
            RateUsDialog rateUsDialog = new RateUsDialog(SettingsActivity.this);
            rateUsDialog.showDialog(getResources().getString(R.string.app_name),"com.welrovan.ios.iphonex",getResources().getString(R.string.encryption_key),getResources().getColor(R.color.c_111C49), Utils.isActiveLivePackageName);
            // Gives the dialog the same preference file and key that the check at the top of this
            // method reads.
            rateUsDialog.setSharedPref(Utils.SHARED_PREF, Utils.PREF_IS_RATED);
            rateUsDialog.setDialogListener(new LibraryInterface.OnFetchingFeedbackUrl() {
                @Override
                public void showDialog() {
                    customProgressDialog.show();
                }

                @Override
                public void dismissDialog() {
                    customProgressDialog.dismiss();
                }
            });
        }
    }
}
