package com.welrovan.ios.iphonex.async;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.utils.AppInterface;
import com.welrovan.ios.iphonex.utils.Utils;

import java.util.List;

/**
 * Fills each AppInfo.category that is still empty from the category the system reports for the
 * package (titles exist from API 26), off the main thread, then calls back on the main thread.
 * Nothing goes over the network.
 */
public class FetchCategoryTask {
    private Activity activity;
    private List<AppInfo> arrAppList;
    private AppInterface.OnAppCategoryFetchInterface onAppCategoryFetchInterface;

    public FetchCategoryTask(Activity activity, List<AppInfo> arrAppList, AppInterface.OnAppCategoryFetchInterface onAppCategoryFetchInterface) {
        this.activity = activity;
        this.arrAppList = arrAppList;
        this.onAppCategoryFetchInterface = onAppCategoryFetchInterface;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fillCategories();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onAppCategoryFetchInterface.onAppCategoryFetch(arrAppList);
                    }
                });
            }
        }).start();
    }

    private void fillCategories() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        PackageManager pm = activity.getPackageManager();
        for (int i = 0; i < arrAppList.size(); i++) {
            AppInfo appInfo = arrAppList.get(i);
            if (appInfo != null && Utils.isEmptyVal(appInfo.category)) {
                try {
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(appInfo.pName, 0);
                    CharSequence title = ApplicationInfo.getCategoryTitle(activity, applicationInfo.category);
                    if (title != null) {
                        appInfo.category = title.toString();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // Pseudo-packages (Settings tile, ads tile) and removed apps keep no category.
                }
            }
        }
    }
}
