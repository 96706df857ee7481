/*
 * Builds the launcher's app list off the main thread, then groups it by category. A background
 * scan places the Settings and ads entries first, then adds every launchable package except this
 * app, hidden apps and any package already found as a default or system app; the system apps are
 * appended at the end. Lists are shared through static fields of Utils, so getInstalledApps fills
 * arrDefaultList, arrSystemList and arrHiddenAppsList before the checkIsNot filters read them. On
 * the main thread the result goes to the category grouping first, which reuses a saved grouping or
 * builds and saves one, and only then to the list callback.
 */
package com.welrovan.ios.iphonex.async;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.model.AppListInfoModel;
import com.welrovan.ios.iphonex.utils.AppConstants;
import com.welrovan.ios.iphonex.utils.AppEnum;
import com.welrovan.ios.iphonex.utils.AppInterface;
import com.welrovan.ios.iphonex.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each constructor sets only one of the two callbacks; the other stays null and is null-checked
 * before every use.
 */
public class GetAppListAsync extends AsyncTask<Void, Void, List<AppInfo>> {
    private static String TAG = GetAppListAsync.class.getSimpleName();
    private boolean isOreo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    private Activity activity;
    private AppInterface.OnAppListFetchInterface onAppListFetchInterface;
    private AppInterface.OnAppCategoryFetchInterface onAppCategoryFetchInterface;

    private Utils utils;

    /**
     * For callers that want only the grouped result: onAppListFetchInterface stays null, so
     * onPostExecute skips the list callback.
     */
    public GetAppListAsync(Activity mActivity, AppInterface.OnAppCategoryFetchInterface mOnAppCategoryFetchInterface) {
        activity = mActivity;
        onAppCategoryFetchInterface = mOnAppCategoryFetchInterface;
        utils = new Utils();
    }

    /**
     * For callers that want the flat list: grouping still runs and is saved, but its callback is
     * null and reports nothing.
     */
    public GetAppListAsync(Activity mActivity, AppInterface.OnAppListFetchInterface onAppListFetchInterface) {
        activity = mActivity;
        this.onAppListFetchInterface = onAppListFetchInterface;
        utils = new Utils();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<AppInfo> doInBackground(Void... voids) {
        // Any exception becomes a null result, which onPostExecute treats as nothing to report, so
        // neither callback fires.
        try {
            return getPackages();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<AppInfo> result) {
        super.onPostExecute(result);
        // Grouping runs before the list callback, so the category callback can fire first.
        if (result != null) {
            callFetchCategoryList(result);
            if (onAppListFetchInterface != null)
                onAppListFetchInterface.onAppListFetch(result);
        }
    }

    /**
     * The returned list is the same object stored in Utils.arrAppsList, so callers share it. For
     * example, 2 fixed entries, 10 scanned apps and 3 system apps give 15 entries, with the system
     * apps at indexes 12 to 14.
     */
    private ArrayList<AppInfo> getPackages() {
        Utils.arrAppsList = getInstalledApps(false);

        for (int i = 0; i < Utils.arrSystemList.size(); i++) {
            Utils.arrAppsList.add(Utils.arrSystemList.get(i));
        }

        return Utils.arrAppsList;
    }


    private AppInfo getSettingsAppModel() {
        AppInfo appInfo = new AppInfo();
        appInfo.appName = AppConstants.APP_SETTINGS_NAME;
        appInfo.pName = AppConstants.APP_SETTINGS_PACKAGE_NAME;
        appInfo.launchActivity = Utils.getAppSettingsIntent(activity);
        appInfo.defaultAppType = String.valueOf(AppEnum.DefaultAppType.APP_SETTINGS);
        return appInfo;
    }

    public AppInfo getListAdsAppInfoObject() {
        AppInfo appInfo = new AppInfo();
        appInfo.appName = AppConstants.LIST_ADS_APP_NAME1;
        appInfo.pName = AppConstants.LIST_ADS_APP_PACKAGE_NAME1;
        appInfo.defaultAppType = String.valueOf(AppEnum.DefaultAppType.ADS_APP);
        return appInfo;
    }


    //get installed app and add it to our arrayList
    private ArrayList<AppInfo> getInstalledApps(boolean getSysPackages) {
        ArrayList<AppInfo> appInfoModelArrayList = new ArrayList<>();
        // Reset before the scan (the hidden apps from their store), because the checkIsNot filters
        // below read these lists while the loop runs.
        Utils.arrDefaultList = new ArrayList<>();
        Utils.arrSystemList = new ArrayList<>();
        Utils.arrHiddenAppsList = utils.getSavedHiddenAppList(activity);

        // add settings and ads app model to app list
        appInfoModelArrayList.add(getSettingsAppModel());
        // Settings is always index 0 and the ads entry index 1, ahead of every scanned app; the
        // ads entry gets no launch intent here.
        appInfoModelArrayList.add(getListAdsAppInfoObject());

        try {
            // Call, browser, messages and camera go to arrDefaultList, which getPackages never
            // appends, so they are absent from the returned list. A null lookup simply leaves that
            // kind out.
            AppInfo callApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.CALL);
            if (callApp != null)
                Utils.arrDefaultList.add(callApp);
            AppInfo browserApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.BROWSER);
            if (browserApp != null)
                Utils.arrDefaultList.add(browserApp);
            AppInfo messagesApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.MESSAGES);
            if (messagesApp != null)
                Utils.arrDefaultList.add(messagesApp);
            AppInfo cameraApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.CAMERA);
            if (cameraApp != null)
                Utils.arrDefaultList.add(cameraApp);

            // These kinds go to arrSystemList in this order, which is the order they take at the
            // end of the list.
            AppInfo marketApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.MARKET);
            if (marketApp != null)
                Utils.arrSystemList.add(marketApp);
            AppInfo calendarApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.CALENDAR);
            if (calendarApp != null)
                Utils.arrSystemList.add(calendarApp);
            AppInfo galleryApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.GALLERY);
            if (galleryApp != null)
                Utils.arrSystemList.add(galleryApp);
            AppInfo mailApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.MAIL);
            if (mailApp != null)
                Utils.arrSystemList.add(mailApp);
            AppInfo mapsApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.MAPS);
            if (mapsApp != null)
                Utils.arrSystemList.add(mapsApp);
            AppInfo weatherApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.WEATHER);
            if (weatherApp != null)
                Utils.arrSystemList.add(weatherApp);
            AppInfo notesApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.NOTES);
            if (notesApp != null)
                Utils.arrSystemList.add(notesApp);
            AppInfo musicApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.MUSIC);
            if (musicApp != null)
                Utils.arrSystemList.add(musicApp);
            AppInfo calculatorApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.CALCULATOR);
            if (calculatorApp != null)
                Utils.arrSystemList.add(calculatorApp);
            AppInfo contactsApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.CONTACTS);
            if (contactsApp != null)
                Utils.arrSystemList.add(contactsApp);
            AppInfo fileManagerApp = Utils.getSystemApp(activity, AppEnum.DefaultAppType.FILE_MANAGER);
            if (fileManagerApp != null)
                Utils.arrSystemList.add(fileManagerApp);

            final PackageManager pm = activity.getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(0);
            for (int i = 0; i < packages.size(); i++) {
                ApplicationInfo applicationInfo = packages.get(i);
                AppInfo appInfoModel = new AppInfo();
                String packageName = applicationInfo.packageName;
                Intent appIntent = pm.getLaunchIntentForPackage(packageName);
                // A package is kept only if it has a launch intent, is not this app and is in none
                // of the three lists. For example, the package returned for the calendar lookup is
                // skipped here, so it appears once, at the end.
                if (appIntent != null
                        && !activity.getPackageName().equals(packageName)
                        && checkIsNotHiddenApp(packageName)
                        && checkIsNotDefaultApp(packageName)
                        && checkIsNotSystemApp(packageName)) {

                    // A package removed after it was listed is skipped, and the scan goes on.
                    PackageInfo packageInfo;
                    try {
                        packageInfo = pm.getPackageInfo(packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        continue;
                    }
                    appInfoModel.appName = applicationInfo.loadLabel(pm).toString();
                    appInfoModel.pName = packageName;
                    appInfoModel.launchActivity = appIntent;
                    appInfoModel.versionName = packageInfo.versionName;
                    appInfoModel.versionCode = packageInfo.versionCode;

                    // Category data exists only from API 26 on. On older devices category is left
                    // unassigned here, so all such apps share one group in fetchCategoryList.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int category = applicationInfo.category;
                        // A title that Utils.isEmptyVal rejects also leaves category unassigned.
                        if (!Utils.isEmptyVal((String) ApplicationInfo.getCategoryTitle(activity, category))) {
                            appInfoModel.category = (String) ApplicationInfo.getCategoryTitle(activity, category);
                        }
                    }
                    appInfoModelArrayList.add(appInfoModel);
                }
            }

        } catch (Exception e) {
            // A failure in any lookup or in the scan is logged, and the apps gathered so far are
            // returned, so at least the two fixed entries remain.
            e.printStackTrace();
        }
        return appInfoModelArrayList;
    }

    //check that app is not in default icon list.
    private boolean checkIsNotDefaultApp(String packageName) {
        // Every default app that was found is filtered, however many of the four there are.
        if (Utils.arrDefaultList != null && Utils.arrDefaultList.size() > 0) {
            for (int i = 0; i < Utils.arrDefaultList.size(); i++) {
                if (Utils.arrDefaultList.get(i).pName.equals(packageName)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * This uses the same linear pName match as checkIsNotDefaultApp. A null or empty list lets
     * every package through, and each entry's pName must be non-null because equals is called on
     * it.
     */
    private boolean checkIsNotSystemApp(String packageName) {
        if (Utils.arrSystemList != null && Utils.arrSystemList.size() > 0) {
            for (int i = 0; i < Utils.arrSystemList.size(); i++) {
                if (Utils.arrSystemList.get(i).pName.equals(packageName)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The list was reloaded from its saved store at the start of getInstalledApps, so hiding takes
     * effect on the next scan.
     */
    private boolean checkIsNotHiddenApp(String packageName) {
        if (Utils.arrHiddenAppsList != null && Utils.arrHiddenAppsList.size() > 0) {
            for (int i = 0; i < Utils.arrHiddenAppsList.size(); i++) {
                if (Utils.arrHiddenAppsList.get(i).pName.equals(packageName)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * An empty or null result does nothing. Otherwise a saved grouping, if it has any entries, is
     * reused as is without regrouping this result.
     */
    public void callFetchCategoryList(List<AppInfo> result) {
        if (result != null && result.size() > 0) {
            Utils.arrCategoryWiseList = utils.getCategoryAppList(activity);

            if (Utils.arrCategoryWiseList != null && Utils.arrCategoryWiseList.size() > 0) {
                if (onAppCategoryFetchInterface != null)
                    onAppCategoryFetchInterface.onAppCategoryFetch(result);
            } else {
                // This groups at once so the callback has data right away. FetchCategoryTask then
                // runs with the same list, and its callback regroups and saves again.
                fetchCategoryList(result);
                new FetchCategoryTask(activity, result, new AppInterface.OnAppCategoryFetchInterface() {
                    @Override
                    public void onAppCategoryFetch(List<AppInfo> result) {
                        fetchCategoryList(result);
                    }
                }).execute();
            }
        }
    }

    private void fetchCategoryList(List<AppInfo> result) {
        try {
            // LinkedHashMap keeps categories in first-seen order, and it accepts a null key for
            // apps whose category was never set.
            Map<String, List<AppInfo>> dynamicCategoryMap = new LinkedHashMap<String, List<AppInfo>>();
            if (result.size() > 0) {
                for (int j = 0; j < result.size(); j++) {
                    AppInfo appInfoModel = result.get(j);
                    if (appInfoModel != null) {
                        String categoryName = appInfoModel.category;
                        if (dynamicCategoryMap.containsKey(categoryName)) {
                            List<AppInfo> categoryAppList = dynamicCategoryMap.get(categoryName);
                            categoryAppList.add(appInfoModel);
                            dynamicCategoryMap.put(categoryName, categoryAppList);
                        } else {
                            List<AppInfo> categoryAppList = new ArrayList<>();
                            categoryAppList.add(appInfoModel);
                            dynamicCategoryMap.put(categoryName, categoryAppList);
                        }
                    }
                }

                // The static list is replaced only after the map is complete, so a failure while
                // mapping leaves the previous grouping in place.
                Utils.arrCategoryWiseList = new ArrayList<>();
                for (Map.Entry<String, List<AppInfo>> entry : dynamicCategoryMap.entrySet()) {
                    List<AppInfo> categoryAppList = entry.getValue();
                    AppListInfoModel appListInfoModel = new AppListInfoModel();
                    // A key that isEmptyVal treats as empty, such as an unset category, is
                    // labelled with the Others string.
                    if (!Utils.isEmptyVal(entry.getKey())) {
                        appListInfoModel.strCategoryName = entry.getKey();
                    } else {
                        appListInfoModel.strCategoryName = activity.getResources().getString(R.string.Others);

                    }
                    appListInfoModel.arrAppInfoList = categoryAppList;
                    Utils.arrCategoryWiseList.add(appListInfoModel);

                    // The size is 1 only right after the first add, so exactly one ads entry goes
                    // directly after the first category. For example, categories Game, Social,
                    // Game become [Game (2 apps), ads, Social (1 app)].
                    if (Utils.arrCategoryWiseList.size() == 1) {
                        // add Ads layout after the first category item
                        Utils.arrCategoryWiseList.add(utils.getAdsListInfoObject());
                    }
                }

                // The grouping is saved so the next callFetchCategoryList can reuse it. Any
                // exception before this point is logged and the callback does not fire.
                utils.saveCategoryAppList(activity, Utils.arrCategoryWiseList);
                if (onAppCategoryFetchInterface != null)
                    onAppCategoryFetchInterface.onAppCategoryFetch(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
