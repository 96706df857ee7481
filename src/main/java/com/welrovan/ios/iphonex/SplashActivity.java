/*
 * Launch screen that registers the ad unit IDs with LoadAds, starts loading an interstitial,
 * copies saved panel and clock settings into static Utils flags, and loads the installed app list
 * in the background. When that load reports back, it waits one more second, then opens
 * MainActivity if a default wallpaper was saved or WallpaperActivity otherwise, and finishes
 * itself so that back does not return here.
 */
package com.welrovan.ios.iphonex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.custom.loadads.LoadAds;
import com.welrovan.ios.iphonex.async.GetAppListAsync;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.utils.AppInterface;
import com.welrovan.ios.iphonex.utils.PreferManager;
import com.welrovan.ios.iphonex.utils.Utils;

import java.util.List;

public class SplashActivity extends AppCompatActivity {
    private static String TAG = "SplashActivity";
    private ImageView imgLogo;
    private PreferManager preference;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        preference = new PreferManager(SplashActivity.this);
        // The IDs are set before loadInterstitialAd is called; SettingsActivity later asks this
        // same instance whether the ad has loaded.
        LoadAds.getInstance(SplashActivity.this).setAllAdsIds(
                getResources().getString(R.string.Adaptive_Banner_Ad_1),
                getResources().getString(R.string.Interstitial_Ad_1),
                getResources().getString(R.string.NativeAds_1),
                getResources().getString(R.string.AppOpenAds_1)
        );
        LoadAds.getInstance(SplashActivity.this).loadInterstitialAd(SplashActivity.this);
        FindViewByID();
        init();
    }

    private void FindViewByID() {
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
    }

    private void init() {
        getDefaultValues();
        // Empties the shared static list on each launch, so counts from an earlier run do not
        // carry over.
        Utils.arrNotificationMainCountList.clear();
        Glide.with(SplashActivity.this).load(R.drawable.app_icon).into(imgLogo);
        // The list loads in the background while the logo shows. Navigation starts only from the
        // callback, not from a returned value.
        new GetAppListAsync(SplashActivity.this, new AppInterface.OnAppListFetchInterface() {
            @Override
            public void onAppListFetch(List<AppInfo> list) {
                openNextScreen();
            }
        }).execute();
    }

    /**
     * Copied into static fields before the next screen starts, so other code can read them without
     * a PreferManager.
     */
    private void getDefaultValues() {
        Utils.isNotificationPanelEnabled = preference.isNotificationPanelEnabled();
        Utils.isControlCenterEnabled = preference.isControlCenterPanelEnabled();
        Utils.is12HTimeFormat = preference.is12HTimeFormat();
        Utils.isBatteryPercentShow = preference.isShowBatteryPer();
    }

    private void openNextScreen() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // WallpaperActivity sets this flag only when its checkbox is ticked, so launches
                // before that go through the wallpaper screen.
                if (preference.isDefaultWallpaperSet()) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                } else {
                    startActivity(new Intent(SplashActivity.this, WallpaperActivity.class));
                }
                finish();
            }
        }, 1000);
    }
}
