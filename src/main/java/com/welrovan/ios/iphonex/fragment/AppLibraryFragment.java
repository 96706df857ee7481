/*
 * Shows the app library: a two-column grid of category groups taken from the shared
 * Utils.arrCategoryWiseList, drawn over the wallpaper, with a search bar above it. If the shared
 * list is null or empty, GetAppListAsync is asked to build categories from Utils.arrAppsList, and
 * the grid is set up in its callback. Tapping the search bar or a category puts a SearchFragment
 * or ViewCategoryFragment into frameSearchView on the back stack and hides the library layout. A
 * receiver registered in onCreateView and unregistered in onDestroyView rebuilds the grid when an
 * app-removal broadcast arrives.
 */
package com.welrovan.ios.iphonex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.adapter.MainAppLibraryAdapter;
import com.welrovan.ios.iphonex.async.GetAppListAsync;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.model.AppListInfoModel;
import com.welrovan.ios.iphonex.utils.AppConstants;
import com.welrovan.ios.iphonex.utils.AppEnum;
import com.welrovan.ios.iphonex.utils.AppInterface;
import com.welrovan.ios.iphonex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AppLibraryFragment extends Fragment {
    ////// All Declaration
    private static String TAG = "AppLibraryFragment";
    private View rootView;
    private Utils utils;
    private RelativeLayout loutRoot,loutList;
    private RecyclerView rvAppLibrary;
    private MainAppLibraryAdapter mainAppLibraryAdapter;
    private BroadcastReceiver appRemoveReceiver;
    private LinearLayout loutSearch,loutAppLibrary;
    ActivityOptionsCompat optionsSearch = null;
    private FrameLayout frameSearchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_app_library, container, false);
        utils = new Utils();
        FindViewById();
        init();
        return rootView;
    }
    
    ///// FindViewById
    private void FindViewById() {
        loutRoot = (RelativeLayout) rootView.findViewById(R.id.loutRoot);
        loutList = (RelativeLayout) rootView.findViewById(R.id.loutList);
        rvAppLibrary = (RecyclerView) rootView.findViewById(R.id.rvAppLibrary);
        loutSearch = (LinearLayout) rootView.findViewById(R.id.loutSearch);
        loutAppLibrary = (LinearLayout) rootView.findViewById(R.id.loutAppLibrary);
        frameSearchView = (FrameLayout) rootView.findViewById(R.id.frameSearchView);
    }
    
    ///// Init
    private void init() {
        //// Set Wallpaper As a background
        Utils.setBackgroundWallpaper(getActivity(),loutRoot,true,false);

        ////// Click Of Search View
        loutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strTransitionSearch = getActivity().getResources().getString(R.string.transition);
                ViewCompat.setTransitionName(loutSearch, strTransitionSearch);
                replaceFragment(AppEnum.NavigationType.SEARCH_APPS,null,loutSearch);
            }
        });
        
        setAppLibraryList();
        registerBroadcast();
    }
    
    ////// Set App Library List
    private void setAppLibraryList(){
        // A cached category list is reused as is; only a null or empty list triggers a fetch.
        if (Utils.arrCategoryWiseList!=null && Utils.arrCategoryWiseList.size()>0){
            setAdapter();
        }else {
            // The callback ignores its appInfoList argument, and setAdapter reads
            // Utils.arrCategoryWiseList instead.
            new GetAppListAsync(getActivity(), new AppInterface.OnAppCategoryFetchInterface() {
                @Override
                public void onAppCategoryFetch(List<AppInfo> appInfoList) {
                    setAdapter();
                }
            }).callFetchCategoryList(Utils.arrAppsList);
        }
    }

    ///// Replace View My library
    public void replaceFragment(AppEnum.NavigationType navigationType, AppListInfoModel appListInfo,View view) {
        Fragment fragment = null;
        Bundle args = null;
        if (navigationType!=null) {
            // Any navigation type other than these two leaves fragment null, so nothing is
            // replaced and the library stays visible.
            switch (navigationType) {

                case SEARCH_APPS:
                    fragment = new SearchFragment();
                    break;

                case VIEW_APP_CATEGORY:
                    fragment = new ViewCategoryFragment();
                    args = new Bundle();
                    // VIEW_APP_CATEGORY needs a non-null appListInfo, and its arrAppInfoList must
                    // be an ArrayList for the cast to succeed.
                    args.putString(AppConstants.ARR_CATEGORY_NAME, appListInfo.strCategoryName);
                    args.putParcelableArrayList(AppConstants.ARR_CATEGORY_LIST, (ArrayList<? extends Parcelable>) appListInfo.arrAppInfoList);
                    break;
            }
            if (fragment != null) {
                if (args != null) {
                    fragment.setArguments(args);
                }

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The animation follows the type: search uses the right_in/left_out pair, and a
                // category uses the zoom pair.
                if (navigationType == AppEnum.NavigationType.SEARCH_APPS) {
                    fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out);
                }else if (navigationType == AppEnum.NavigationType.VIEW_APP_CATEGORY){
                    fragmentTransaction.setCustomAnimations(R.anim.zoom_enter, R.anim.zoom_exit);
                }
                // The back-stack entry is named after the fragment class, so Back pops the
                // replacement out of frameSearchView.
                fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
                fragmentTransaction.replace(R.id.frameSearchView, fragment);
                fragmentTransaction.commit();
                getActivity().getFragmentManager().executePendingTransactions();

                // The library layout is hidden and the frame holding the new fragment is shown;
                // the public showAppLibraryPage(true) swaps them back.
                showAppLibraryPage(false);
            }
        }
    }

    ///// Set Adapter
    private void setAdapter() {
        // A new two-column layout manager is set on every call, including calls that only refresh
        // the data.
        rvAppLibrary.setLayoutManager(new GridLayoutManager(getActivity(),2));
        // The adapter is built once and keeps the list reference it was given; a rebuilt view gets
        // it too. Later calls only notify, so changes show only if Utils.arrCategoryWiseList is the
        // same list changed in place rather than reassigned.
        if (mainAppLibraryAdapter == null) {
            mainAppLibraryAdapter = new MainAppLibraryAdapter(getActivity(), Utils.arrCategoryWiseList, new AppInterface.OnMainCategoryClick() {
                @Override
                public void onMainCategoryClick(AppListInfoModel appListInfo,RecyclerView rvAppLibraryItem) {
                    openCategoryPage(appListInfo,rvAppLibraryItem);
                }
            });
        } else {
            mainAppLibraryAdapter.notifyDataSetChanged();
        }
        rvAppLibrary.setAdapter(mainAppLibraryAdapter);
    }

    /////// Open Category Page
    private void openCategoryPage(AppListInfoModel appListInfo,RecyclerView rvAppLibraryItem){
        // Using the category name as the transition name gives each tapped grid item its own name.
        ViewCompat.setTransitionName(rvAppLibraryItem, appListInfo.strCategoryName);
        replaceFragment(AppEnum.NavigationType.VIEW_APP_CATEGORY,appListInfo,rvAppLibraryItem);
    }

    /////// Show and Hide App ,Library Page
    public void showAppLibraryPage(boolean isShow){
        // The two views are always toggled together, so exactly one of the library and the frame
        // is visible.
        if (isShow){
            loutAppLibrary.setVisibility(View.VISIBLE);
            frameSearchView.setVisibility(View.GONE);
        }else {
            loutAppLibrary.setVisibility(View.GONE);
            frameSearchView.setVisibility(View.VISIBLE);
        }
    }

    /////// Register Broadcast Receiver
    private void registerBroadcast() {
        appRemoveReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String strRemovedPackageName = intent.getStringExtra(AppConstants.REMOVED_PACKAGE_NAME);

                // When the shared list is still non-empty this only notifies the existing adapter;
                // when the removal has emptied it, the list is fetched again.
                setAppLibraryList();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.APP_REMOVE_UPDATE_LIBRARY_LIST);
        // The receiver is registered on the activity, so a new one is registered each time the
        // view is created, and onDestroyView must unregister it.
        getActivity().registerReceiver(appRemoveReceiver, intentFilter);
    }

    ////// On Destroy View
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the registration in init, so a recreated view does not
        // leave an old receiver on the activity.
        getActivity().unregisterReceiver(appRemoveReceiver);
    }
}
