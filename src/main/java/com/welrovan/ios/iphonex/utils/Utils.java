/*
 * Holds the launcher's shared state in static fields: the app lists, the raw and per-package
 * notification lists, and flags that screens read. It also bundles helpers that screens call
 * statically or through a new Utils(). Saved data lives in one SharedPreferences file. App Library
 * groups and hidden apps are written as JSON arrays of app objects by appListToJson and read back
 * by appListFromJson, so the key names in the two must stay in step. getSystemApp resolves a role
 * to an installed launchable app and is what openDefaultApp starts. reLaunchLauncher with reset
 * drops the static lists and the saved grouping so the next MainActivity start rebuilds them.
 */
package com.welrovan.ios.iphonex.utils;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.app.role.RoleManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.custom.loadads.LoadAds;
import com.welrovan.ios.iphonex.MainActivity;
import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.SettingsActivity;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.model.AppListInfoModel;
import com.welrovan.ios.iphonex.model.AppNotificationModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Shared state of the launcher (app lists, notification lists, copies of the settings) and the
 * helpers the screens share. Members called both statically and on an instance are static.
 */
public class Utils {

    // Preferences file shared with PreferManager and the rate-us dialog
    public static final String SHARED_PREF = "LauncherPref";
    public static final String PREF_IS_RATED = "PREF_IS_RATED";
    /**
     * Holds the JSON array written by saveCategoryAppList and parsed by getCategoryAppList;
     * reLaunchLauncher removes it when resetting.
     */
    private static final String PREF_CATEGORY_APP_LIST = "PREF_CATEGORY_APP_LIST";
    /**
     * Holds the JSON array written by saveHiddenAppList and parsed by getSavedHiddenAppList.
     */
    private static final String PREF_HIDDEN_APP_LIST = "PREF_HIDDEN_APP_LIST";

    /**
     * Pattern letters as used by date formatting: at 13:05, h:mm gives 1:05 and HH:mm gives 13:05.
     */
    public static final String CLOCK_12H_FORMAT = "h:mm";
    public static final String CLOCK_24H_FORMAT = "HH:mm";

    // Request codes, different from each other and from AppConstants.SETTINGS_PAGE_REQUEST_CODE
    public static final int CODE_WRITE_SETTINGS_PERMISSION = 102;
    /**
     * Request codes tag the result that comes back in onActivityResult, so each screen opened for
     * a result here needs its own value.
     */
    public static final int REQUEST_NOTIFICATION_PERMISSION = 103;
    private static final int REQUEST_STORAGE_CAMERA_PERMISSION = 104;
    private static final int REQUEST_DEFAULT_LAUNCHER = 105;

    /**
     * The platform's ready-made web-address matcher, reachable through this class, for example
     * WEB_URL.matcher(text).matches().
     */
    public static final Pattern WEB_URL = Patterns.WEB_URL;

    /**
     * Page size used by getAppListFromPos. With 24, indexes 0–23 form page 0 and 24–47 form page
     * 1.
     */
    public static int appPerPageCount = 24;

    /**
     * Apps shown on the home pages. A reset in reLaunchLauncher empties it so the next start
     * rebuilds it.
     */
    public static ArrayList<AppInfo> arrAppsList = new ArrayList<>();
    public static List<AppInfo> arrDefaultList = new ArrayList<>();
    public static List<AppInfo> arrSystemList = new ArrayList<>();
    public static List<AppInfo> arrHiddenAppsList = new ArrayList<>();
    public static List<AppListInfoModel> arrCategoryWiseList = new ArrayList<>();
    /**
     * One entry per posted notification, so a package can appear several times;
     * loadNotificationListMap folds it into arrNotificationCountList.
     */
    public static List<AppNotificationModel> arrNotificationMainCountList = new ArrayList<>();
    /**
     * Derived from arrNotificationMainCountList, one entry per package. It is refilled in place,
     * so code holding this list object sees the new contents.
     */
    public static List<AppNotificationModel> arrNotificationCountList = new ArrayList<>();

    public static boolean isNotificationPanelEnabled = true;
    public static boolean isControlCenterEnabled = true;
    public static boolean is12HTimeFormat = true;
    public static boolean isBatteryPercentShow = true;
    public static boolean isAppIconSizeChanged = false;
    public static boolean isHiddenListSaved = false;
    public static boolean isActiveLivePackageName = true;

    public Utils() {
    }

    /**
     * Sets the device wallpaper as the view's background. isDimmed lays a translucent black layer
     * over it, and isDark makes that layer darker. Falls back to the bundled wallpaper when the
     * device one cannot be read.
     */
    public static void setBackgroundWallpaper(Activity activity, View view, boolean isDimmed, boolean isDark) {
        Drawable wallpaper = null;
        // Any failure while reading the device wallpaper is logged and handled like having no
        // wallpaper.
        try {
            wallpaper = WallpaperManager.getInstance(activity).getDrawable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Covers both a thrown exception and a null drawable from the manager.
        if (wallpaper == null) {
            wallpaper = ContextCompat.getDrawable(activity, R.drawable.iphone_wallpaper);
        }
        if (isDimmed) {
            // 0xB3 is 179/255, about 70% black; 0x66 is 102/255, 40% black.
            int alpha = isDark ? 0xB3 : 0x66;
            // LayerDrawable paints its layers in array order, so the wallpaper goes down first and
            // the black tint covers it.
            wallpaper = new LayerDrawable(new Drawable[]{wallpaper, new ColorDrawable(Color.argb(alpha, 0, 0, 0))});
        }
        view.setBackground(wallpaper);
    }

    /**
     * From API 33, images are read under READ_MEDIA_IMAGES; before that, under
     * READ_EXTERNAL_STORAGE. The method returns true only when both that permission and CAMERA are
     * held. Otherwise it asks for both and returns false, and the answer arrives later in
     * onRequestPermissionsResult tagged REQUEST_STORAGE_CAMERA_PERMISSION.
     */
    public static boolean checkIfStorageAndCameraPermissionGranted(Activity activity) {
        String storagePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, storagePermission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, storagePermission}, REQUEST_STORAGE_CAMERA_PERMISSION);
        return false;
    }

    /**
     * Before API 23 the manifest permission is enough. When access is missing and ask is true, the
     * system screen is opened on the activity for CODE_WRITE_SETTINGS_PERMISSION.
     */
    public static boolean checkForSystemSettingsWritePermissions(Activity activity, boolean ask) {
        // The SDK check comes first because || short-circuits, so Settings.System.canWrite, which
        // only exists from API 23, is never called on older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(activity)) {
            return true;
        }
        if (ask) {
            // The package: URI opens the write-settings page of this app itself rather than the
            // list of all apps.
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION);
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the currently active network counts. No active network (null) or one that is not
        // yet connected both give false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void customToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the same LauncherPref file that the save methods here write, so any key stored there,
     * such as PREF_IS_RATED, can be read through this.
     */
    public static boolean getBooleanPreferences(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    /**
     * A random number from min to max, both included.
     */
    public static int getRandomNumber(int min, int max) {
        // The + 1 makes max inclusive: (1, 6) calls nextInt(6), giving 0..5, and adding min gives
        // 1..6. min must not exceed max, or nextInt gets a bound of 0 or less and throws
        // IllegalArgumentException.
        return new Random().nextInt(max - min + 1) + min;
    }

    public static Intent getAppSettingsIntent(Activity activity) {
        return new Intent(activity, SettingsActivity.class);
    }

    /**
     * The installed app that handles the given role: the user's default when one is set, else the
     * first launchable handler. Null when no launchable app handles it.
     */
    public static AppInfo getSystemApp(Activity activity, AppEnum.DefaultAppType defaultAppType) {
        Intent intent;
        // Each role becomes an intent its handlers declare: an action with a data scheme for dial,
        // web and SMS, or ACTION_MAIN plus an app category. Types with no case, such as ADS_APP,
        // return null at once.
        switch (defaultAppType) {
            case CALL:
                intent = new Intent(Intent.ACTION_DIAL);
                break;
            case BROWSER:
                // A bare http URI is enough to match apps that handle web links.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
                break;
            case MESSAGES:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                break;
            case CAMERA:
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                break;
            case MARKET:
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MARKET);
                break;
            case CALENDAR:
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALENDAR);
                break;
            case GALLERY:
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_GALLERY);
                break;
            case MAIL:
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_EMAIL);
                break;
            case MAPS:
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MAPS);
                break;
            case WEATHER:
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_WEATHER);
                break;
            case NOTES:
                intent = new Intent(Intent.ACTION_CREATE_NOTE);
                break;
            case MUSIC:
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MUSIC);
                break;
            case CALCULATOR:
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALCULATOR);
                break;
            case CONTACTS:
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CONTACTS);
                break;
            case FILE_MANAGER:
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_FILES);
                break;
            case TIMER:
                intent = new Intent(AlarmClock.ACTION_SHOW_TIMERS);
                break;
            default:
                return null;
        }

        PackageManager pm = activity.getPackageManager();
        // With flags 0, resolveActivity returns the user's default handler. When several apps
        // qualify and none is the default, it returns the system chooser instead.
        ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
        String packageName = resolveInfo != null ? resolveInfo.activityInfo.packageName : null;
        // The chooser's package has no launcher entry, so its launch intent is null and control
        // falls through to the search below.
        Intent launchIntent = packageName != null ? pm.getLaunchIntentForPackage(packageName) : null;
        if (launchIntent == null) {
            // No default chosen: the system chooser has no launch intent, so take the first
            // handler that can be launched.
            List<ResolveInfo> handlers = pm.queryIntentActivities(intent, 0);
            // Stops at the first handler that has a launch intent, leaving packageName on that
            // handler. If none qualifies, launchIntent stays null and the method returns null.
            for (int i = 0; i < handlers.size() && launchIntent == null; i++) {
                packageName = handlers.get(i).activityInfo.packageName;
                launchIntent = pm.getLaunchIntentForPackage(packageName);
            }
        }
        if (launchIntent == null) {
            return null;
        }
        try {
            AppInfo appInfo = new AppInfo();
            appInfo.pName = packageName;
            // If the package is gone between resolving and this label lookup,
            // NameNotFoundException is thrown; that is answered with null, like having no handler.
            appInfo.appName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
            appInfo.launchActivity = launchIntent;
            return appInfo;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isEmptyVal(String value) {
        // Whitespace-only text counts as empty: "  " trims to length 0.
        return value == null || value.trim().length() == 0;
    }

    /**
     * The Settings tile gets its bundled icon; the more-apps entries and packages that are not
     * installed (any more) get a bundled placeholder.
     */
    public static Drawable getAppDrawable(Activity activity, AppInfo appInfo) {
        if (AppConstants.APP_SETTINGS_PACKAGE_NAME.equals(appInfo.pName)) {
            return ContextCompat.getDrawable(activity, R.drawable.ic_app_settings);
        }
        // defaultAppType is a String holding the enum constant's name, as stored by appListToJson,
        // so it is compared with String.valueOf of the constant.
        if (String.valueOf(AppEnum.DefaultAppType.ADS_APP).equals(appInfo.defaultAppType)) {
            return getAdsAppDrawable(activity, appInfo);
        }
        try {
            return activity.getPackageManager().getApplicationIcon(appInfo.pName);
        } catch (PackageManager.NameNotFoundException e) {
            return getAdsAppDrawable(activity, appInfo);
        }
    }

    public static Drawable getAdsAppDrawable(Activity activity, AppInfo appInfo) {
        // ads_app_1 is the default image, so package 1, and any package not matched below, gets
        // it. That includes a missing app passed on by getAppDrawable.
        int drawableId = R.drawable.ads_app_1;
        if (AppConstants.ADS_APP_PACKAGE_NAME2.equals(appInfo.pName)) {
            drawableId = R.drawable.ads_app_2;
        } else if (AppConstants.ADS_APP_PACKAGE_NAME3.equals(appInfo.pName)) {
            drawableId = R.drawable.ads_app_3;
        } else if (AppConstants.ADS_APP_PACKAGE_NAME4.equals(appInfo.pName)) {
            drawableId = R.drawable.ads_app_4;
        }
        return ContextCompat.getDrawable(activity, drawableId);
    }

    public static void showRateUsPlayStore(Activity activity) {
        // A throwaway instance is needed because launchPlayStore is an instance method; passing
        // the app's own package opens its own listing.
        new Utils().launchPlayStore(activity, activity.getPackageName());
    }

    /**
     * Page pos (0-based) of appPerPageCount apps, as a new ArrayList.
     */
    public static List<AppInfo> getAppListFromPos(List<AppInfo> arrAppList, int pos) {
        // With 24 per page and 32 apps, pos 0 gives indexes 0..24 and pos 1 gives 24..32, which is
        // 8 apps. start must not exceed the list size, or subList throws
        // IndexOutOfBoundsException. The copy into a new ArrayList keeps the page from tracking
        // later changes to the source list.
        int start = pos * appPerPageCount;
        int end = Math.min(start + appPerPageCount, arrAppList.size());
        return new ArrayList<>(arrAppList.subList(start, end));
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public void setStatusBarHeight(Activity activity, RelativeLayout layout) {
        // The platform's own dimen is looked up by name. getIdentifier returns 0 when the name is
        // absent, and then the padding is left as it was.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // Only the top padding is replaced, with the status bar's height, so content starts
            // below the bar and the other sides keep their values.
            layout.setPadding(layout.getPaddingLeft(), activity.getResources().getDimensionPixelSize(resourceId),
                    layout.getPaddingRight(), layout.getPaddingBottom());
        }
    }

    public void getSoftButtonOverlapSolution(Activity activity, RelativeLayout layout) {
        // Same lookup as setStatusBarHeight, but for the navigation bar, and its height goes into
        // the bottom padding only.
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop(),
                    layout.getPaddingRight(), activity.getResources().getDimensionPixelSize(resourceId));
        }
    }

    public boolean checkForNotificationAccessPermission(Activity activity) {
        // True when this package is among the enabled notification listeners. Otherwise the system
        // listener-access screen opens, tagged REQUEST_NOTIFICATION_PERMISSION, and false is
        // returned before the user decides.
        if (NotificationManagerCompat.getEnabledListenerPackages(activity).contains(activity.getPackageName())) {
            return true;
        }
        activity.startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), REQUEST_NOTIFICATION_PERMISSION);
        return false;
    }

    public int getRandomNumber() {
        // Inclusive on both ends: 1 to 100000.
        return getRandomNumber(1, 100000);
    }

    public boolean isMyAppLauncherDefault(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY on the HOME intent asks for the chosen home app. A result from any
        // other package, or no result at all, gives false.
        ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo != null && activity.getPackageName().equals(resolveInfo.activityInfo.packageName);
    }

    public void selectDefaultLauncher(Activity activity) {
        // From API 29 the home role is asked for through RoleManager, which reports back with
        // REQUEST_DEFAULT_LAUNCHER. Older versions, or devices without the role, get the Home
        // settings screen with no result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = activity.getSystemService(RoleManager.class);
            if (roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_HOME)) {
                activity.startActivityForResult(roleManager.createRequestRoleIntent(RoleManager.ROLE_HOME), REQUEST_DEFAULT_LAUNCHER);
                return;
            }
        }
        activity.startActivity(new Intent(Settings.ACTION_HOME_SETTINGS));
    }

    /**
     * Restarts MainActivity in a fresh task. isReset also forgets the app list and the saved App
     * Library grouping, so both are rebuilt from the installed apps.
     */
    public void reLaunchLauncher(Activity activity, boolean isReset) {
        // The saved grouping goes along with the static lists. Clearing only the lists would let
        // the next start pick the old grouping up again.
        if (isReset) {
            activity.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).edit().remove(PREF_CATEGORY_APP_LIST).apply();
            arrCategoryWiseList.clear();
            arrAppsList.clear();
        }
        Intent intent = new Intent(activity, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity of the task before MainActivity
        // starts, so no old screen remains beneath it; finish() then ends the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The theme's up icon, or null when the theme has none.
     */
    public Drawable getBackDrawable(Activity activity) {
        // The drawable is read before recycle(), because a recycled TypedArray must not be used
        // again.
        TypedArray typedArray = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
        Drawable drawable = typedArray.getDrawable(0);
        typedArray.recycle();
        return drawable;
    }

    /**
     * The saved App Library groups, as mutable lists; empty when nothing is saved.
     */
    public List<AppListInfoModel> getCategoryAppList(Activity activity) {
        List<AppListInfoModel> arrCategoryList = new ArrayList<>();
        // A null default tells "never saved" apart from a saved empty array; both yield an empty
        // list.
        String json = activity.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).getString(PREF_CATEGORY_APP_LIST, null);
        if (json == null) {
            return arrCategoryList;
        }
        // A bad entry ends the loop, and the groups parsed before it are still returned, so
        // damaged data shortens the list instead of emptying it. URISyntaxException comes from
        // rebuilding a stored launch intent.
        try {
            JSONArray categoryArray = new JSONArray(json);
            for (int i = 0; i < categoryArray.length(); i++) {
                JSONObject categoryObject = categoryArray.getJSONObject(i);
                AppListInfoModel appListInfoModel = new AppListInfoModel();
                appListInfoModel.strCategoryName = categoryObject.getString("strCategoryName");
                appListInfoModel.arrAppInfoList = appListFromJson(categoryObject.getJSONArray("arrAppInfoList"));
                arrCategoryList.add(appListInfoModel);
            }
        } catch (JSONException | URISyntaxException e) {
            e.printStackTrace();
        }
        return arrCategoryList;
    }

    public void saveCategoryAppList(Activity activity, List<AppListInfoModel> arrCategoryList) {
        try {
            JSONArray categoryArray = new JSONArray();
            for (int i = 0; i < arrCategoryList.size(); i++) {
                AppListInfoModel appListInfoModel = arrCategoryList.get(i);
                JSONObject categoryObject = new JSONObject();
                // Each group is saved as {strCategoryName, arrAppInfoList}; getCategoryAppList
                // reads back these exact keys.
                categoryObject.put("strCategoryName", appListInfoModel.strCategoryName);
                categoryObject.put("arrAppInfoList", appListToJson(appListInfoModel.arrAppInfoList));
                categoryArray.put(categoryObject);
            }
            // apply() writes to disk in the background, but later reads of the same preferences in
            // this process already see the new string.
            activity.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).edit().putString(PREF_CATEGORY_APP_LIST, categoryArray.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The more-apps group shown second in the App Library.
     */
    public AppListInfoModel getAdsListInfoObject() {
        // The group is marked by CUSTOM_ADS_CATEGORY. Its four entries carry only a name and a
        // package, and getAppDrawable maps those packages to the ads_app images.
        AppListInfoModel appListInfoModel = new AppListInfoModel();
        appListInfoModel.strCategoryName = AppConstants.CUSTOM_ADS_CATEGORY;
        appListInfoModel.arrAppInfoList = new ArrayList<>();
        appListInfoModel.arrAppInfoList.add(getAdsAppInfo(AppConstants.ADS_APP_NAME1, AppConstants.ADS_APP_PACKAGE_NAME1));
        appListInfoModel.arrAppInfoList.add(getAdsAppInfo(AppConstants.ADS_APP_NAME2, AppConstants.ADS_APP_PACKAGE_NAME2));
        appListInfoModel.arrAppInfoList.add(getAdsAppInfo(AppConstants.ADS_APP_NAME3, AppConstants.ADS_APP_PACKAGE_NAME3));
        appListInfoModel.arrAppInfoList.add(getAdsAppInfo(AppConstants.ADS_APP_NAME4, AppConstants.ADS_APP_PACKAGE_NAME4));
        return appListInfoModel;
    }

    public List<AppInfo> getMoreAppsListInfoObject() {
        // Builds a whole new group on each call and hands back just its app list.
        return getAdsListInfoObject().arrAppInfoList;
    }

    public void launchPlayStore(Activity activity, String packageName) {
        try {
            // A market: URI opens the store app. When nothing handles it,
            // ActivityNotFoundException switches to the store's web page for a browser.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public Intent getLaunchIntentFromPackage(Activity activity, String packageName) {
        // Null when the package is not installed or has no launcher activity.
        return activity.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * Opens the app that handles the given role; does nothing when there is none.
     */
    public void openDefaultApp(Activity activity, AppEnum.DefaultAppType defaultAppType) {
        // getSystemApp already returns null when no handler can be launched. The catch covers a
        // launch intent whose activity cannot be started.
        AppInfo appInfo = getSystemApp(activity, defaultAppType);
        if (appInfo != null) {
            try {
                activity.startActivity(appInfo.launchActivity);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refills arrNotificationCountList in place with one entry per package, in first-seen order:
     * the package's latest notification, with count = its number of notifications.
     */
    public void loadNotificationListMap() {
        // A LinkedHashMap keeps its first insertion order, and put on an existing key keeps that
        // key's place. Packages are therefore ordered by their first notification, while the data
        // is that of the latest one. Example: A1, B1, A2 gives [A with A2's texts and count 2, B
        // with B1's and count 1].
        Map<String, AppNotificationModel> notificationMap = new LinkedHashMap<>();
        for (int i = 0; i < arrNotificationMainCountList.size(); i++) {
            AppNotificationModel model = arrNotificationMainCountList.get(i);
            AppNotificationModel previous = notificationMap.get(model.getAppInfo().pName);
            int count = previous == null ? 1 : previous.getCount() + 1;
            // A fresh model is built each time rather than changing the source entry, so the
            // objects in arrNotificationMainCountList keep their own counts.
            notificationMap.put(model.getAppInfo().pName, new AppNotificationModel(model.getAppInfo(), model.getSbn(),
                    model.getNotificationTitle(), model.getNotificationSubTitle(), model.getNotificationPostTime(), count));
        }
        // clear() then addAll() keeps the same list object, so references to it held elsewhere
        // stay current.
        arrNotificationCountList.clear();
        arrNotificationCountList.addAll(notificationMap.values());
    }

    public void saveHiddenAppList(Activity activity, List<AppInfo> arrAppList) {
        try {
            // On a JSON error nothing is written, and the previously saved list stays.
            activity.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).edit().putString(PREF_HIDDEN_APP_LIST, appListToJson(arrAppList).toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The saved hidden apps as a mutable list; empty when nothing is saved.
     */
    public List<AppInfo> getSavedHiddenAppList(Activity activity) {
        String json = activity.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE).getString(PREF_HIDDEN_APP_LIST, null);
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            // Any parse error gives an empty list, unlike getCategoryAppList, which keeps the
            // groups read so far.
            return appListFromJson(new JSONArray(json));
        } catch (JSONException | URISyntaxException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Plain text lets any sharing app take the store web address of this package; the chooser
        // lets the user pick one each time.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.app_name)));
    }

    public void contactUs(Activity activity) {
        // ACTION_SENDTO with a bare mailto: URI matches email apps; no recipient or body is filled
        // in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.app_name)));
    }

    /**
     * The ad service reports through its listeners, asynchronously.
     */
    public void loadMediumSizedNativeAd(Activity activity, FrameLayout frameLayout) {
        LoadAds.getInstance(activity).loadNativeAd(activity, frameLayout);
    }

    private AppInfo getAdsAppInfo(String appName, String packageName) {
        // Only the name and the package are set on these entries.
        AppInfo appInfo = new AppInfo();
        appInfo.appName = appName;
        appInfo.pName = packageName;
        return appInfo;
    }

    /**
     * Stored fields: appName, pName, defaultAppType, category and the launch Intent as a URI.
     */
    private static JSONArray appListToJson(List<AppInfo> arrAppList) throws JSONException {
        JSONArray appArray = new JSONArray();
        for (int i = 0; i < arrAppList.size(); i++) {
            AppInfo appInfo = arrAppList.get(i);
            JSONObject appObject = new JSONObject();
            // put with a null value leaves the key out, and optString reads a missing key as "",
            // so a null field comes back as an empty string.
            appObject.put("appName", appInfo.appName);
            appObject.put("pName", appInfo.pName);
            appObject.put("defaultAppType", appInfo.defaultAppType);
            appObject.put("category", appInfo.category);
            // The launch intent is stored as an intent: URI string, which Intent.parseUri turns
            // back into an Intent in appListFromJson with the same flag.
            if (appInfo.launchActivity != null) {
                appObject.put("launchActivity", appInfo.launchActivity.toUri(Intent.URI_INTENT_SCHEME));
            }
            appArray.put(appObject);
        }
        return appArray;
    }

    private static List<AppInfo> appListFromJson(JSONArray appArray) throws JSONException, URISyntaxException {
        List<AppInfo> arrAppList = new ArrayList<>();
        for (int i = 0; i < appArray.length(); i++) {
            // getJSONObject throws JSONException when an element is not an object; that goes up to
            // the caller's catch.
            JSONObject appObject = appArray.getJSONObject(i);
            AppInfo appInfo = new AppInfo();
            appInfo.appName = appObject.optString("appName");
            appInfo.pName = appObject.optString("pName");
            appInfo.defaultAppType = appObject.optString("defaultAppType");
            appInfo.category = appObject.optString("category");
            // has() guards the optional key, since entries saved without an intent omit it.
            if (appObject.has("launchActivity")) {
                appInfo.launchActivity = Intent.parseUri(appObject.getString("launchActivity"), Intent.URI_INTENT_SCHEME);
            }
            arrAppList.add(appInfo);
        }
        return arrAppList;
    }
}
