/*
 * Runs the notification panel: a vertical list of notifications read from shared lists in Utils,
 * tap to open the posting app, swipe to remove one entry, a clear-all button, a clock in the
 * chosen 12/24-hour style, and long-press shortcuts for the flashlight and camera. onCreateView
 * stores the activity, builds the helpers and finds views, then init wires the list and registers
 * a broadcast receiver. Each broadcast from the notification service reloads the shared lists and
 * refreshes the adapter. onDestroyView unregisters both this receiver and the status bar's
 * receivers. The host can also call notifyFragmentList and hideStatusBar directly.
 */
package com.welrovan.ios.iphonex.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.ios.iphonex.MainActivity;
import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.adapter.NotificationListAdapter;
import com.welrovan.ios.iphonex.custom.SwipeToDeleteCallback;
import com.welrovan.ios.iphonex.model.AppNotificationModel;
import com.welrovan.ios.iphonex.service.MyNotificationServiceCustom;
import com.welrovan.ios.iphonex.utils.AppConstants;
import com.welrovan.ios.iphonex.utils.AppEnum;
import com.welrovan.ios.iphonex.utils.AppInterface;
import com.welrovan.ios.iphonex.utils.ControlCenterUtils;
import com.welrovan.ios.iphonex.utils.ManageStatusBar;
import com.welrovan.ios.iphonex.utils.Utils;

public class NotificationFragment extends Fragment {

    private static String TAG = "NotificationFragment";

    private ManageStatusBar manageStatusBar;
    private View rootView;
    /**
     * Static so the item-click callback and hideStatusBar can reach it; each onCreateView
     * overwrites it, so it holds the activity of the most recently created view.
     */
    private static Activity activity;
    /**
     * Static like loutSwipeInfo, and reassigned by every FindViewById; hideStatusBar changes both.
     */
    private static RelativeLayout loutRoot;
    private RelativeLayout loutList;
    private RecyclerView rvNotificationList;
    private RelativeLayout loutNotificationRemove;
    private ImageView imgClearNotification;
    private TextClock txtNotificationClock;
    private ImageView imgFlashlight;
    private ImageView imgCamera;
    private NotificationReceiver nReceiver;
    private Utils utils;
    private static LinearLayout loutSwipeInfo;
    private ControlCenterUtils controlCenterUtils;
    private NotificationListAdapter notificationListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        activity = getActivity();
        utils = new Utils();
        controlCenterUtils = new ControlCenterUtils(activity);
        FindViewById();
        init();
        return rootView;
    }

    private void FindViewById() {
        loutRoot = (RelativeLayout) rootView.findViewById(R.id.loutRoot);
        loutList = (RelativeLayout) rootView.findViewById(R.id.loutList);
        rvNotificationList = (RecyclerView) rootView.findViewById(R.id.rvNotificationList);
        loutSwipeInfo = (LinearLayout) rootView.findViewById(R.id.loutSwipeInfo);
        loutNotificationRemove = (RelativeLayout) rootView.findViewById(R.id.loutNotificationRemove);
        imgClearNotification = (ImageView) rootView.findViewById(R.id.imgClearNotification);
        txtNotificationClock = (TextClock) rootView.findViewById(R.id.txtNotificationClock);
        imgFlashlight = (ImageView) rootView.findViewById(R.id.imgFlashlight);
        imgCamera = (ImageView) rootView.findViewById(R.id.imgCamera);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (manageStatusBar != null) {
            // Reapplies the status bar time format and battery-percent setting on every resume, so
            // a change made elsewhere shows up when the panel returns.
            manageStatusBar.setTimeFormat();
            manageStatusBar.setShowBatteryPercent();
        }

        // Both format slots get the same pattern so the app's own setting decides the style.
        // TextClock otherwise picks format12Hour or format24Hour from the system's 24-hour
        // setting.
        if (Utils.is12HTimeFormat) {
            txtNotificationClock.setFormat12Hour(Utils.CLOCK_12H_FORMAT);
            txtNotificationClock.setFormat24Hour(Utils.CLOCK_12H_FORMAT);
        } else {
            txtNotificationClock.setFormat12Hour(Utils.CLOCK_24H_FORMAT);
            txtNotificationClock.setFormat24Hour(Utils.CLOCK_24H_FORMAT);
        }
    }

    private void init() {
        // onDestroyView calls unregisterAllReceiver on this object, so it must be created for
        // every view that init builds.
        manageStatusBar = new ManageStatusBar(getActivity(), rootView);
        // The list and adapter are set up before the receiver is registered, so the first
        // broadcast already finds an adapter to refresh.
        setNotificationList();
        registerNotificationListenerService();

        imgClearNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearNotificationList();
            }
        });

        imgFlashlight.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The view's selected state is the flashlight flag: selected means on. Each long
                // press flips it and passes the new state on.
                if (v.isSelected()) {
                    v.setSelected(false);
                } else {
                    v.setSelected(true);
                }

                ControlCenterUtils.setFlashOnOrOff(imgFlashlight.isSelected());
                return true;
            }
        });

        imgCamera.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Opens the default camera app, then collapses the panel.
                utils.openDefaultApp(getActivity(), AppEnum.DefaultAppType.CAMERA);
                collapseNotification();
                return true;
            }
        });
    }

    private void clearNotificationList() {
        try {
            NotificationManager cancelNotificationsManager = (NotificationManager)
                    getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // NotificationManager.cancelAll removes the notifications this app posted. Clearing
            // the two shared lists then empties the panel's own list.
            cancelNotificationsManager.cancelAll();

            // The lists are cleared only when both exist; if either is null, neither is touched.
            if (Utils.arrNotificationMainCountList != null && Utils.arrNotificationCountList != null) {
                Utils.arrNotificationMainCountList.clear();
                Utils.arrNotificationCountList.clear();
            }

            if (notificationListAdapter != null)
                notificationListAdapter.notifyDataSetChanged();

            // The list is now empty, so this hides the clear-all row.
            hideNotificationRemoveLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setNotificationList() {
        getNotificationList();

        rvNotificationList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        // The adapter is built on Utils.arrNotificationCountList. Every change to the panel goes
        // through that shared list and is then followed by notifyDataSetChanged.
        notificationListAdapter = new NotificationListAdapter(getActivity(), Utils.arrNotificationCountList,
                new AppInterface.OnNotificationItemClick() {
                    @Override
                    public void OnNotificationItem(AppNotificationModel bind) {
                        try {

                            // Only entries with app info and a launch intent do anything. For
                            // those, the app starts and the panel collapses.
                            if (bind.getAppInfo() != null &&
                                    bind.getAppInfo().launchActivity != null) {
                                activity.startActivity(bind.getAppInfo().launchActivity);
                                collapseNotification();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
        rvNotificationList.setAdapter(notificationListAdapter);

        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(getActivity()) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The index of the swiped row in Utils.arrNotificationCountList.
                int position = viewHolder.getAdapterPosition();
                // Remove the swiped item from both notification lists
                String pack = Utils.arrNotificationCountList.get(position).getAppInfo().pName;

                // Only the first main-list entry with the same package name is removed. For
                // example, if the second and third entries both carry the swiped package, only the
                // second goes.
                for (int index = 0; index < Utils.arrNotificationMainCountList.size(); index++) {
                    if (Utils.arrNotificationMainCountList.get(index).getAppInfo().pName.equals(pack)) {
                        Log.e(TAG, "ON_NOTY_LOOP >>> PACK >>> " + Utils.arrNotificationCountList.get(position).getAppInfo().pName
                                + " MAIN_PACK >>> " + Utils.arrNotificationMainCountList.get(index).getAppInfo().pName);
                        Utils.arrNotificationMainCountList.remove(index);
                        break;
                    }
                }

                Utils.arrNotificationCountList.remove(position);

                if (notificationListAdapter != null)
                    notificationListAdapter.notifyDataSetChanged();
            }
        };

        // Connects the swipe callback to the list, so a swipe on a row calls onSwiped.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchHelper.attachToRecyclerView(rvNotificationList);
    }

    private void collapseNotification() {
        ((MainActivity) getActivity()).collapseNotificationPanel();
    }

    /**
     * hideVal false makes the swipe hint invisible and the root background transparent. hideVal
     * true shows the hint and sets the background through Utils.setBackgroundWallpaper.
     */
    public void hideStatusBar(boolean hideVal) {

        if (!hideVal) {
            // INVISIBLE keeps the hint's space in the layout, so the rest of the panel does not
            // shift.
            loutSwipeInfo.setVisibility(View.INVISIBLE);
            loutRoot.setBackground(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        } else {
            loutSwipeInfo.setVisibility(View.VISIBLE);
            Utils.setBackgroundWallpaper(activity, loutRoot, false, false);
        }
    }

    /**
     * Listens on the host activity for the notification service's broadcast action. A new receiver
     * is registered each time init runs, and onDestroyView unregisters it.
     */
    private void registerNotificationListenerService() {
        nReceiver = new NotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MyNotificationServiceCustom.NOTIFICATION_LISTENER_RECEIVER);
        getActivity().registerReceiver(nReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // init registered these for this view, so they go with it.
        getActivity().unregisterReceiver(nReceiver);
        manageStatusBar.unregisterAllReceiver();
    }

    private void updateNotificationCount() {
        // notifyFragmentList calls loadNotificationListMap again before it refreshes the adapter
        // and the clear-all row.
        utils.loadNotificationListMap();
        notifyFragmentList();
    }

    class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            intent.getStringExtra(AppConstants.NOTIFICATION_EVENT);

            // Every broadcast with this action triggers the same full reload, whatever extras it
            // carries.
            updateNotificationCount();
        }
    }

    private void hideNotificationRemoveLayout() {

        // The clear-all row is shown only while at least one entry remains.
        if (Utils.arrNotificationCountList.size() == 0) {
            loutNotificationRemove.setVisibility(View.GONE);
        } else {
            loutNotificationRemove.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads the shared lists, refreshes the adapter once it exists, and then shows or hides the
     * clear-all row to match the new count.
     */
    public void notifyFragmentList() {
        getNotificationList();
        if (notificationListAdapter != null)
            notificationListAdapter.notifyDataSetChanged();
        hideNotificationRemoveLayout();
    }

    private void getNotificationList() {
        // Only reloads; the adapter reads the shared Utils list, so this call alone does not
        // redraw anything.
        utils.loadNotificationListMap();
    }
}
