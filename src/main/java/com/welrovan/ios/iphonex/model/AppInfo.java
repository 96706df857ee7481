/*
 * Describes one launcher entry (label, package name, version, launch Intent, category and flags)
 * and passes it through a Parcel. writeToParcel, the Parcel constructor behind CREATOR, and
 * readFromParcel all walk the same ten fields in one fixed order. A field added to one of them
 * must be added at the same position in the other two.
 */
package com.welrovan.ios.iphonex.model;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {

    public String appName = "";
    public String pName = "";
    public String versionName = "";
    public int versionCode = 0;
    public Intent launchActivity;
    public int isExtraAppList = 0;
    /**
     * Keeps this default when no platform category title is found; AppsLoader groups apps by this
     * exact string.
     */
    public String category = "";//Default category
    public String defaultAppType = "";
    public boolean hidden = false;
    public int notyCount = 0;


    public AppInfo() {
    }

    protected AppInfo(Parcel in) {
        appName = in.readString();
        pName = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        // The Intent is itself Parcelable, so its class loader is passed to rebuild it; a null
        // launchActivity written by writeParcelable reads back as null.
        launchActivity = in.readParcelable(Intent.class.getClassLoader());
        isExtraAppList = in.readInt();
        category = in.readString();
        defaultAppType = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        hidden = (in.readByte() != 0);
        notyCount = in.readInt();
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    /**
     * Leaves out launchActivity and hidden, so two entries that differ only in those print the
     * same.
     */
    public String toString() {
        return "AppInfo{" +
                "appname='" + appName + '\'' +
                ", pname='" + pName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", isExtraAppList=" + isExtraAppList +
                ", category=" + category +
                ", defaultAppType=" + defaultAppType +
                ", notyCount=" + notyCount +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(pName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeParcelable(launchActivity, flags);
        dest.writeInt(isExtraAppList);
        dest.writeString(category);
        dest.writeString(defaultAppType);
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeInt(notyCount);
    }

    public void readFromParcel(Parcel source) {
        this.appName = source.readString();
        this.pName = source.readString();
        this.versionName = source.readString();
        this.versionCode = source.readInt();
        this.launchActivity = source.readParcelable(Intent.class.getClassLoader());
        this.isExtraAppList = source.readInt();
        this.category = source.readString();
        this.defaultAppType = source.readString();
        this.hidden = (source.readByte() != 0);
        this.notyCount = source.readInt();
    }

}
