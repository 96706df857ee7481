/*
 * Static helpers for the rate-us flow: a connectivity check, opening the app's store listing, and
 * writing one boolean into a named private preferences file.
 */
package com.custom.rateusdialog.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class Utils {

    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, and that counts as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Opens the store app on the package's page, or the store web page when no store app is
     * installed.
     */
    public static void showRateUsPlayStore(Activity activity, String pkg) {
        try {
            // The market scheme needs an installed store app; without one, startActivity throws
            // ActivityNotFoundException and the web address is tried instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    public static void setBooleanPreferences(Activity activity, String fileName, String key, boolean value) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        // apply writes to disk in the background and reports no failure.
        editor.apply();
    }
}
