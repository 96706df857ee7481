/*
 * Serves a caller-supplied list of ready-made fragments to a ViewPager through
 * FragmentStatePagerAdapter, one page per list entry, in list order.
 */
package com.welrovan.ios.iphonex.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyMainViewPager extends FragmentStatePagerAdapter {

    private static String TAG = "MyMainViewPager";
    private List<Fragment> arrFragmentList = new ArrayList<>();

    public MyMainViewPager(@NonNull FragmentManager fm, List<Fragment> arrFragment) {
        super(fm);
        // The caller's list reference is kept, so the page count in getCount follows that same
        // list.
        arrFragmentList = arrFragment;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The position must be from 0 to size minus 1. The pager only asks for positions below
        // getCount.
        return  arrFragmentList.get(position);
    }



    @Override
    public int getCount() {
        return arrFragmentList.size();
    }


}
