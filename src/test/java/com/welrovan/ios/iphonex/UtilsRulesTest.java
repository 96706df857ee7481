/*
 * Checks the Utils rules that the app-list jobs rely on: page slices, the App Library grouping and
 * its saved copy, the saved hidden list, and small helpers. Each test starts from an empty static
 * category list and 24 apps per page, set in setUp. group() runs GetAppListAsync and pumps the
 * main looper until the expected number of callbacks arrive, then reads the static list the job
 * filled. The other tests call Utils directly against a plain activity.
 */
package com.welrovan.ios.iphonex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.welrovan.ios.iphonex.async.GetAppListAsync;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.model.AppListInfoModel;
import com.welrovan.ios.iphonex.utils.AppConstants;
import com.welrovan.ios.iphonex.utils.AppEnum;
import com.welrovan.ios.iphonex.utils.AppInterface;
import com.welrovan.ios.iphonex.utils.PreferManager;
import com.welrovan.ios.iphonex.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The rules the app-list jobs rest on: page slicing, the App Library grouping, the saved lists, the helpers. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {
    /**
     * A bare activity used as the Context for preferences, resources and toasts.
     */
    private Activity activity;
    private final Utils utils = new Utils();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both statics persist between tests, so they are reset to a known state.
        Utils.arrCategoryWiseList = new ArrayList<>();
        Utils.appPerPageCount = 24;
    }

    /**
     * With 50 apps and 24 per page, page 0 holds apps 0–23, page 1 holds 24–47 and page 2 holds
     * 48–49.
     */
    @Test
    public void pagesAreArrayListSlicesOfAppPerPageCount() {
        List<AppInfo> apps = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            apps.add(app("App " + i, ""));
        }
        List<AppInfo> first = Utils.getAppListFromPos(apps, 0);
        // The page is returned as an ArrayList, not as a view of the input list.
        assertTrue(first instanceof ArrayList);
        assertEquals(apps.subList(0, 24), first);
        assertEquals(apps.subList(24, 48), Utils.getAppListFromPos(apps, 1));
        assertEquals(apps.subList(48, 50), Utils.getAppListFromPos(apps, 2));
        // Slicing works the same on a sublist.
        assertEquals(apps.subList(24, 48), Utils.getAppListFromPos(apps.subList(0, 48), 1));
    }

    /**
     * Apps with no category go to Others, which comes first because Settings is seen first. The
     * more-apps group is inserted second, and then Social and Games follow in the order first
     * seen.
     */
    @Test
    public void groupsInFirstSeenOrderWithOthersAndMoreAppsSecondThenKeepsTheSavedGrouping() throws Exception {
        AppInfo settings = app("Settings", "");
        AppInfo chat = app("Chat", "Social");
        AppInfo notes = app("Notes", "");
        AppInfo chess = app("Chess", "Games");
        AppInfo talk = app("Talk", "Social");
        List<AppListInfoModel> groups = group(Arrays.asList(settings, chat, notes, chess, talk), 2);
        assertEquals(Arrays.asList(activity.getString(R.string.Others), AppConstants.CUSTOM_ADS_CATEGORY, "Social", "Games"),
                titles(groups));
        assertEquals(Arrays.asList(settings, notes), groups.get(0).arrAppInfoList);
        // The more-apps group holds four entries.
        assertEquals(4, groups.get(1).arrAppInfoList.size());
        assertEquals(Arrays.asList(chat, talk), groups.get(2).arrAppInfoList);
        // The fresh grouping is also saved, and reading it back gives the same titles.
        assertEquals(titles(groups), titles(utils.getCategoryAppList(activity)));

        // a saved grouping is reported as it is; with none saved, one group gets the more-apps group after it
        assertEquals(titles(groups), titles(group(Arrays.asList(app("Solo", "Tools")), 1)));
        // Clearing preferences drops the saved grouping.
        activity.getSharedPreferences(Utils.SHARED_PREF, Context.MODE_PRIVATE).edit().clear().commit();
        // With nothing saved, a single app gives its own group followed by the more-apps group,
        // after two callbacks.
        assertEquals(Arrays.asList("Tools", AppConstants.CUSTOM_ADS_CATEGORY), titles(group(Arrays.asList(app("Solo", "Tools")), 2)));
    }

    @Test
    public void savedListsRoundTripEveryFieldIncludingTheLaunchIntent() {
        // Nothing is saved yet, so both readers return empty lists.
        assertTrue(utils.getCategoryAppList(activity).isEmpty());
        assertTrue(utils.getSavedHiddenAppList(activity).isEmpty());
        AppInfo mail = app("Mail", "Productivity");
        mail.defaultAppType = String.valueOf(AppEnum.DefaultAppType.MAIL);
        // The launch intent carries an action, a category, a component and a flag, and all of them
        // must survive storage.
        mail.launchActivity = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(mail.pName, mail.pName + ".MainActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<AppInfo> apps = Arrays.asList(mail, app("More Apps", ""));
        AppListInfoModel group = new AppListInfoModel();
        group.strCategoryName = "Others";
        group.arrAppInfoList = apps;
        utils.saveCategoryAppList(activity, Arrays.asList(group));
        utils.saveHiddenAppList(activity, apps);
        List<AppListInfoModel> groups = utils.getCategoryAppList(activity);
        assertEquals("Others", groups.get(0).strCategoryName);
        for (List<AppInfo> saved : Arrays.asList(groups.get(0).arrAppInfoList, utils.getSavedHiddenAppList(activity))) {
            assertEquals(apps.toString(), saved.toString());
            // toUri(0) compares every part of the intent in one string.
            assertEquals(mail.launchActivity.toUri(0), saved.get(0).launchActivity.toUri(0));
            // An entry saved with no launch intent comes back with null, not with an empty intent.
            assertNull(saved.get(1).launchActivity);
            saved.remove(0); // the screens remove entries from the lists they get
        }
    }

    @Test
    public void helpersDoWhatTheirCallersExpect() {
        // Whitespace-only text counts as empty, just like null or "".
        assertTrue(Utils.isEmptyVal(null) && Utils.isEmptyVal("") && Utils.isEmptyVal("  "));
        assertFalse(Utils.isEmptyVal("a"));
        assertTrue(Utils.WEB_URL.matcher("https://example.com/path?q=1").matches());
        assertTrue(Utils.WEB_URL.matcher("www.example.com").matches());
        assertFalse(Utils.WEB_URL.matcher("hello world").matches());
        // The three request codes must differ, or a result could reach the wrong handler.
        assertEquals(3, new HashSet<>(Arrays.asList(AppConstants.SETTINGS_PAGE_REQUEST_CODE,
                Utils.CODE_WRITE_SETTINGS_PERMISSION, Utils.REQUEST_NOTIFICATION_PERMISSION)).size());

        assertFalse(Utils.getBooleanPreferences(activity, Utils.PREF_IS_RATED, false));
        // The rate dialog library writes into the same preferences file that the app reads.
        com.custom.rateusdialog.utils.Utils.setBooleanPreferences(activity, Utils.SHARED_PREF, Utils.PREF_IS_RATED, true);
        assertTrue(Utils.getBooleanPreferences(activity, Utils.PREF_IS_RATED, false));
        // The wallpaper flag is stored under the key IS_DEFAULT_WALLPAPER_SET.
        new PreferManager(activity).setDefaultWallpaper(true);
        assertTrue(Utils.getBooleanPreferences(activity, "IS_DEFAULT_WALLPAPER_SET", false));
        Utils.customToast(activity, "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        Device.installApp("com.example.mail", "Mail");
        // The installed app's icon comes back as an opaque ColorDrawable whose colour is the
        // label's hashCode.
        assertEquals(0xFF000000 | "Mail".hashCode(), ((ColorDrawable) Utils.getAppDrawable(activity, app("Mail", ""))).getColor());
        // The settings entry and ads entries use bundled images, and an unknown package falls back
        // to ads_app_1.
        assertSameImage(R.drawable.ic_app_settings, Utils.getAppDrawable(activity, entry(AppConstants.APP_SETTINGS_PACKAGE_NAME)));
        assertSameImage(R.drawable.ads_app_2, Utils.getAdsAppDrawable(activity, entry(AppConstants.ADS_APP_PACKAGE_NAME2)));
        assertSameImage(R.drawable.ads_app_1, Utils.getAppDrawable(activity, entry("com.example.gone")));
    }

    /**
     * Counts the callbacks and returns the static list that the job filled.
     */
    private List<AppListInfoModel> group(List<AppInfo> apps, int callbacks) throws InterruptedException {
        final int[] calls = {0};
        new GetAppListAsync(activity, (AppInterface.OnAppCategoryFetchInterface) list -> calls[0]++).callFetchCategoryList(new ArrayList<>(apps));
        // a fresh grouping reports at once and again when FetchCategoryTask is back; a saved one once
        for (int i = 0; i < 200 && calls[0] < callbacks; i++) {
            // Sleeps 10 ms and then idles, so results posted from the background thread get
            // delivered; the loop gives up after 200 rounds.
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(callbacks, calls[0]);
        return Utils.arrCategoryWiseList;
    }

    /**
     * Drawables made from the same resource share a constant state.
     */
    private void assertSameImage(int resId, Drawable drawable) {
        assertEquals(ContextCompat.getDrawable(activity, resId).getConstantState(), drawable.getConstantState());
    }

    private static List<String> titles(List<AppListInfoModel> groups) {
        List<String> titles = new ArrayList<>();
        for (AppListInfoModel group : groups) {
            titles.add(group.strCategoryName);
        }
        return titles;
    }

    private static AppInfo entry(String packageName) {
        AppInfo appInfo = new AppInfo();
        appInfo.pName = packageName;
        return appInfo;
    }

    private static AppInfo app(String name, String category) {
        AppInfo appInfo = new AppInfo();
        appInfo.appName = name;
        // The package comes from the name, lowercased with spaces turned into dots, so "More Apps"
        // becomes com.example.more.apps.
        appInfo.pName = "com.example." + name.toLowerCase().replace(' ', '.');
        appInfo.category = category;
        return appInfo;
    }
}
