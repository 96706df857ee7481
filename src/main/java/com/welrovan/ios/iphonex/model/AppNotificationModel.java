/*
 * Holds one posted notification for display: the app it came from, the raw StatusBarNotification,
 * title and subtitle text, the post time already turned into a string, and a count. It is a plain
 * mutable holder with getters and setters. Unlike the other models here it does not implement
 * Parcelable, so it cannot be written to a Parcel the way they are.
 */
package com.welrovan.ios.iphonex.model;

import android.service.notification.StatusBarNotification;

public class AppNotificationModel {
    private AppInfo appInfo;
    private String notificationTitle;
    private String notificationSubTitle;
    /**
     * Kept as text, so any formatting happens before it reaches this model, and ordering by time
     * needs parsing.
     */
    private String notificationPostTime;
    private StatusBarNotification sbn;
    private int count;

    public AppNotificationModel() {
    }

    /**
     * Each field is set from its matching argument; the no-argument constructor leaves the
     * references null and count at 0.
     */
    public AppNotificationModel(AppInfo appInfo, StatusBarNotification sbn, String notificationTitle, String notificationSubTitle, String notificationPostTime, int count) {
        this.appInfo = appInfo;
        this.sbn = sbn;
        this.notificationTitle = notificationTitle;
        this.notificationSubTitle = notificationSubTitle;
        this.notificationPostTime = notificationPostTime;
        this.count = count;
    }

    public StatusBarNotification getSbn() {
        return sbn;
    }

    public void setSbn(StatusBarNotification sbn) {
        this.sbn = sbn;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationSubTitle() {
        return notificationSubTitle;
    }

    public void setNotificationSubTitle(String notificationSubTitle) {
        this.notificationSubTitle = notificationSubTitle;
    }

    public String getNotificationPostTime() {
        return notificationPostTime;
    }

    public void setNotificationPostTime(String notificationPostTime) {
        this.notificationPostTime = notificationPostTime;
    }
}
