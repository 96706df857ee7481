/*
 * Builds the home-screen pages for a classic ViewPager. A ControlCenterFragment comes first and an
 * AppLibraryFragment comes last. Each page between them is an AppListFragment, fed the apps that
 * Utils.getAppListFromPos picks for that page. The page count is the itemCount passed in, not a
 * number derived from the app list.
 */
package com.welrovan.ios.iphonex.adapter;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welrovan.ios.iphonex.fragment.AppLibraryFragment;
import com.welrovan.ios.iphonex.fragment.AppListFragment;
import com.welrovan.ios.iphonex.fragment.ControlCenterFragment;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.utils.AppConstants;
import com.welrovan.ios.iphonex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyViewPager extends FragmentStatePagerAdapter {

    private static String TAG = "MyViewPager";
    private List<AppInfo> arrAppInfo = new ArrayList<>();
    private int itemCount;

    public MyViewPager(@NonNull FragmentManager fm, List<AppInfo> arrAppInfo, int itemCount) {
        super(fm);
        this.arrAppInfo = arrAppInfo;
        this.itemCount = itemCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The checks run in order, so with itemCount 1 the single page is the control center. With
        // itemCount 4, page 0 is the control center, pages 1 and 2 are app lists, and page 3 is
        // the library.
        if(position == 0){
            return new ControlCenterFragment();
        }else if(position == itemCount - 1){
            return new AppLibraryFragment();
        }else{
            return AppListFragment.newInstance(AppConstants.APP_LIST_FRAG, Utils.getAppListFromPos(arrAppInfo,position), position);
        }

    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // Returning null stores no fragment state in the pager's saved state.
        return null;
    }
}
