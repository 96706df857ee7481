/*
 * Loads the device's launchable apps on a background thread and caches the result for a
 * LoaderManager client. loadInBackground first resolves the platform's default apps through
 * Utils.getSystemApp into two static lists. It then scans installed packages, drops any that match
 * those lists, and appends the second list to the result. A PackageIntentReceiver created on first
 * start reports package changes, and onReset drops the cache and unregisters that receiver.
 * callFetchCategoryList separately groups a list by category into Utils.arrCategoryWiseList, with
 * an ad group in second place.
 */
package com.welrovan.ios.iphonex.model;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.loader.content.AsyncTaskLoader;

import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.async.FetchCategoryTask;
import com.welrovan.ios.iphonex.utils.AppConstants;
import com.welrovan.ios.iphonex.utils.AppEnum;
import com.welrovan.ios.iphonex.utils.AppInterface;
import com.welrovan.ios.iphonex.utils.Utils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppsLoader extends AsyncTaskLoader<List<AppInfo>> {

    private static final String TAG = "AppsLoader";

    private final PackageManager mPm;

    /**
     * The last result, cached so onStartLoading can hand it back at once without a new scan; null
     * means nothing has loaded yet or the loader was reset.
     */
    private List<AppInfo> mInstalledApps;
    /**
     * Registered when constructed and created at most once until onReset unregisters it and clears
     * this field, so a later start makes a new one.
     */
    private PackageIntentReceiver mPackageObserver;

    private Activity activity;

    public AppsLoader(Activity activity) {
        super(activity);
        this.activity = activity;
        mPm = activity.getPackageManager();
    }

    private Utils utils = new Utils();


    /**
     * @param data arraylist
     * @param packageName String
     * @return integer
     */
    private int findItem(final ArrayList<AppInfo> data,
                         String packageName) {
        // Linear scan that returns the first index whose package name equals packageName, or -1
        // when none does.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).pName.equals(packageName)) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public List<AppInfo> loadInBackground() {
        // getInstalledApps must run first because it rebuilds arrSystemList, which addAll then
        // reads. System apps are appended after the scanned ones. The four default apps stay out
        // of the result and live only in Utils.arrDefaultList. The static Utils.arrAppsList is
        // reassigned, so other code sees the latest scan there.
        Utils.arrAppsList = getInstalledApps(false);
        Utils.arrAppsList.addAll(Utils.arrSystemList);
        return Utils.arrAppsList;

    }

    /**
     * Called when there is new data to deliver to the client.  The
     * super class will take care of delivering it; the implementation
     * here just adds a little more logic.
     */
    @Override
    public void deliverResult(List<AppInfo> apps) {
        if (isReset()) {
            if (apps != null) {
                onReleaseResources(apps);
            }
        }
        mInstalledApps = apps;

        // Only a started loader forwards the list to the client; while stopped the list is just
        // cached, and onStartLoading delivers it later.
        if (isStarted()) {
            super.deliverResult(apps);
        }

        if (apps != null) {
            onReleaseResources(apps);
        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // Handing back the cache first lets the client show the last list while any reload below
        // runs.
        if (mInstalledApps != null) {
            deliverResult(mInstalledApps);
        }
        // Constructing the receiver also registers it, so this guard keeps a single registration
        // per loader until onReset.
        if (mPackageObserver == null) {
            mPackageObserver = new PackageIntentReceiver(this);
        }

        // takeContentChanged reports and clears the flag that onContentChanged sets while the
        // loader is stopped, so a package change during a stop triggers one rescan here.
        if (takeContentChanged() || mInstalledApps == null) {
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        // Only cancels an in-flight load; the cache and receiver stay, so a restart can reuse
        // them.
        cancelLoad();
    }

    /**
     * Handles a request to cancel a load.
     */
    @Override
    public void onCanceled(List<AppInfo> apps) {
        super.onCanceled(apps);
        onReleaseResources(apps);
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        // Stopping first cancels any running scan before the cache and receiver are dropped.
        onStopLoading();

        if (mInstalledApps != null) {
            onReleaseResources(mInstalledApps);
            mInstalledApps = null;
        }

        if (mPackageObserver != null) {
            // One unregisterReceiver call removes both filters the receiver registered in its
            // constructor.
            getContext().unregisterReceiver(mPackageObserver);
            mPackageObserver = null;
        }
    }

    /**
     * Empty hook: every release call in this class reaches it and does nothing unless a subclass
     * overrides it.
     */
    protected void onReleaseResources(List<AppInfo> apps) {
    }

    /**
     * Perform alphabetical comparison of application entry objects.
     */
    public static final Comparator<AppInfo> ALPHA_COMPARATOR = new Comparator<AppInfo>() {
        // Collator uses the default locale's rules rather than raw char codes, so for example
        // "apple" sorts before "Banana" even though 'B' has the lower code.
        private final Collator sCollator = Collator.getInstance();

        @Override
        public int compare(AppInfo object1, AppInfo object2) {
            return sCollator.compare(object1.appName, object2.appName);
        }
    };


    private ArrayList<AppInfo> getInstalledApps(boolean getSysPackages) {
        ArrayList<AppInfo> res = new ArrayList<AppInfo>();
        // Both static lists are replaced on every scan, so entries from a previous run never reach
        // the filters below.
        Utils.arrDefaultList = new ArrayList<>();
        Utils.arrSystemList = new ArrayList<>();
        try {

            // Default list order is browser, call, market, camera, and checkIsNotDefaultApp
            // filters those of the four that are found.
            AppInfo mBrowsersApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.BROWSER);
            if (mBrowsersApp != null) {
                Utils.arrDefaultList.add(mBrowsersApp);
            }
            AppInfo mDialerApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.CALL);
            if (mDialerApp != null) {
                Utils.arrDefaultList.add(mDialerApp);
            }
            AppInfo mMarketApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.MARKET);
            if (mMarketApp != null) {
                Utils.arrDefaultList.add(mMarketApp);
            }
            AppInfo mCameraApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.CAMERA);
            if (mCameraApp != null) {
                Utils.arrDefaultList.add(mCameraApp);
            }

            // From here the apps found go to arrSystemList, which loadInBackground appends to the
            // result, unlike the four default apps above.
            AppInfo mCalendarApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.CALENDAR);
            if (mCalendarApp != null) {
                Utils.arrSystemList.add(mCalendarApp);
            }

            AppInfo mGalleryApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.GALLERY);
            if (mGalleryApp != null) {
                Utils.arrSystemList.add(mGalleryApp);
            }

            AppInfo mMailApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.MAIL);
            if (mMailApp != null) {
                Utils.arrSystemList.add(mMailApp);
            }

            AppInfo mMessageApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.MESSAGES);
            if (mMessageApp != null) {
                Utils.arrSystemList.add(mMessageApp);
            }

            AppInfo mMapsApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.MAPS);
            if (mMapsApp != null) {
                Utils.arrSystemList.add(mMapsApp);
            }

            AppInfo mWeatherApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.WEATHER);
            if (mWeatherApp != null) {
                Utils.arrSystemList.add(mWeatherApp);
            }

            AppInfo mNotesApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.NOTES);
            if (mNotesApp != null) {
                Utils.arrSystemList.add(mNotesApp);
            }

            AppInfo mMusicApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.MUSIC);
            if (mMusicApp != null) {
                Utils.arrSystemList.add(mMusicApp);
            }

            AppInfo mCalculatorApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.CALCULATOR);
            if (mCalculatorApp != null) {
                Utils.arrSystemList.add(mCalculatorApp);
            }

            AppInfo mContactsApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.CONTACTS);
            if (mContactsApp != null) {
                Utils.arrSystemList.add(mContactsApp);
            }

            AppInfo mFileManagerApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.FILE_MANAGER);
            if (mFileManagerApp != null) {
                Utils.arrSystemList.add(mFileManagerApp);
            }


            PackageManager packageManager = activity.getPackageManager();

            // Flag 0 asks for every installed application with no extra metadata; whether each one
            // can be launched is decided below.
            List<ApplicationInfo> packs = packageManager.getInstalledApplications(0);

            for (int i = 0; i < packs.size(); i++) {
                ApplicationInfo p = packs.get(i);
                AppInfo newInfo = new AppInfo();
                String mAppPackageName = p.packageName;
                // A null launch Intent means the package has no launcher entry. The test below
                // skips such packages, this app itself, and any package already in the default or
                // system lists.
                Intent mAppOpenIntent = packageManager.getLaunchIntentForPackage(mAppPackageName);


                //if openeable via default launcher
                if (mAppOpenIntent != null && !activity.getPackageName().equals(mAppPackageName) && checkIsNotDefaultApp(mAppPackageName) && checkIsNotSystemApp(mAppPackageName)) {
                    PackageInfo packageInfo;
                    try {
                        // ApplicationInfo carries no version, so PackageInfo is looked up
                        // separately with no extra flags.
                        packageInfo = packageManager.getPackageInfo(mAppPackageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        // A package removed after it was listed is skipped, and the scan goes on.
                        e.printStackTrace();
                        continue;
                    }
                    newInfo.appName = p.loadLabel(packageManager).toString();
                    newInfo.pName = mAppPackageName;
                    newInfo.launchActivity = mAppOpenIntent;
                    newInfo.versionName = packageInfo.versionName;
                    newInfo.versionCode = packageInfo.versionCode;

                    // ApplicationInfo.category and getCategoryTitle exist only from API 26 (O). On
                    // older devices, or when no title comes back, category keeps its empty
                    // default.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int category = p.category;
                        if (!Utils.isEmptyVal((String) ApplicationInfo.getCategoryTitle(activity, category))) {
                            newInfo.category = (String) ApplicationInfo.getCategoryTitle(activity, category);
                        }
                    }
                    // Entries keep the order getInstalledApplications returns; nothing here sorts
                    // them, though callers can use ALPHA_COMPARATOR.
                    res.add(newInfo);
                }
            }

        } catch (Exception e) {
            // Any other failure ends the scan, but entries added so far are still returned.
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Returns false when the package matches any entry in arrDefaultList, which getInstalledApps
     * fills before the scan calls this.
     */
    private boolean checkIsNotDefaultApp(String mPackageName) {
        boolean IsNotExist = true;
        // Every default app that was found counts, however many of the four there are.
        for (int i = 0; i < Utils.arrDefaultList.size(); i++) {
            if (Utils.arrDefaultList.get(i).pName.equals(mPackageName)) {
                IsNotExist = false;
            }
        }
        return IsNotExist;
    }

    /**
     * Same test against arrSystemList, stopping at the first match.
     */
    private boolean checkIsNotSystemApp(String mPackageName) {
        boolean IsNotExist = true;
        for (int i = 0; i < Utils.arrSystemList.size(); i++) {
            if (Utils.arrSystemList.get(i).pName.equals(mPackageName)) {
                IsNotExist = false;
                break;
            }
        }
        return IsNotExist;

    }


    public void callFetchCategoryList(List<AppInfo> apps) {
        // The grouping is built once right away from the categories already on the list. It is
        // then rebuilt from whatever list FetchCategoryTask hands to its callback.
        fetchCategoryList(apps);
        FetchCategoryTask mFetchCategoryTask = new FetchCategoryTask(activity, apps, new AppInterface.OnAppCategoryFetchInterface() {
            @Override
            public void onAppCategoryFetch(List<AppInfo> app_List_Filter) {
                // This rebuild replaces the Utils.arrCategoryWiseList made by the first call.
                fetchCategoryList(app_List_Filter);
            }

        });
        mFetchCategoryTask.execute();
    }

    private void fetchCategoryList(List<AppInfo> appInfoList) {
        // LinkedHashMap keeps groups in the order each category is first seen, so the list below
        // follows the input order.
        Map<String, List<AppInfo>> map = new LinkedHashMap<>();
        // An empty input leaves Utils.arrCategoryWiseList as it was instead of clearing it.
        if (appInfoList.size() > 0) {
            for (int i = 0; i < appInfoList.size(); i++) {
                AppInfo mAppInfo = appInfoList.get(i);
                // Null entries are skipped rather than grouped.
                if (mAppInfo != null) {
                    String categoryName = mAppInfo.category;
                    if (map.containsKey(categoryName)) {
                        List<AppInfo> mAppInfoList = map.get(categoryName);
                        mAppInfoList.add(mAppInfo);
                        map.put(categoryName, mAppInfoList);
                    } else {
                        List<AppInfo> mAppInfoList = new ArrayList<>();
                        mAppInfoList.add(mAppInfo);
                        map.put(categoryName, mAppInfoList);
                    }
                }
            }
            Utils.arrCategoryWiseList = new ArrayList<AppListInfoModel>();
            for (Map.Entry<String, List<AppInfo>> entry : map.entrySet()) {
                List<AppInfo> mAppList = entry.getValue();
                AppListInfoModel mAppListInfoModel = new AppListInfoModel();
                // Apps whose category Utils.isEmptyVal treats as empty are listed under the Others
                // string resource.
                if (!Utils.isEmptyVal(entry.getKey())) {
                    mAppListInfoModel.strCategoryName = entry.getKey();
                } else {
                    mAppListInfoModel.strCategoryName = activity.getResources().getString(R.string.Others);
                }
                mAppListInfoModel.arrAppInfoList = mAppList;
                Utils.arrCategoryWiseList.add(mAppListInfoModel);
                // The ad group goes right after the first category, so it sits at index 1 whenever
                // any app is present. For example, categories Games, empty and Social in input
                // order give Games, ads, Others, Social.
                if (Utils.arrCategoryWiseList.size() == 1) {
                    Utils.arrCategoryWiseList.add(getAdsListInfoObject());//created for Ads
                }
            }
        }
    }

    /**
     * Builds a fixed group named by AppConstants.CUSTOM_ADS_CATEGORY holding four entries with
     * only name and package set; their launchActivity stays null and their category empty.
     */
    private AppListInfoModel getAdsListInfoObject() {
        AppListInfoModel mAppListInfoModel = new AppListInfoModel();
        List<AppInfo> mAppList = new ArrayList<>();
        mAppListInfoModel.strCategoryName = AppConstants.CUSTOM_ADS_CATEGORY;

        AppInfo mAppInfo1 = new AppInfo();
        mAppInfo1.appName = AppConstants.ADS_APP_NAME1;
        mAppInfo1.pName = AppConstants.ADS_APP_PACKAGE_NAME1;
        mAppList.add(mAppInfo1);

        AppInfo mAppInfo2 = new AppInfo();
        mAppInfo2.appName = AppConstants.ADS_APP_NAME2;
        mAppInfo2.pName = AppConstants.ADS_APP_PACKAGE_NAME2;
        mAppList.add(mAppInfo2);

        AppInfo mAppInfo3 = new AppInfo();
        mAppInfo3.appName = AppConstants.ADS_APP_NAME3;
        mAppInfo3.pName = AppConstants.ADS_APP_PACKAGE_NAME3;
        mAppList.add(mAppInfo3);

        AppInfo mAppInfo4 = new AppInfo();
        mAppInfo4.appName = AppConstants.ADS_APP_NAME4;
        mAppInfo4.pName = AppConstants.ADS_APP_PACKAGE_NAME4;
        mAppList.add(mAppInfo4);

        mAppListInfoModel.arrAppInfoList = mAppList;

        return mAppListInfoModel;
    }
}
