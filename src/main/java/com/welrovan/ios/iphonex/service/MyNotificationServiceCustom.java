/*
 * Mirrors the system's active notifications into a shared static list that other screens read.
 * Each connection, list request, post or removal runs the same full rebuild, and then broadcasts
 * which event caused it. Readers should take the list after that announcement. The command
 * receiver exists only between connect and disconnect.
 */
package com.welrovan.ios.iphonex.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.model.AppNotificationModel;
import com.welrovan.ios.iphonex.utils.AppConstants;
import com.welrovan.ios.iphonex.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps Utils.arrNotificationMainCountList as one entry per active notification. The list is
 * rebuilt when connected, on the NOTIFICATION_LISTENER_SERVICE list command and on every posted or
 * removed notification, and each rebuild is announced with NOTIFICATION_LISTENER_RECEIVER.
 */
public class MyNotificationServiceCustom extends NotificationListenerService {

    /**
     * Other components send this action with RECEIVER_COMMAND set to RECEIVER_COMMAND_LIST to ask
     * for a rebuild.
     */
    public static final String NOTIFICATION_LISTENER_SERVICE = "com.welrovan.ios.iphonex.NOTIFICATION_LISTENER_SERVICE";
    /**
     * Sent after every rebuild. Its NOTIFICATION_EVENT extra is the list command, "posted" or
     * "removed".
     */
    public static final String NOTIFICATION_LISTENER_RECEIVER = "com.welrovan.ios.iphonex.NOTIFICATION_LISTENER_RECEIVER";

    private BroadcastReceiver commandReceiver;

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        commandReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Calling equals on the constant means a missing or different command is ignored
                // without a null check.
                if (AppConstants.RECEIVER_COMMAND_LIST.equals(intent.getStringExtra(AppConstants.RECEIVER_COMMAND))) {
                    updateNotificationList(AppConstants.RECEIVER_COMMAND_LIST);
                }
            }
        };
        // It is registered only once the listener is connected and is removed again in
        // onListenerDisconnected.
        registerReceiver(commandReceiver, new IntentFilter(NOTIFICATION_LISTENER_SERVICE));
        // A list request sent before the connection was missed, so the list is built now.
        updateNotificationList(AppConstants.RECEIVER_COMMAND_LIST);
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        // The null check keeps a disconnect without a matching connect, or a second disconnect,
        // from unregistering twice. A second unregister would throw.
        if (commandReceiver != null) {
            unregisterReceiver(commandReceiver);
            commandReceiver = null;
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // The notification itself is not used, because the whole list is rebuilt to match the
        // system's current set.
        updateNotificationList("posted");
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        updateNotificationList("removed");
    }

    /**
     * Group summaries are skipped, because their children are counted already.
     */
    private void updateNotificationList(String event) {
        // Clearing first makes entries for dismissed notifications drop out.
        Utils.arrNotificationMainCountList.clear();
        // The format uses a 12-hour clock, so a post at 14:05 shows as "02:05 PM" in an English
        // locale.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        for (StatusBarNotification sbn : getActiveNotifications()) {
            Notification notification = sbn.getNotification();
            // This is a bit test on the flags, so a summary is skipped whatever other flags it
            // carries.
            if ((notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
                continue;
            }
            AppInfo appInfo = new AppInfo();
            appInfo.pName = sbn.getPackageName();
            appInfo.appName = getAppName(sbn.getPackageName());
            // The intent is null for a package that has no launcher activity.
            appInfo.launchActivity = getPackageManager().getLaunchIntentForPackage(sbn.getPackageName());
            // Each entry is created with a count of 1.
            Utils.arrNotificationMainCountList.add(new AppNotificationModel(appInfo, sbn,
                    getText(notification.extras, Notification.EXTRA_TITLE), getText(notification.extras, Notification.EXTRA_TEXT),
                    timeFormat.format(new Date(sbn.getPostTime())), 1));
        }
        // The announcement is sent even when the rebuilt list is empty.
        Intent intent = new Intent(NOTIFICATION_LISTENER_RECEIVER);
        intent.putExtra(AppConstants.NOTIFICATION_EVENT, event);
        sendBroadcast(intent);
    }

    private String getAppName(String packageName) {
        try {
            PackageManager packageManager = getPackageManager();
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled or unknown package is shown by its package name.
            return packageName;
        }
    }

    private String getText(Bundle extras, String key) {
        CharSequence text = extras.getCharSequence(key);
        // A missing title or text becomes an empty string, so the model never receives null for
        // these.
        return text == null ? "" : text.toString();
    }
}
