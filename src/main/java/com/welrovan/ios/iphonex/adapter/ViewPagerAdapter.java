/*
 * Supplies home-screen pages to a ViewPager2 through FragmentStateAdapter. The last page is an
 * AppLibraryFragment and every earlier page is an AppListFragment. The page count is the itemCount
 * given at construction.
 */
package com.welrovan.ios.iphonex.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.welrovan.ios.iphonex.fragment.AppLibraryFragment;
import com.welrovan.ios.iphonex.fragment.AppListFragment;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.utils.AppConstants;
import com.welrovan.ios.iphonex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentStateAdapter {

    private static String TAG = ViewPagerAdapter.class.getSimpleName();
    private List<AppInfo> arrAppInfo = new ArrayList<>();
    private int itemCount;

    public ViewPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<AppInfo> arrAppInfo, int itemCount) {
        super(fragmentActivity);
        this.arrAppInfo = arrAppInfo;
        this.itemCount = itemCount;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        // There is no control-center page, so position 0 is an app list page. With itemCount 3,
        // pages 0 and 1 are app lists and page 2 is the library.
        if(position == itemCount - 1){
            return new AppLibraryFragment();
        }else{
            // Each page's app list is cut from the shared static Utils.arrAppsList by page
            // position.
            return AppListFragment.newInstance(AppConstants.APP_LIST_FRAG, Utils.getAppListFromPos(Utils.arrAppsList, position), position);
        }

    }

    @Override
    public int getItemCount() {
        return itemCount;
    }
}
