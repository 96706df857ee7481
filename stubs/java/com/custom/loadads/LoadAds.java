/*
 * Stand-in for the outside ad service com.custom.loadads.LoadAds: a small replacement written from
 * its callers in this app. It never has an ad, and tells the listeners so on the main thread after
 * the call returns, so the screens go on.
 */
package com.custom.loadads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class LoadAds {

    private static LoadAds instance;

    private Activity activity;
    private ShowInterstitialAdListener showInterstitialAdListener;
    private ShowNativeAdListener showNativeAdListener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public interface ShowInterstitialAdListener {
        void showInterstitialAd(Activity activity);

        void dismissInterstitialAd(Activity activity);
    }

    public interface ShowNativeAdListener {
        void showNativeAd(Activity activity);

        void dismissNativeAd(Activity activity);
    }

    public static LoadAds getInstance(Context context) {
        if (instance == null) {
            instance = new LoadAds();
        }
        // The latest calling screen is the one the interstitial listener is told about.
        if (context instanceof Activity) {
            instance.activity = (Activity) context;
        }
        return instance;
    }

    // The ids are not used, since no ad is ever requested.
    public void setAllAdsIds(String banner, String interstitial, String nativeAd, String appOpen) {
    }

    // Loading ends at once with no ad.
    public void loadInterstitialAd(Activity activity) {
    }

    public boolean isAdLoad() {
        return false;
    }

    /**
     * No interstitial is loading, so a new listener is told at once that none will show.
     */
    public void setShowInterstitialAdListener(final ShowInterstitialAdListener listener) {
        showInterstitialAdListener = listener;
        final Activity listenerActivity = activity;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.dismissInterstitialAd(listenerActivity);
            }
        });
    }

    public void showInterstitialAd(final Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (showInterstitialAdListener != null) {
                    showInterstitialAdListener.dismissInterstitialAd(activity);
                }
            }
        });
    }

    public void setShowNativeAdListener(ShowNativeAdListener listener) {
        showNativeAdListener = listener;
    }

    /**
     * The listener is read when the post runs, so one set just after this call is told too.
     */
    public void loadNativeAd(final Activity activity, FrameLayout frameLayout) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (showNativeAdListener != null) {
                    showNativeAdListener.dismissNativeAd(activity);
                }
            }
        });
    }
}
