/*
 * Serves as the launcher home screen: intent extras pick either a paged grid of installed apps
 * with a fixed dock row, or a single category or search fragment in a frame. A sliding panel holds
 * a control-center fragment and a notification fragment. Where a drag starts picks which of the
 * two shows, and the panel state toggles the activity's own status-bar row. The pager copies the
 * static Utils app lists; an async fetch runs when they are empty or a package is added, and
 * removals are rebroadcast to other lists. While a panel is enabled and focus is lost without a
 * pause, a handler loop collapses the system status bar by reflection.
 */
package com.welrovan.ios.iphonex;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.custom.loadads.LoadAds;
import com.welrovan.ios.iphonex.adapter.DefaultAppListAdapter;
import com.welrovan.ios.iphonex.adapter.ViewPagerAdapter;
import com.welrovan.ios.iphonex.async.GetAppListAsync;
import com.welrovan.ios.iphonex.custom.CustomProgressDialog;
import com.welrovan.ios.iphonex.dialog.DefaultLauncherDialog;
import com.welrovan.ios.iphonex.fragment.AppLibraryFragment;
import com.welrovan.ios.iphonex.fragment.ControlCenterFragment;
import com.welrovan.ios.iphonex.fragment.NotificationFragment;
import com.welrovan.ios.iphonex.fragment.SearchFragment;
import com.welrovan.ios.iphonex.fragment.ViewCategoryFragment;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.service.MyNotificationServiceCustom;
import com.welrovan.ios.iphonex.slideuplayout.SlidingUpPanelLayout;
import com.welrovan.ios.iphonex.utils.AppConstants;
import com.welrovan.ios.iphonex.utils.AppEnum;
import com.welrovan.ios.iphonex.utils.AppInterface;
import com.welrovan.ios.iphonex.utils.ManageStatusBar;
import com.welrovan.ios.iphonex.utils.PreferManager;
import com.welrovan.ios.iphonex.utils.Utils;
import com.rd.PageIndicatorView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The static fields mainActivity, slidingPaneLayout, currentFocus, isPaused and
 * collapseNotificationHandler are shared by all instances, and each onCreate overwrites the two
 * view-related ones with the newest instance.
 */
public class MainActivity extends AppCompatActivity {

    private static String TAG = "MainActivity";
    private RelativeLayout loutRoot, loutViewPager;
    private ViewPager2 mainViewPager;
    private PageIndicatorView pageIndicatorView;
    private ViewPagerAdapter viewPagerAdapter;
    private RecyclerView rvDefaultAppList;
    private DefaultAppListAdapter defaultAppListAdapter;
    private View viewControlCenter;
    /**
     * Static, assigned in FindViewById on every creation, so it always refers to the layout of the
     * most recently created instance.
     */
    private static SlidingUpPanelLayout slidingPaneLayout;
    private FrameLayout notificationFrame, controlCenterFrame;
    private NestedScrollView nestedScrollView;
    private Utils utils;
    /**
     * Only loadControlCenterFragment adds to this list, so index 0 is the control-center fragment
     * that onActivityResult forwards write-settings results to.
     */
    private List<Fragment> arrFragmentList = new ArrayList<>();
    private List<AppInfo> arrMainAppList = new ArrayList<>();
    /**
     * Chosen in onShowViewType and read by switchingControlCenter: true shows the control-center
     * frame, false shows the notification frame.
     */
    private boolean isShowControlCenter = true;
    private ManageStatusBar manageStatusBar;
    private RelativeLayout loutStatusBar;
    private PreferManager preferManager;
    private BroadcastReceiver appRemoveReceiver;
    private LinearLayout loutFrameLayout;
    private String strCategoryName;
    private List<AppInfo> appInfoList;
    /**
     * Set in onCreate to the current instance and never cleared here, so after onDestroy it still
     * points at the finished activity.
     */
    public static Activity mainActivity;
    private CustomProgressDialog progressDialog;
    /**
     * Both are read by the repeating collapse runnable: currentFocus is written in
     * onWindowFocusChanged, isPaused is set in onPause and cleared in onResume.
     */
    static boolean currentFocus, isPaused;
    /**
     * Created lazily in collapseNow with the no-argument Handler constructor, so it is bound to
     * the looper of the thread that first calls collapseNow.
     */
    static Handler collapseNotificationHandler;
    /**
     * Defaults used when the launching intent carries no navigation extras, so a plain launch
     * opens the app pager.
     */
    private AppEnum.NavigationType navigationType = AppEnum.NavigationType.MAIN_SCREEN;
    private AppEnum.NavigationBtnType navigationBtnType = AppEnum.NavigationBtnType.NAV_BLANK;
    /**
     * Gates onShowViewType so only the first callback of a drag picks a frame;
     * switchingControlCenter clears it, and a COLLAPSED or EXPANDED panel state sets it again.
     */
    private boolean isFirstTimeDrawer = true;
    /**
     * Makes the delayed interstitial request run only on the first onResume of this instance.
     */
    private boolean isFirstTimeAppOpen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide Title Bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On API 28 and above the window may also lay out beyond the screen bounds, on top of the
        // full-screen flag set just before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // set layout main
        setContentView(R.layout.activity_main);
        // Must run before init, because code that reads the static handle may run from fragments
        // started in init.
        mainActivity = this;

        // initialization
        utils = new Utils();
        preferManager = new PreferManager(this);

        // Intent extras are read first because init calls goToFragment with navigationType,
        // strCategoryName and appInfoList, and views must be found before init uses them.
        initIntentParams();
        FindViewById();
        init();
    }

    /**
     * Each extra overwrites its field only when its key is present, so absent keys keep the field
     * defaults; if a cast throws, the exception is printed and the later keys in this block are
     * not read.
     */
    private void initIntentParams() {
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {

                if (getIntent().getExtras().containsKey(AppConstants.NAVIGATION_TYPE)) {
                    navigationType = (AppEnum.NavigationType) getIntent().getExtras().getSerializable(AppConstants.NAVIGATION_TYPE);
                }

                if (getIntent().getExtras().containsKey(AppConstants.NAVIGATION_BTN_TYPE)) {
                    navigationBtnType = (AppEnum.NavigationBtnType) getIntent().getExtras().getSerializable(AppConstants.NAVIGATION_BTN_TYPE);
                }

                if (getIntent().getExtras().containsKey(AppConstants.ARR_CATEGORY_NAME)) {
                    strCategoryName = getIntent().getStringExtra(AppConstants.ARR_CATEGORY_NAME);
                }

                if (getIntent().getExtras().containsKey(AppConstants.ARR_CATEGORY_LIST)) {
                    // Left null when the key is absent, in which case the category fragment
                    // receives a null list in its arguments.
                    appInfoList = getIntent().getParcelableArrayListExtra(AppConstants.ARR_CATEGORY_LIST);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds every view field from activity_main; nothing is null-checked here, so the layout must
     * provide each of these ids before init runs.
     */
    private void FindViewById() {

        loutRoot = findViewById(R.id.loutRoot);
        loutViewPager = findViewById(R.id.loutViewPager);
        mainViewPager = findViewById(R.id.mainViewPager);
        pageIndicatorView = findViewById(R.id.pageIndicatorView);
        rvDefaultAppList = findViewById(R.id.rvDefaultAppList);
        viewControlCenter = findViewById(R.id.viewControlCenter);
        slidingPaneLayout = findViewById(R.id.slidingPaneLayout);
        notificationFrame = findViewById(R.id.notificationFrame);
        controlCenterFrame = findViewById(R.id.controlCenterFrame);
        loutStatusBar = findViewById(R.id.loutStatusBar);
        loutFrameLayout = findViewById(R.id.loutFrameLayout);
    }

    /**
     * Applies status-bar, wallpaper and soft-button spacing to the root views, shows the requested
     * screen, loads the panel fragments, then wires the sliding panel so its state drives the
     * status row and the drag start picks the visible frame.
     */
    private void init() {

        // manage status bar
        manageStatusBar = new ManageStatusBar(this, null);

        // set padding and height in main page
        utils.setStatusBarHeight(this, loutViewPager);
        Utils.setBackgroundWallpaper(this, loutRoot, false, false);

        // set soft button replacement view navigation
        utils.getSoftButtonOverlapSolution(this, loutRoot);

        // go to fragment
        goToFragment(navigationType);

        //load control center fragment
        loadControlCenterFragment();
        checkIfDefaultLauncher();
        // Without notification access the notification frame stays empty here; onActivityResult
        // loads the fragment when the permission screen returns.
        if (utils.checkForNotificationAccessPermission(this)) {
            loadNotificationFragment();
        }
        Utils.checkIfStorageAndCameraPermissionGranted(this);

        // slide for screen visibility
        slidingPaneLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // COLLAPSED shows the activity's status row, while DRAGGING and EXPANDED hide it;
                // any other panel state leaves the row and the flag unchanged.
                switch (newState) {
                    case COLLAPSED:
                        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                            // Re-arms the one-shot frame choice, so the next drag from the
                            // collapsed panel can choose again.
                            isFirstTimeDrawer = true;
                        }
                        setStatusBarVisibility(false);
                        break;

                    case DRAGGING:
                    case EXPANDED:
                        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                            isFirstTimeDrawer = true;
                        }
                        setStatusBarVisibility(true);
                        break;

                }
            }
        });
        slidingPaneLayout.setShowViewTypeListener(this, new SlidingUpPanelLayout.ShowViewTypeListener() {
            @Override
            public void onShowViewType(boolean showType, float mActivePointerY, float mInitialMotionY) {
                // Only drags that start in the top 300 pixels switch frames; for example a drag
                // starting at y 120 with showType true shows the control center, while one
                // starting at y 450 keeps whichever frame was last shown.
                if (isFirstTimeDrawer) {
                    slidingPaneLayout.getPanelState();
                    if (mInitialMotionY < 300) {
                        if (showType) {
                            isShowControlCenter = true;
                            switchingControlCenter();
                        } else {
                            isShowControlCenter = false;
                            switchingControlCenter();
                        }
                    }
                }
            }
        });
    }

    /**
     * Cancels the notification whose id was stored last time, posts a new one under a random id,
     * and stores that id so the next call can cancel it; on API 26 and above the channel is
     * registered first under the app-name string as both id and name.
     */
    private void sendNotification() {
        try {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
            notificationManagerCompat.cancel(preferManager.getNotificationId());
            int id = utils.getRandomNumber();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(getResources().getString(R.string.app_name),
                        getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                notificationManagerCompat.createNotificationChannel(channel);
            }
            Notification notification = new NotificationCompat
                    .Builder(this, getResources().getString(R.string.app_name))
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle(getResources().getString(R.string.Default_Launcher_Notification_Title))
                    .setContentText(getResources().getString(R.string.Default_Launcher_Notification_Msg))
                    .build();
            notificationManagerCompat.notify(id, notification);
            preferManager.setNotificationId(id);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkIfDefaultLauncher() {
        // Shows the dialog only when another app is the default home; its button hands off to
        // utils.selectDefaultLauncher.
        if (!utils.isMyAppLauncherDefault(MainActivity.this)) {
            new DefaultLauncherDialog(MainActivity.this).showDialog(new AppInterface.OnDefaultLauncherClick() {
                @Override
                public void onDefaultLauncher() {
                    utils.selectDefaultLauncher(MainActivity.this);
                }
            });
        }
    }

    /**
     * A null type does nothing; MAIN_SCREEN shows the pager and builds it in place, while the
     * other two types hide the pager and place a fragment in frameMainLayout.
     */
    private void goToFragment(AppEnum.NavigationType navigationType) {

        if (navigationType != null) {
            Fragment fragment = null;
            Bundle bundle = null;

            switch (navigationType) {
                case MAIN_SCREEN:
                    loutViewPager.setVisibility(View.VISIBLE);
                    loutFrameLayout.setVisibility(View.GONE);
                    // The package receiver is registered before the pager is built, so an install
                    // during the first fetch still triggers resetData.
                    registerBroadcast();
                    setUpViewPager();
                    break;

                case VIEW_APP_CATEGORY:
                    loutViewPager.setVisibility(View.GONE);
                    loutFrameLayout.setVisibility(View.VISIBLE);
                    fragment = new ViewCategoryFragment();
                    bundle = new Bundle();
                    bundle.putString(AppConstants.ARR_CATEGORY_NAME, strCategoryName);
                    // The cast holds because getParcelableArrayListExtra returns an ArrayList; a
                    // null list is stored as a null argument.
                    bundle.putParcelableArrayList(AppConstants.ARR_CATEGORY_LIST, (ArrayList<? extends Parcelable>) appInfoList);
                    break;

                case SEARCH_APPS:
                    loutViewPager.setVisibility(View.GONE);
                    loutFrameLayout.setVisibility(View.VISIBLE);
                    fragment = new SearchFragment();
                    break;

            }

            // set main fragment
            if (fragment != null) {
                // Only the category case builds a bundle; the search fragment gets no arguments.
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // replace removes any fragment already in frameMainLayout; commit is asynchronous,
                // so the fragment is attached after this method returns.
                transaction.replace(R.id.frameMainLayout, fragment);
                transaction.commit();
            }
        }
    }

    /**
     * Shows exactly one of the two panel frames and runs the permission check that frame needs
     * each time it is shown, then refreshes the notification list if that fragment is attached.
     */
    private void switchingControlCenter() {
        if (isShowControlCenter) {
            controlCenterFrame.setVisibility(View.VISIBLE);
            notificationFrame.setVisibility(View.GONE);
            Utils.checkForSystemSettingsWritePermissions(this, true);
        } else {
            controlCenterFrame.setVisibility(View.GONE);
            notificationFrame.setVisibility(View.VISIBLE);
            utils.checkForNotificationAccessPermission(this);
        }
        NotificationFragment fragment = getNotificationObject();
        if (fragment != null) {
            fragment.notifyFragmentList();
        }
        // Clears the gate so later callbacks in the same drag cannot flip the frame again.
        if (isFirstTimeDrawer) {
            isFirstTimeDrawer = false;
        }
    }

    /**
     * Returns null when the frame is empty or holds another type, for example before the committed
     * transaction has run.
     */
    private ControlCenterFragment getControlCenterObject() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.controlCenterFrame);
        if (fragment instanceof ControlCenterFragment) {
            return (ControlCenterFragment) fragment;
        }
        return null;
    }

    private NotificationFragment getNotificationObject() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.notificationFrame);
        if (fragment instanceof NotificationFragment) {
            return (NotificationFragment) fragment;
        }
        return null;
    }

    /**
     * Uses replace, so reloading after the permission screen returns swaps in a fresh fragment
     * instead of stacking a second one; the arguments bundle is empty.
     */
    private void loadNotificationFragment() {
        try {

            Fragment fragment = new NotificationFragment();
            Bundle bundle = new Bundle();
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.notificationFrame, fragment);
            transaction.commit();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called once from init; the arguments mark the fragment as the swipe-from-status-bar variant
     * with the swipe info hidden, and it is also kept in arrFragmentList for result forwarding.
     */
    private void loadControlCenterFragment() {
        try {

            Fragment fragment = new ControlCenterFragment();
            arrFragmentList.add(fragment);
            Bundle bundle = new Bundle();
            bundle.putBoolean(AppConstants.IS_SHOW_SWIPE_INFO, false);
            bundle.putSerializable(AppConstants.CONTROL_CENTER_TYPE, AppEnum.ControlCenterType.SWIPE_STATUS_BAR);
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.controlCenterFrame, fragment);
            transaction.commit();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * true hides the activity's status row and tells both panel fragments to hide theirs; false
     * shows the row, and a fragment that is not attached is skipped.
     */
    private void setStatusBarVisibility(boolean hideStatusBar) {
        ControlCenterFragment controlCenterFragment = getControlCenterObject();
        if (controlCenterFragment != null) {
            controlCenterFragment.hideStatusBar(hideStatusBar);
        }

        NotificationFragment notificationFragment = getNotificationObject();
        if (notificationFragment != null) {
            notificationFragment.hideStatusBar(hideStatusBar);
        }
        if (!hideStatusBar) {
            loutStatusBar.setVisibility(View.VISIBLE);
        } else {
            loutStatusBar.setVisibility(View.GONE);
        }

    }

    /**
     * Copies Utils.arrAppsList, sizes the pager and wires its page callback and the dock grid; an
     * empty list starts resetData, whose callback calls this method again.
     */
    private void setUpViewPager() {

        arrMainAppList.clear();
        arrMainAppList.addAll(Utils.arrAppsList);

        if (arrMainAppList != null && arrMainAppList.size() > 0) {

            // app pages plus one extra last page
            int totalPages = 1 + (int) Math.ceil(arrMainAppList.size() / (float) Utils.appPerPageCount);

            // set viewpager
            viewPagerAdapter = new ViewPagerAdapter(MainActivity.this, arrMainAppList, totalPages);
            mainViewPager.setAdapter(viewPagerAdapter);
            // The indicator leaves out the extra last page, so selection indexes 0 to totalPages -
            // 2 map directly onto its dots.
            pageIndicatorView.setCount(totalPages - 1);

            mainViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // On the extra last page the indicator and dock row are hidden; on every other
                    // page both are shown and the dot for that page is selected.
                    if (position == (totalPages - 1)) {
                        pageIndicatorView.setVisibility(View.GONE);
                        rvDefaultAppList.setVisibility(View.GONE);
                    } else {
                        pageIndicatorView.setVisibility(View.VISIBLE);
                        rvDefaultAppList.setVisibility(View.VISIBLE);
                        pageIndicatorView.setSelection(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);
                }
            });

            // The dock is a 4-column grid; the adapter is built once and later calls only notify
            // it, since it is given the same static Utils.arrDefaultList reference.
            if (Utils.arrDefaultList != null && Utils.arrDefaultList.size() > 0) {
                if (defaultAppListAdapter == null) {
                    rvDefaultAppList.setLayoutManager(new GridLayoutManager(this, 4));
                    defaultAppListAdapter = new DefaultAppListAdapter(MainActivity.this, Utils.arrDefaultList);
                    rvDefaultAppList.setAdapter(defaultAppListAdapter);
                } else {
                    defaultAppListAdapter.notifyDataSetChanged();
                }
            }
            // Closes the loading dialog left open by resetData once the pager has data.
            dismissDialog();

        } else {
            resetData();
        }
    }

    /**
     * Shows a loading dialog and starts an async fetch; the callback ignores its list argument and
     * rebuilds from the static Utils lists, keeping the page the user was on.
     */
    private void resetData() {
        showProgressDialog("Loading....");
        new GetAppListAsync(this, new AppInterface.OnAppListFetchInterface() {
            @Override
            public void onAppListFetch(List<AppInfo> list) {
                // The page index is saved before the rebuild; ViewPager2 clamps setCurrentItem to
                // the new page range, so a shrink from 4 to 3 pages lands on index 2.
                int currentSelectedPage = mainViewPager.getCurrentItem();
                setUpViewPager();
                mainViewPager.setCurrentItem(currentSelectedPage);
                dismissDialog();

            }
        }).execute();
    }

    @Override
    protected void onResume() {
        // Redraws pages, then copies the saved panel, time-format and battery settings into the
        // Utils statics before applying them, since settings may change while the activity is in
        // the background.
        super.onResume();

        if (viewPagerAdapter != null) {
            viewPagerAdapter.notifyDataSetChanged();
        }
        if (preferManager != null) {
            Utils.isNotificationPanelEnabled = preferManager.isNotificationPanelEnabled();
            Utils.isControlCenterEnabled = preferManager.isControlCenterPanelEnabled();
            Utils.is12HTimeFormat = preferManager.is12HTimeFormat();
            Utils.isBatteryPercentShow = preferManager.isShowBatteryPer();

            setSettingsChangeValues();
        }

        if (isFirstTimeAppOpen) {
            loadInterstitialAds();
            isFirstTimeAppOpen = false;
        }
        // Clearing the pause flag lets a later loss of focus start the collapse loop again.
        isPaused = false;
    }

    /**
     * Panel touch is disabled only when both the notification and control-center panels are off;
     * an icon-size change is consumed once and relaunches the launcher.
     */
    private void setSettingsChangeValues() {
        if (!Utils.isNotificationPanelEnabled && !Utils.isControlCenterEnabled) {
            slidingPaneLayout.setTouchEnabled(false);
        } else {
            slidingPaneLayout.setTouchEnabled(true);
        }
        if (manageStatusBar != null) {
            manageStatusBar.setTimeFormat();
            manageStatusBar.setShowBatteryPercent();
        }
        if (Utils.isAppIconSizeChanged) {
            Utils.isAppIconSizeChanged = false;
            utils.reLaunchLauncher(this, false);
        }
    }

    /**
     * Clears the notification count list, installs a fresh package receiver, then asks the
     * notification listener to resend its list.
     */
    private void registerBroadcast() {
        Utils.arrNotificationMainCountList.clear();

        // A second call, on return from the notification access screen, replaces the receiver.
        if (appRemoveReceiver != null) {
            unregisterReceiver(appRemoveReceiver);
        }
        appRemoveReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String packageNameNormal = intent.getDataString();
                // The data string has the form "package:com.example.app", so stripping the prefix
                // leaves "com.example.app".
                String packageName = packageNameNormal.replaceAll("package:", "");
                // A removal is rebroadcast to the app and library lists, while an addition starts
                // a full refetch; during an app update Android sends REMOVED and then ADDED, so
                // both paths run.
                if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    sendBroadcastForUpdateList(packageName);
                } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    resetData();
                }
            }
        };

        //add actions to intent filter
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // not match them.
        intentFilter.addDataScheme("package");
        registerReceiver(appRemoveReceiver, intentFilter);

        sendNotificationBroadcast();
    }

    /**
     * Sends the same package name under two actions, one for the app list and one for the library
     * list.
     */
    private void sendBroadcastForUpdateList(String packageName) {
        Intent intent = new Intent();
        intent.setAction(AppConstants.APP_REMOVE_UPDATE_LIST);
        intent.putExtra(AppConstants.REMOVED_PACKAGE_NAME, packageName);
        sendBroadcast(intent);
        Intent libraryIntent = new Intent();
        libraryIntent.setAction(AppConstants.APP_REMOVE_UPDATE_LIBRARY_LIST);
        libraryIntent.putExtra(AppConstants.REMOVED_PACKAGE_NAME, packageName);
        sendBroadcast(libraryIntent);
    }

    /**
     * Sends the list command to the notification listener service's action so it republishes its
     * current notifications.
     */
    private void sendNotificationBroadcast() {
        Intent intent = new Intent(MyNotificationServiceCustom.NOTIFICATION_LISTENER_SERVICE);
        intent.putExtra(AppConstants.RECEIVER_COMMAND, AppConstants.RECEIVER_COMMAND_LIST);
        sendBroadcast(intent);
    }

    /**
     * Each call creates and shows a new dialog, replacing the field, so dismissDialog only closes
     * the most recent one.
     */
    private void showProgressDialog(String message) {
        progressDialog = new CustomProgressDialog(this);
        progressDialog.show();
    }

    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Checks run in this order, and super is called only when no branch matches; write-settings
     * results go to the control-center fragment only when the list holds it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == AppConstants.SETTINGS_PAGE_REQUEST_CODE) {
            // Refetches only when the settings screen saved a changed hidden-app list, and clears
            // the flag so the next return does not refetch.
            if (Utils.isHiddenListSaved) {
                Utils.isHiddenListSaved = false;
                resetData();
            }
        } else if (requestCode == Utils.REQUEST_NOTIFICATION_PERMISSION) {
            // After the notification-access screen returns, the fragment is loaded and the
            // receiver replaced, and the listener is asked again for its list.
            loadNotificationFragment();
            Log.e(TAG, "ON_ACTIVITY_RESULT >>> REGISTER_BROADCAST");
            registerBroadcast();
        } else if (arrFragmentList != null && arrFragmentList.size() > 0 && requestCode == Utils.CODE_WRITE_SETTINGS_PERMISSION) {
            arrFragmentList.get(0).onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Acts only on an EXPANDED panel; a collapsed or dragging panel is left as it is.
     */
    public void collapseNotificationPanel() {
        if (slidingPaneLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * Focus is tracked only while at least one panel is enabled; losing focus starts the collapse
     * loop, and super is not called.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (Utils.isNotificationPanelEnabled || Utils.isControlCenterEnabled) {
            currentFocus = hasFocus;
            if (!hasFocus) {
                collapseNow();
            }
        }
    }

    /**
     * manageStatusBar is created in init during onCreate, so it is set by the time onDestroy runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appRemoveReceiver != null) {
            unregisterReceiver(appRemoveReceiver);
        }
        manageStatusBar.unregisterAllReceiver();
        Log.e(TAG, "ON_DESTROY >>> CALLED");
    }

    public void collapseNow() {

        // Initialize 'collapseNotificationHandler'
        if (collapseNotificationHandler == null) {
            collapseNotificationHandler = new Handler();
        }

        // If window focus has been lost && activity is not in a paused state
        // Its a valid check because showing of notification panel
        // steals the focus from current activity's window, but does not
        // 'pause' the activity
        if (!currentFocus && !isPaused) {

            // Post a Runnable right away; it reposts itself every 100 ms while focus stays lost
            collapseNotificationHandler.postDelayed(new Runnable() {

                // Looks up StatusBarManager by name and calls "collapse" on API 16 and below or
                // "collapsePanels" on later versions; each lookup or call failure is printed and
                // the loop carries on.
                @SuppressWarnings("rawtypes")
                @Override
                public void run() {

                    // Use reflection to trigger a method from 'StatusBarManager'

                    Object statusBarService = getSystemService("statusbar");
                    Class statusBarManager = null;

                    try {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                            statusBarManager = Class.forName("android.app.StatusBarManager");
                            Method collapseStatusBar = null;

                            try {
                                collapseStatusBar = statusBarManager.getMethod("collapse");
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            }

                            if (collapseStatusBar != null) {
                                collapseStatusBar.setAccessible(true);

                                try {
                                    collapseStatusBar.invoke(statusBarService);
                                } catch (IllegalArgumentException ex) {
                                    ex.printStackTrace();
                                } catch (IllegalAccessException ex) {
                                    ex.printStackTrace();
                                } catch (InvocationTargetException ex) {
                                    ex.printStackTrace();
                                }
                            }

                        } else {

                            statusBarManager = Class.forName("android.app.StatusBarManager");
                            Method collapseStatusBar = null;

                            try {
                                collapseStatusBar = statusBarManager.getMethod("collapsePanels");

                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            }

                            if (collapseStatusBar != null) {
                                collapseStatusBar.setAccessible(true);

                                try {
                                    collapseStatusBar.invoke(statusBarService);
                                } catch (IllegalArgumentException ex) {
                                    ex.printStackTrace();
                                } catch (IllegalAccessException ex) {
                                    ex.printStackTrace();
                                } catch (InvocationTargetException ex) {
                                    ex.printStackTrace();
                                }
                            }

                        }
                    } catch (ClassNotFoundException ex) {
                        ex.printStackTrace();
                    }

                    // Reposts every 100 ms; it stops at the first run after focus returns or
                    // onPause sets isPaused.
                    if (!currentFocus && !isPaused) {
                        collapseNotificationHandler.postDelayed(this, 100L);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Setting isPaused ends the collapse loop at its next run, since a paused activity means the
     * focus loss was not the notification shade.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    /**
     * super is not called, so Back never finishes the launcher; it collapses the panel and, if the
     * current page is the app library, pops its back stack and reshows the library page.
     */
    @Override
    public void onBackPressed() {
        collapseNotificationPanel();
        // The "f" + position tag matches what FragmentStateAdapter assigns when item ids equal
        // positions.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + mainViewPager.getCurrentItem());
        if (fragment instanceof AppLibraryFragment) {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            }
            ((AppLibraryFragment) fragment).showAppLibraryPage(true);
        }
    }

    /**
     * Waits 1 s after the first resume and requests the ad only when a network is available.
     */
    private void loadInterstitialAds() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Utils.isNetworkAvailable(MainActivity.this)) {
                    showInterstitialAds();
                }
            }
        }, 1000);
    }


    /**
     * Shows an "Ad Showing" dialog; a loaded ad is shown after 1 s, otherwise a listener shows it
     * when it arrives, and the dialog is closed at most 3 s later in every case.
     */
    public void showInterstitialAds() {

        try {
            Log.e(TAG, "LOAD_ADS >>> ");
            showProgressDialog();
            if (LoadAds.getInstance(this).isAdLoad()) {
                new Handler(Looper.myLooper()).postDelayed(() -> {
                    LoadAds.getInstance(this).showInterstitialAd(MainActivity.this);
                    dismissProgressDialog();
                }, 1000);
                Log.e(TAG, "IS_AD_LOAD");
            } else {
                Log.e(TAG, "SET_SHOW_AD_LISTENER");
                // The listener closes the dialog on both the show and dismiss events, so it does
                // not outlive the ad.
                LoadAds.getInstance(this).setShowInterstitialAdListener(new LoadAds.ShowInterstitialAdListener() {
                    @Override
                    public void showInterstitialAd(Activity activity) {
                        Log.e(TAG, "SHOW_INTERSTITIAL_AD");
                        dismissProgressDialog();

                        LoadAds.getInstance(MainActivity.this).showInterstitialAd(MainActivity.this);
                    }

                    @Override
                    public void dismissInterstitialAd(Activity activity) {
                        Log.e(TAG, "DISMISS_INTERSTITIAL_AD");
                        dismissProgressDialog();

                    }
                });
            }
            // Closes the dialog after 3000 ms even when no ad event arrives.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            }, 3000);

        } catch (Exception ex) {
            ex.printStackTrace();
            dismissProgressDialog();
        }
    }



    /**
     * A separate dialog from progressDialog: this one is used only around ads, so the loading
     * dialog and ad dialog can be shown and closed independently.
     */
    ProgressDialog progress;

    /**
     * Each call creates a new cancelable dialog and replaces the field, so only the latest one is
     * reachable for dismissal.
     */
    public void showProgressDialog() {
        progress = new ProgressDialog(this);
        progress.setMessage("Ad Showing....");
        progress.setCancelable(true); // dialog can be cancelled
        progress.setIndeterminate(true);
        progress.show();
    }

    private void dismissProgressDialog() {
        if (progress != null) {
            progress.dismiss();
        }
    }

}
