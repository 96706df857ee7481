/*
 * Passes package broadcasts to an AppsLoader by calling its onContentChanged, so the loader
 * reloads now if started or on its next start. It registers itself with the loader's context on
 * construction.
 */
package com.welrovan.ios.iphonex.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class PackageIntentReceiver extends BroadcastReceiver {
    final AppsLoader mLoader;

    public PackageIntentReceiver(AppsLoader loader) {
        mLoader = loader;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package add, remove and change broadcasts carry a package: data URI, so without this
        // scheme the filter would not match them.
        filter.addDataScheme("package");
        mLoader.getContext().registerReceiver(this, filter);

        // External-storage app broadcasts carry no data URI, so they need a separate filter with
        // no scheme.
        IntentFilter sdFilter = new IntentFilter();
        sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        mLoader.getContext().registerReceiver(this, sdFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Tell the loader about the change.
        mLoader.onContentChanged();
    }
}
