/*
 * Shows the home screen's app pages: a view pager whose pages are built from the shared app list
 * in Utils, a page indicator that follows the selected page, and a four-column grid of default
 * apps below it. onCreateView inflates the layout, looks up the views and then builds the pager.
 * If the shared list is still empty, the build waits for a background fetch and then runs again
 * from that fetch's callback.
 */
package com.welrovan.ios.iphonex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.adapter.DefaultAppListAdapter;
import com.welrovan.ios.iphonex.adapter.MyViewPager;
import com.welrovan.ios.iphonex.async.GetAppListAsync;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.utils.AppInterface;
import com.welrovan.ios.iphonex.utils.Utils;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class MainAppListFragment extends Fragment {

    private static String TAG = "MainAppListFragment";

    private Utils utils;
    private View rootView;
    /**
     * The fragment's own copy of Utils.arrAppsList, handed to the pager adapter; each build clears
     * and refills this same list object.
     */
    private List<AppInfo> arrMainAppList = new ArrayList<>();
    private RelativeLayout loutList;
    private RelativeLayout loutRoot;
    private ImageView imgBg;
    private PageIndicatorView pageIndicatorView;
    private ViewPager viewPager;
    private RecyclerView rvDefaultAppList;

    public MainAppListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_main_app_list, container, false);
        utils = new Utils();
        // Views must be found before init runs, because setUpViewPager uses viewPager,
        // pageIndicatorView and rvDefaultAppList.
        FindViewById();
        init();
        return rootView;
    }

    private void FindViewById() {
        loutRoot = (RelativeLayout) rootView.findViewById(R.id.loutRoot);
        imgBg = (ImageView) rootView.findViewById(R.id.imgBg);
        loutList = (RelativeLayout) rootView.findViewById(R.id.loutList);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        pageIndicatorView = (PageIndicatorView) rootView.findViewById(R.id.pageIndicatorView);
        rvDefaultAppList = (RecyclerView) rootView.findViewById(R.id.rvDefaultAppList);
    }

    private void init() {
        setUpViewPager();
    }

    /**
     * Builds the pager from a copy of Utils.arrAppsList. When that list is null or empty, it runs
     * GetAppListAsync in the background. The callback re-enters this method, so the first branch
     * builds the pager once the list has items.
     */
    private void setUpViewPager() {
        if (Utils.arrAppsList != null && Utils.arrAppsList.size() > 0) {
            arrMainAppList.clear();
            arrMainAppList.addAll(Utils.arrAppsList);

            viewPager.setAdapter(new MyViewPager(getChildFragmentManager(), arrMainAppList, 1));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Moves the indicator to the index of the page the user lands on; the other
                    // two scroll callbacks do nothing.
                    pageIndicatorView.setSelection(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Keeps up to three pages on each side of the current one alive, so nearby pages are
            // not rebuilt on every swipe.
            viewPager.setOffscreenPageLimit(3);

            // The default-app grid is filled only when Utils.arrDefaultList has items; otherwise
            // the RecyclerView has no adapter and shows nothing.
            if (Utils.arrDefaultList != null && Utils.arrDefaultList.size() > 0) {
                rvDefaultAppList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
                rvDefaultAppList.setAdapter(new DefaultAppListAdapter(getActivity(), Utils.arrDefaultList));
            }
        } else {
            new GetAppListAsync(getActivity(), new AppInterface.OnAppListFetchInterface() {

                @Override
                public void onAppListFetch(List<AppInfo> arrAppsList) {
                    // The list passed to the callback is not used; the retry reads
                    // Utils.arrAppsList again.
                    setUpViewPager();
                }
            }).execute();
        }
    }
}
