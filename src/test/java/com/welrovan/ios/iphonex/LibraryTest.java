/*
 * Drives the launcher's MainActivity and its sibling activities through Robolectric against a fake
 * set of installed apps. setUp clears Utils' static app lists and installs a dialer plus six apps,
 * two of them marked as games. start, home and library open the home screen, library then moving
 * the pager to its last page. Tests tap, click or broadcast package changes, then check rows,
 * started intents, dialogs or registered receivers. The app loads on background tasks and posts
 * delayed work, so each step settles through idle; the static helpers are shared with
 * LibraryRulesTest.
 */
package com.welrovan.ios.iphonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.welrovan.ios.iphonex.custom.ClearableEditText;
import com.welrovan.ios.iphonex.custom.CustomProgressDialog;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.utils.AppConstants;
import com.welrovan.ios.iphonex.utils.AppEnum;
import com.welrovan.ios.iphonex.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The App Library, search, category pages, icon menu, dock and launcher prompt, from the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp-xhdpi")
public class LibraryTest {
    // Phone is a dock app, so it is not listed with the others
    static final List<String> ALL = Arrays.asList("Chess", "Golf", "Mail", "maps", "More Apps", "Music", "Notes", "Settings");

    @Before
    public void setUp() {
        // The app lists are static, so they are replaced before each test to keep one test's
        // loaded apps from carrying over into the next.
        Utils.arrAppsList = new ArrayList<>();
        Utils.arrCategoryWiseList = new ArrayList<>();
        // Phone alone gets a dial role. dockIconsAreSquirclesAndLaunch expects it as the dock's
        // only icon.
        Device.installApp("com.example.phone", "Phone", Device.role(Intent.ACTION_DIAL, null));
        for (String name : Arrays.asList("Mail", "maps", "Music", "Notes", "Chess", "Golf")) {
            Device.installApp("com.example." + name.toLowerCase(), name);
        }
        for (String game : Arrays.asList("chess", "golf")) {
            // The category is set on the package manager's stored info after install, so the app's
            // loader groups Chess and Golf under Games.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .getInternalMutablePackageInfo("com.example." + game).applicationInfo.category = ApplicationInfo.CATEGORY_GAME;
        }
    }

    @Test
    public void libraryTilesOpenTheirCategoryWhoseAppsLaunch() {
        MainActivity activity = library();
        RecyclerView library = activity.findViewById(R.id.rvAppLibrary);
        // The library order is fixed here: Others first, the More Apps promo tile second, Games
        // third.
        View others = library.getChildAt(0), moreApps = library.getChildAt(1), games = library.getChildAt(2);
        assertEquals("Others", text(others, R.id.txtCategoryName));
        assertEquals("More Apps", text(moreApps, R.id.txtAdsCategoryName));
        assertEquals("Games", text(games, R.id.txtCategoryName));
        // Six apps: three icons and a small grid of the next three.
        RecyclerView tile = others.findViewById(R.id.rvRawAppLibrary);
        assertEquals(4, tile.getChildCount());
        // The nested grid in the fourth cell holds the three apps past the first three icons.
        assertEquals(3, ((RecyclerView) tile.getChildAt(3).findViewById(R.id.rvRawAppLibrary)).getChildCount());
        moreApps.findViewById(R.id.imgAdsApp1).performClick();
        // The promo tile's first image opens the store page of its promoted package through a
        // market URI.
        assertEquals(Uri.parse("market://details?id=" + AppConstants.ADS_APP_PACKAGE_NAME1), shadowOf(activity).getNextStartedActivity().getData());

        View icon = ((RecyclerView) games.findViewById(R.id.rvRawAppLibrary)).getChildAt(0);
        // The tap goes to the inner grid at a point inside its first icon. Its item-touch
        // handling, not a click listener, opens the Games page inside frameSearchView.
        tap(games.findViewById(R.id.rvRawAppLibrary), icon.getLeft() + 20, icon.getTop() + 20);
        assertEquals("Games", text(activity.findViewById(R.id.frameSearchView), R.id.txtCategoryName));
        RecyclerView page = activity.findViewById(R.id.rvCategoryAppList);
        assertEquals(Arrays.asList("Chess", "Golf"), names(page));
        page.getChildAt(1).findViewById(R.id.loutMain).performClick();
        // Golf is row 1 of the page, and clicking its row starts an intent aimed at that package.
        assertEquals("com.example.golf", shadowOf(activity).getNextStartedActivity().getPackage());

        // Back from the page must hide the search frame, show the library again and leave an empty
        // fragment back stack.
        activity.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loutAppLibrary).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.frameSearchView).getVisibility());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void searchListsFiltersClearsLaunchesAndCancels() throws Exception {
        MainActivity activity = library();
        activity.findViewById(R.id.loutSearch).performClick();
        idle();
        RecyclerView list = activity.findViewById(R.id.rvFastScroll);
        assertEquals(ALL, names(list));
        // Rows are sorted ignoring case, so maps sits after Mail. Only the first row of each
        // letter group gets a header: Chess, Golf, Mail, Notes and Settings. That gives the
        // pattern true, true, true, false, false, false, true, true, matching the sections C, G,
        // M, N, S.
        assertEquals(Arrays.asList(true, true, true, false, false, false, true, true), headers(list));
        assertEquals("[C, G, M, N, S]", Arrays.toString(((SectionIndexer) list.getAdapter()).getSections()));

        ClearableEditText search = activity.findViewById(R.id.edtSearch);
        search.requestFocus();
        awaitFilter(list, () -> search.setText("ma"));
        assertEquals(Arrays.asList("Mail", "maps"), names(list));
        // A filtered list drops its letter headers, even where a row would start a group.
        assertEquals(Arrays.asList(false, false), headers(list));
        // Non-empty text shows a clear icon in the end drawable slot.
        assertNotNull(search.getCompoundDrawablesRelative()[2]);
        // Tapping 5 px from the right edge hits the clear icon. This empties the field and
        // triggers a refresh that restores all rows and headers.
        awaitFilter(list, () -> tap(search, search.getWidth() - 5, search.getHeight() / 2f));
        assertEquals("", search.getText().toString());
        assertEquals(ALL, names(list));
        assertEquals(Arrays.asList(true, true, true, false, false, false, true, true), headers(list));

        // Row 2 of ALL is Mail.
        list.getChildAt(2).findViewById(R.id.loutMain).performClick();
        assertEquals("com.example.mail", shadowOf(activity).getNextStartedActivity().getPackage());
        // Cancel leaves search for the library without leaving a back-stack entry.
        activity.findViewById(R.id.txtCancel).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loutAppLibrary).getVisibility());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void screensOpenedDirectlyShowTheLists() {
        home();
        // The library's third group: Others, More Apps, Games.
        ArrayList<AppInfo> games = new ArrayList<>(Utils.arrCategoryWiseList.get(2).arrAppInfoList);
        // The same category extras open MainActivity in VIEW_APP_CATEGORY mode and
        // ViewCategoryAppsActivity on its own. Both are expected to show the title and the two
        // games.
        Intent category = new Intent().putExtra(AppConstants.ARR_CATEGORY_NAME, "Games")
                .putParcelableArrayListExtra(AppConstants.ARR_CATEGORY_LIST, games);
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity page = start(new Intent(main).putExtras(category)
                .putExtra(AppConstants.NAVIGATION_TYPE, AppEnum.NavigationType.VIEW_APP_CATEGORY));
        assertEquals(View.VISIBLE, page.findViewById(R.id.loutFrameLayout).getVisibility());
        assertEquals("Games", text(page.getWindow().getDecorView(), R.id.txtCategoryName));
        assertEquals(Arrays.asList("Chess", "Golf"), names(page.findViewById(R.id.rvCategoryAppList)));
        // In SEARCH_APPS mode, MainActivity opens straight into the full search list.
        MainActivity search = start(new Intent(main).putExtra(AppConstants.NAVIGATION_TYPE, AppEnum.NavigationType.SEARCH_APPS));
        assertEquals(ALL, names(search.findViewById(R.id.rvFastScroll)));

        ViewCategoryAppsActivity pageActivity = Robolectric.buildActivity(ViewCategoryAppsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewCategoryAppsActivity.class).putExtras(category)).setup().get();
        idle();
        assertEquals("Games", text(pageActivity.getWindow().getDecorView(), R.id.txtCategoryName));
        assertEquals(Arrays.asList("Chess", "Golf"), names(pageActivity.findViewById(R.id.rvCategoryAppList)));
        SearchAppActivity searchActivity = Robolectric.buildActivity(SearchAppActivity.class).setup().get();
        idle();
        assertEquals(ALL, names(searchActivity.findViewById(R.id.rvFastScroll)));
    }

    @Test
    public void longPressOnHomeIconOffersUninstall() {
        MainActivity activity = home();
        RecyclerView apps = activity.findViewById(R.id.rvAppList);
        // Mail is found by its shown name, not by a fixed position, because the home grid's order
        // is not asserted.
        View mail = apps.getChildAt(names(apps).indexOf("Mail"));
        mail.findViewById(R.id.loutMain).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's second child is the uninstall row, and child 1 of that row is its label.
        ViewGroup row = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(1);
        assertEquals("Uninstall", ((TextView) row.getChildAt(1)).getText().toString());
        row.performClick();
        // The uninstall row starts ACTION_UNINSTALL_PACKAGE with a package URI for the app and
        // dismisses the popup.
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals(Uri.parse("package:com.example.mail"), uninstall.getData());
        assertFalse(popup.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dockIconsAreSquirclesAndLaunch() {
        MainActivity activity = home();
        RecyclerView dock = activity.findViewById(R.id.rvDefaultAppList);
        assertEquals(Arrays.asList("Phone"), names(dock));
        View icon = dock.getChildAt(0).findViewById(R.id.imgAppIcon23);
        assertEquals(View.VISIBLE, icon.getVisibility());
        Bitmap pixels = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(pixels));
        // A squircle leaves the corner clear but, unlike a circle, keeps the point a tenth in on the diagonal.
        assertEquals(0, pixels.getPixel(2, 2) >>> 24);
        // Shifting a pixel right by 24 bits leaves its alpha byte: 0 means clear and 0xFF means
        // fully covered.
        assertEquals(0xFF, pixels.getPixel(icon.getWidth() / 10, icon.getHeight() / 10) >>> 24);
        icon.performClick();
        assertEquals("com.example.phone", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void notDefaultLauncherAsksToBeSet() {
        // A second app with a HOME filter at priority 1 stands in for another home app.
        // MainActivity then shows the set-default bottom sheet.
        IntentFilter home = Device.role(Intent.ACTION_MAIN, null);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setPriority(1);
        Device.installApp("com.example.home", "Home", home);
        MainActivity activity = home();
        BottomSheetDialog sheet = sheet();
        sheet.findViewById(R.id.imgClose).performClick();
        assertFalse(sheet.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A fresh home screen shows the sheet again, so the second button can be tested after the
        // close button.
        activity = home();
        sheet = sheet();
        sheet.findViewById(R.id.btnSetDefault).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void loadingDialogShowsWhileTheListReloads() {
        MainActivity activity = home();
        // The dialog count and list size are taken now, so later checks only consider dialogs
        // shown after this point.
        int shown = ShadowDialog.getShownDialogs().size(), listed = Utils.arrAppsList.size();
        // The latch holds the background reload scan until countDown.
        CountDownLatch scan = Device.slowTasks();
        Device.installApp("com.example.books", "Books");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.books")));
        Dialog loading = null;
        // Main-looper tasks run one at a time, at most ten, until a CustomProgressDialog shows up
        // among the new dialogs. Stepping this way catches the dialog while the scan is still held
        // back.
        for (int i = 0; i < 10 && loading == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
                loading = dialog instanceof CustomProgressDialog ? dialog : loading;
            }
        }
        assertTrue(loading.isShowing());
        // the screen is not held while the scan runs: the old list stays until it ends
        assertEquals(listed, Utils.arrAppsList.size());
        // Releasing the latch lets the scan finish. idle then delivers its result, which hides the
        // dialog and adds Books to the home grid.
        scan.countDown();
        idle();
        assertFalse(loading.isShowing());
        assertTrue(names(activity.findViewById(R.id.rvAppList)).contains("Books"));
    }

    @Test
    public void rebuiltViewsOfPageLibraryAndSearchShowTheirListsOnceWithOneReceiver() {
        MainActivity activity = library();
        activity.findViewById(R.id.loutSearch).performClick();
        idle();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // ViewPager2 tags its page fragments "f" plus the item id. Detaching and re-attaching
        // these and the search fragment makes each rebuild its view.
        for (Fragment fragment : Arrays.asList(fragments.findFragmentByTag("f0"), fragments.findFragmentByTag("f1"),
                fragments.findFragmentById(R.id.frameSearchView))) {
            fragments.beginTransaction().detach(fragment).commitNow();
            fragments.beginTransaction().attach(fragment).commitNow();
        }
        int pageReceivers = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            pageReceivers += receiver.getIntentFilter().hasAction(AppConstants.APP_REMOVE_UPDATE_LIST) ? 1 : 0;
        }
        // Exactly one APP_REMOVE_UPDATE_LIST receiver remains after the rebuilds, so rebuilt views
        // do not register a second one.
        assertEquals(1, pageReceivers);
        assertNotNull(((RecyclerView) fragments.findFragmentByTag("f1").getView().findViewById(R.id.rvAppLibrary)).getAdapter());
        RecyclerView search = fragments.findFragmentById(R.id.frameSearchView).getView().findViewById(R.id.rvFastScroll);
        // The rebuilt search adapter holds each app once: its count equals ALL, not a multiple of
        // it.
        assertEquals(ALL.size(), search.getAdapter().getItemCount());
    }

    @Test
    public void libraryDropsARemovedApp() {
        MainActivity activity = library();
        // The package is deleted before the removal broadcast, so a reload triggered by the
        // broadcast no longer finds it.
        shadowOf(activity.getPackageManager()).deletePackage("com.example.maps");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps")));
        idle();
        RecyclerView tile = ((RecyclerView) activity.findViewById(R.id.rvAppLibrary)).getChildAt(0).findViewById(R.id.rvRawAppLibrary);
        // The tap at (2, 2) hits the first icon of the Others tile and opens its page, which is
        // expected without maps.
        tap(tile, 2, 2);
        assertEquals(Arrays.asList("Settings", "More Apps", "Mail", "Music", "Notes"),
                names(activity.findViewById(R.id.rvCategoryAppList)));
    }

    static void idle() {
        // finishTasks drains background work. The 2 s advance then runs main-thread posts delayed
        // by up to that long.
        Device.finishTasks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        // Drops the permission and notification-access screens the home screen asks for on start.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        return activity;
    }

    private static MainActivity home() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static MainActivity library() {
        MainActivity activity = home();
        ViewPager2 pager = activity.findViewById(R.id.mainViewPager);
        // The last pager page is the library. Scrolling is not animated, so idle settles it at
        // once.
        pager.setCurrentItem(pager.getAdapter().getItemCount() - 1, false);
        idle();
        return activity;
    }

    private static BottomSheetDialog sheet() {
        BottomSheetDialog sheet = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Returns the last showing BottomSheetDialog among the shown dialogs, or null if none
            // is showing.
            sheet = dialog instanceof BottomSheetDialog && dialog.isShowing() ? (BottomSheetDialog) dialog : sheet;
        }
        return sheet;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so the result reflects the rows on screen, not the
        // adapter's full contents.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.txtAppName));
        }
        return names;
    }

    /** Whether each shown row has a letter header above it. */
    static List<Boolean> headers(RecyclerView list) {
        List<Boolean> headers = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A letter header is drawn as a top decoration, so a height above zero marks a row
            // that has one.
            headers.add(list.getLayoutManager().getTopDecorationHeight(list.getChildAt(i)) > 0);
        }
        return headers;
    }

    static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN and UP come at the same point 50 ms apart, which registers as a tap rather than a
        // long press. idle then lets the response run.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Runs the action, then waits (at most 5 s) for the search list's delayed refresh. */
    static void awaitFilter(RecyclerView list, Runnable action) throws InterruptedException {
        // A one-element array lets the anonymous observer set a flag that this method can read.
        final boolean[] changed = {false};
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        };
        // The observer is registered before the action runs, so a change notified during the
        // action is not missed.
        list.getAdapter().registerAdapterDataObserver(observer);
        action.run();
        // Polls up to 250 times 20 ms (5 s), sleeping in real time and idling the main looper each
        // round so a refresh posted there is delivered.
        for (int i = 0; i < 250 && !changed[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The observer is removed before the assertion, so a failed wait does not leave it
        // attached to the adapter.
        list.getAdapter().unregisterAdapterDataObserver(observer);
        assertTrue(changed[0]);
        idle();
    }
}
