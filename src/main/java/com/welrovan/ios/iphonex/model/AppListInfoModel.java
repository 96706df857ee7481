/*
 * Pairs a category name with the AppInfo entries in it and makes the pair Parcelable, writing the
 * name and then the list, and reading them back in that order.
 */
package com.welrovan.ios.iphonex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AppListInfoModel implements Parcelable {

    public String strCategoryName;
    public List<AppInfo> arrAppInfoList;

    public AppListInfoModel() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(strCategoryName);
        // writeTypedList hands each element to AppInfo.writeToParcel, and createTypedArrayList
        // below rebuilds them through AppInfo.CREATOR, so the two must stay paired.
        dest.writeTypedList(arrAppInfoList);
    }

    /**
     * Replaces the held list with a newly created ArrayList rather than filling the one already
     * there.
     */
    public void readFromParcel(Parcel source) {
        this.strCategoryName = source.readString();
        this.arrAppInfoList = source.createTypedArrayList(AppInfo.CREATOR);
    }

    protected AppListInfoModel(Parcel in) {
        this.strCategoryName = in.readString();
        this.arrAppInfoList = in.createTypedArrayList(AppInfo.CREATOR);
    }

    public static final Parcelable.Creator<AppListInfoModel> CREATOR = new Parcelable.Creator<AppListInfoModel>() {
        @Override
        public AppListInfoModel createFromParcel(Parcel source) {
            return new AppListInfoModel(source);
        }

        @Override
        public AppListInfoModel[] newArray(int size) {
            return new AppListInfoModel[size];
        }
    };
}
