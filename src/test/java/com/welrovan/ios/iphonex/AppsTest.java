/*
 * Robolectric tests drive the launcher's real screens: the splash, the wallpaper prompt, and the
 * home pager with its dock and App Library. They install fake packages and check what is shown,
 * what is saved and which activities start. setUp puts the Utils statics back to empty or default
 * values and installs four role apps, so each test starts from the same state. The helpers drain
 * Device's background tasks, run the main looper for a fixed time, then read row labels out of
 * RecyclerViews and saved data back through Utils.
 */
package com.welrovan.ios.iphonex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.rd.PageIndicatorView;
import com.welrovan.ios.iphonex.fragment.AppLibraryFragment;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.model.AppListInfoModel;
import com.welrovan.ios.iphonex.utils.AppConstants;
import com.welrovan.ios.iphonex.utils.PreferManager;
import com.welrovan.ios.iphonex.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The jobs of the app list, home pages, dock and App Library, driven as the app starts them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class AppsTest {
    /**
     * The application the tested activities run in, so preference and package-manager changes made
     * through it reach them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Utils.arrAppsList = new ArrayList<>();
        Utils.arrCategoryWiseList = new ArrayList<>();
        Utils.arrNotificationMainCountList.clear();
        // Restored to 24 because the page-size expectations here (24 and 8) depend on it.
        Utils.appPerPageCount = 24;
        Utils.isHiddenListSaved = Utils.isAppIconSizeChanged = false;
        // The dock's apps: getSystemApp resolves dial, web view, SMS and image capture to these
        // packages, which arrDefaultList lists in that order.
        Device.installApp("com.example.phone", "Phone", Device.role(Intent.ACTION_DIAL, null));
        Device.installApp("com.example.browser", "Browser", Device.role(Intent.ACTION_VIEW, "http"));
        Device.installApp("com.example.messages", "Messages", Device.role(Intent.ACTION_SENDTO, "smsto"));
        Device.installApp("com.example.camera", "Camera", Device.role(MediaStore.ACTION_IMAGE_CAPTURE, null));
    }

    @Test
    public void splashLoadsAppsAndOpensWallpaperOnFirstRunThenHome() {
        // Maps is saved as hidden before the first splash, so the scan must leave it out. The
        // panel setting is turned off to check that it is copied into
        // Utils.isNotificationPanelEnabled.
        Device.installApp("com.example.mail", "Mail");
        Device.installApp("com.example.maps", "Maps");
        AppInfo maps = new AppInfo();
        maps.pName = "com.example.maps";
        new Utils().saveHiddenAppList(Robolectric.buildActivity(SplashActivity.class).get(), Arrays.asList(maps));
        new PreferManager(app).setNotificationPanelEnabled(false);
        // a slow scan: the logo is up at once and the list follows
        CountDownLatch scan = Device.slowTasks();
        SplashActivity logo = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Still empty while the latch holds the scan back, which shows the splash is up before the
        // list exists.
        assertTrue(Utils.arrAppsList.isEmpty());
        // Releasing the latch lets the scan finish; idling for a second runs the main-thread work
        // due in that time.
        scan.countDown();
        Device.finishTasks();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(logo.isFinishing());
        // With no wallpaper recorded as set, the first run hands off to WallpaperActivity.
        assertEquals(WallpaperActivity.class.getName(), splash().getComponent().getClassName());
        assertFalse(Utils.isNotificationPanelEnabled);
        // the dock apps and the apps in the hidden store are not listed
        assertEquals(Arrays.asList("Settings", "More Apps", "Mail"), names(Utils.arrAppsList));
        assertEquals(Arrays.asList("Phone", "Browser", "Messages", "Camera"), names(Utils.arrDefaultList));

        // Once the wallpaper is recorded as set, a new splash goes straight to MainActivity.
        new PreferManager(app).setDefaultWallpaper(true);
        assertEquals(MainActivity.class.getName(), splash().getComponent().getClassName());
    }

    @Test
    public void getStartedSetsTheWallpaperOnlyWhenTicked() {
        // The unticked pass runs first, while nothing is set, so both false results mean something
        // before the ticked pass sets them.
        for (boolean ticked : new boolean[]{false, true}) {
            WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
            ((CheckBox) activity.findViewById(R.id.chkUseWallpaper)).setChecked(ticked);
            activity.findViewById(R.id.btnGetStarted).performClick();
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
            assertEquals(ticked, new PreferManager(app).isDefaultWallpaperSet());
            // hasResourceWallpaper tells whether the bundled image resource is the current system
            // wallpaper.
            assertEquals(ticked, WallpaperManager.getInstance(app).hasResourceWallpaper(R.drawable.iphone_wallpaper));
        }
    }

    @Test
    public void homeShowsPagesIndicatorDockAndTheLibraryLast() {
        // 30 distinct packages, com.example.app00 to app29, on top of the dock's four role apps.
        for (int i = 0; i < 30; i++) {
            Device.installApp(String.format("com.example.app%02d", i), "App " + i);
        }
        MainActivity activity = home();
        ViewPager2 pager = activity.findViewById(R.id.mainViewPager);
        PageIndicatorView dots = activity.findViewById(R.id.pageIndicatorView);
        RecyclerView dock = activity.findViewById(R.id.rvDefaultAppList);
        // 2 + 30 entries: two pages of 24 and 8, then the App Library
        assertEquals(3, pager.getAdapter().getItemCount());
        // The dots count only the two app pages, not the library; their fields are read by
        // reflection.
        assertEquals(2, (int) ReflectionHelpers.getField(dots, "count"));
        assertEquals(24, page(activity, 0).getAdapter().getItemCount());
        assertEquals(Arrays.asList("Settings", "More Apps"), shown(page(activity, 0)).subList(0, 2));
        assertEquals(Arrays.asList("Phone", "Browser", "Messages", "Camera"), shown(dock));

        pager.setCurrentItem(1, false);
        idle();
        // Page 1 holds the remaining 32 − 24 = 8 entries.
        assertEquals(8, page(activity, 1).getAdapter().getItemCount());
        assertEquals(1, (int) ReflectionHelpers.getField(dots, "selection"));
        pager.setCurrentItem(2, false);
        idle();
        // The last page is the App Library. The dots and the dock hide there and reappear on
        // returning to page 0.
        assertTrue(fragment(activity, 2) instanceof AppLibraryFragment);
        assertEquals(View.GONE, dots.getVisibility());
        assertEquals(View.GONE, dock.getVisibility());
        pager.setCurrentItem(0, false);
        idle();
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(View.VISIBLE, dock.getVisibility());
        assertEquals(0, (int) ReflectionHelpers.getField(dots, "selection"));

        // turned: the pages that the pager restores keep their apps
        activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        idle();
        assertEquals(24, page(activity, 0).getAdapter().getItemCount());
    }

    @Test
    public void tappingIconsLaunchesTheAppOrSettingsForResultOrTheStorePage() {
        Device.installApp("com.example.mail", "Mail");
        MainActivity activity = home();
        ShadowActivity shadow = shadowOf(activity);
        // Drains the for-result starts queued while home started, so the next such read is the one
        // the Settings tap makes.
        while (shadow.getNextStartedActivityForResult() != null) {
            // the permission and notification-access screens the home screen asked for
        }
        RecyclerView page = page(activity, 0);
        tap(page, "Mail");
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.MainActivity"),
                shadow.getNextStartedActivity().getComponent());
        tap(page, "Settings");
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        // The Settings tile uses SETTINGS_PAGE_REQUEST_CODE, which the request codes in Utils are
        // chosen to differ from.
        assertEquals(AppConstants.SETTINGS_PAGE_REQUEST_CODE, settings.requestCode);
        tap(page, "More Apps");
        // More Apps opens the store listing of the first listed package through a market: URI.
        assertEquals(Uri.parse("market://details?id=" + AppConstants.LIST_ADS_APP_PACKAGE_NAME1),
                shadow.getNextStartedActivity().getData());
        // Dock taps start the role app installed in setUp.
        tap(activity.findViewById(R.id.rvDefaultAppList), "Phone");
        assertEquals("com.example.phone", shadow.getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void removedPackageLeavesPageAndCategoryAndInstallReloads() {
        Device.installApp("com.example.mail", "Mail");
        Device.installApp("com.example.maps", "Maps");
        MainActivity activity = home();
        // The package is removed from the shadow package manager and the removal broadcast is then
        // sent by hand, with the package: URI.
        shadowOf(app.getPackageManager()).removePackage("com.example.mail");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.mail")));
        idle();
        assertEquals(Arrays.asList("Settings", "More Apps", "Maps"), shown(page(activity, 0)));
        assertFalse(names(Utils.arrAppsList).contains("Mail"));
        List<AppListInfoModel> saved = new Utils().getCategoryAppList(activity);
        // The saved first group drops Mail as well, so the next start does not bring it back.
        assertEquals(Arrays.asList("Settings", "More Apps", "Maps"), names(saved.get(0).arrAppInfoList));

        Device.installApp("com.example.notes", "Notes");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        idle();
        // The newly installed app is added to the end of page 0.
        assertEquals(Arrays.asList("Settings", "More Apps", "Maps", "Notes"), shown(page(activity, 0)));
        // the pages built before the install have left: uninstalling reaches only the live one
        shadowOf(app.getPackageManager()).removePackage("com.example.maps");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps")));
        idle();
        assertEquals(Arrays.asList("Settings", "More Apps", "Notes"), shown(page(activity, 0)));
        assertFalse(names(new Utils().getCategoryAppList(activity).get(0).arrAppInfoList).contains("Maps"));
    }

    @Test
    public void libraryGroupsInFirstSeenOrderWithMoreAppsSecondAndReusesTheSavedGrouping() {
        install("com.example.a.chat", "Chat", ApplicationInfo.CATEGORY_SOCIAL);
        install("com.example.b.chess", "Chess", ApplicationInfo.CATEGORY_GAME);
        install("com.example.c.go", "Go", ApplicationInfo.CATEGORY_GAME);
        Device.installApp("com.example.d.notes", "Notes");
        // The Social title comes from the platform's category label rather than a literal, so the
        // test keeps working whatever that label is.
        String social = ApplicationInfo.getCategoryTitle(app, ApplicationInfo.CATEGORY_SOCIAL).toString();
        // Expected order: Others first, which holds Settings, More Apps and uncategorized apps;
        // More Apps second; then the categories as first seen, Social from Chat and Games from
        // Chess and Go.
        List<String> groups = Arrays.asList(app.getString(R.string.Others), app.getString(R.string.More_Apps), social, "Games");
        MainActivity activity = home();
        assertEquals(groups, library(activity));
        List<AppListInfoModel> saved = new Utils().getCategoryAppList(activity);
        assertEquals(Arrays.asList("Settings", "More Apps", "Notes"), names(saved.get(0).arrAppInfoList));
        assertEquals(AppConstants.CUSTOM_ADS_CATEGORY, saved.get(1).strCategoryName);
        assertEquals(Arrays.asList("Chess", "Go"), names(saved.get(3).arrAppInfoList));
        // filterEquals compares action, data, type, component and categories but not extras,
        // showing that the saved launch intent survives its intent: URI round trip.
        assertTrue(saved.get(3).arrAppInfoList.get(0).launchActivity.filterEquals(
                app.getPackageManager().getLaunchIntentForPackage("com.example.b.chess")));

        // A later start (statics gone) takes the saved grouping as it is
        install("com.example.e.news", "News", ApplicationInfo.CATEGORY_NEWS);
        // Emptying the statics stands for a new process. News, installed after the save, gets no
        // group of its own, which shows the saved JSON is used as it is.
        Utils.arrAppsList = new ArrayList<>();
        Utils.arrCategoryWiseList = new ArrayList<>();
        assertEquals(groups, library(home()));
    }

    @Test
    public void homeTakesStatusAndNavigationBarsWallpaperAndAdsOnlyOnline() {
        MainActivity activity = home();
        View pages = activity.findViewById(R.id.loutViewPager);
        View root = activity.findViewById(R.id.loutRoot);
        // A zero height would let the padding checks pass without proving anything, so both sizes
        // are required first.
        assertTrue(dimen("status_bar_height") > 0 && dimen("navigation_bar_height") > 0);
        assertEquals(dimen("status_bar_height"), pages.getPaddingTop());
        assertEquals(dimen("navigation_bar_height"), root.getPaddingBottom());
        // no device wallpaper to read here: the bundled one
        assertEquals(app.getDrawable(R.drawable.iphone_wallpaper).getConstantState(), root.getBackground().getConstantState());
        assertTrue(adDialogShown());

        // With no active network, Utils.isNetworkAvailable is false, so the second start must not
        // show the ad loading dialog.
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Recorded dialogs and the app list are cleared so the second home() starts afresh.
        ShadowDialog.reset();
        Utils.arrAppsList = new ArrayList<>();
        home();
        assertFalse(adDialogShown());
    }

    /**
     * An ad load counts as shown when any ProgressDialog appears among the recorded dialogs.
     */
    private static boolean adDialogShown() {
        boolean shown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown |= dialog instanceof ProgressDialog;
        }
        return shown;
    }

    /**
     * Runs one splash until it hands off and returns the Intent it started.
     */
    private Intent splash() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Device.finishTasks();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * After background tasks finish, two seconds of main-looper time let the pager, pages and ad
     * start settle before checks.
     */
    private static MainActivity home() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.finishTasks();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private static void idle() {
        Device.finishTasks();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Fragment fragment(MainActivity activity, int position) {
        // ViewPager2's FragmentStateAdapter tags fragments "f" plus the item id, which with
        // default ids equals the position.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    private static RecyclerView page(MainActivity activity, int position) {
        return fragment(activity, position).getView().findViewById(R.id.rvAppList);
    }

    private static List<String> library(MainActivity activity) {
        ViewPager2 pager = activity.findViewById(R.id.mainViewPager);
        // The App Library is always the pager's last item.
        pager.setCurrentItem(pager.getAdapter().getItemCount() - 1, false);
        idle();
        RecyclerView library = fragment(activity, pager.getCurrentItem()).getView().findViewById(R.id.rvAppLibrary);
        // The more-apps group's row uses a title view of its own, which texts reaches through the
        // second id.
        return texts(library, R.id.txtCategoryName, R.id.txtAdsCategoryName);
    }

    private static List<String> shown(RecyclerView list) {
        return texts(list, R.id.txtAppName);
    }

    /** The text of the first of the ids each row has. */
    private static List<String> texts(RecyclerView list, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // getChildCount counts only rows laid out in the RecyclerView, so rows scrolled off
            // are not read.
            TextView text = list.getChildAt(i).findViewById(ids[0]);
            texts.add((text != null ? text : (TextView) list.getChildAt(i).findViewById(ids[1])).getText().toString());
        }
        return texts;
    }

    private static void tap(RecyclerView list, String name) {
        // Clicks the matching row's loutMain, then idles so the resulting start is recorded.
        list.getChildAt(shown(list).indexOf(name)).findViewById(R.id.loutMain).performClick();
        idle();
    }

    private static List<String> names(List<AppInfo> apps) {
        List<String> names = new ArrayList<>();
        for (AppInfo appInfo : apps) {
            names.add(appInfo.appName);
        }
        return names;
    }

    private void install(String packageName, String label, int category) {
        Device.installApp(packageName, label);
        // Editing the stored package info makes later ApplicationInfo lookups report the given
        // category.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(packageName).applicationInfo.category = category;
    }

    private int dimen(String name) {
        // Reads the framework's own dimen by name, the same lookup Utils uses to pad for the
        // status and navigation bars.
        return app.getResources().getDimensionPixelSize(app.getResources().getIdentifier(name, "dimen", "android"));
    }
}
