/*
 * Shows one page of app icons as a four-column grid, keeps each app's notification badge count
 * current, and removes apps reported as uninstalled. newInstance puts the page's apps and position
 * into the arguments, and onCreateView reads them back. It then loads badge counts, registers two
 * receivers on the activity and builds the adapter over arrAppInfo. A removal updates this page's
 * list, the shared Utils.arrAppsList and the first category in Utils.arrCategoryWiseList that
 * holds the package, then saves the category list. Both receivers are unregistered in
 * onDestroyView.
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
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.adapter.AppListAdapter;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.model.AppListInfoModel;
import com.welrovan.ios.iphonex.service.MyNotificationServiceCustom;
import com.welrovan.ios.iphonex.utils.AppConstants;
import com.welrovan.ios.iphonex.utils.AppEnum;
import com.welrovan.ios.iphonex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends Fragment {

    ////// All Declaration
    private static  String TAG = "AppListFragment";
    private View rootView;
    private Utils utils;
    private RecyclerView rvAppList;
    private RelativeLayout loutMainList;
    private int pagePosition,viewPagerPosition;
    /**
     * Starts as an empty list, so the adapter and the loops still work when no app list argument
     * is present.
     */
    private List<AppInfo> arrAppInfo = new ArrayList<>();
    private AppListAdapter appListAdapter;
    private BroadcastReceiver appRemoveReceiver;
    private NotificationReceiver nReceiver;

    ///// New Instance
    public static AppListFragment newInstance(String key, List<AppInfo> arrList, int position) {
        AppListFragment f = new AppListFragment();
        // The cast needs arrList to be an ArrayList; if anything here throws, the trace is printed
        // and the fragment is returned without arguments, so it shows an empty page at position 0.
        try {
            Bundle b = new Bundle();
            b.putParcelableArrayList(key, (ArrayList<? extends Parcelable>) arrList);
            b.putInt(AppConstants.PAGE_POSITION, position);
            f.setArguments(b);
        }catch (Exception e){
            e.printStackTrace();
        }
        return f;
    }

    ///// get Argument Bundle for values
    private void getArgumentsBundle(){
        if (getArguments() != null) {
            if (getArguments().containsKey(AppConstants.APP_LIST_FRAG)) {
                // Apps are read only under AppConstants.APP_LIST_FRAG, so newInstance callers must
                // pass that constant as key for the page to list anything.
                arrAppInfo = getArguments().getParcelableArrayList(AppConstants.APP_LIST_FRAG);
            }
            // The keys stay, so a fragment restored from its saved arguments gets its page back.
            // The bundle holds arrAppInfo itself, so removals on this page are kept there too.
            if (getArguments().containsKey(AppConstants.PAGE_POSITION)) {
                pagePosition = getArguments().getInt(AppConstants.PAGE_POSITION);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_app_list, container, false);
        utils = new Utils();
        getArgumentsBundle();
        FindViewById();
        init();
        return rootView;
    }

    ///// FindViewById
    private void FindViewById() {
        loutMainList = (RelativeLayout) rootView.findViewById(R.id.loutMainList);
        rvAppList = (RecyclerView) rootView.findViewById(R.id.rvAppList);
    }

    ///// Init
    private void init() {
        // This runs before setUpAppList, so appListAdapter is still null here; the counts are only
        // written into arrAppInfo, and the adapter built next shows them.
        updateNotificationCount();
        registerBroadcast();
        registerNotificationListenerService();
        setUpAppList();
    }

    private void registerNotificationListenerService(){
        // Register Receiver
        nReceiver = new NotificationReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyNotificationServiceCustom.NOTIFICATION_LISTENER_RECEIVER);
        getActivity().registerReceiver(nReceiver, intentFilter);
    }

    /////// Register Broadcast Receiver
    private void registerBroadcast(){
        appRemoveReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String strRemovedPackageName = intent.getStringExtra(AppConstants.REMOVED_PACKAGE_NAME);
                removeAppFromAllList(strRemovedPackageName);
            }
        };
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(AppConstants.APP_REMOVE_UPDATE_LIST);
        getActivity().registerReceiver(appRemoveReceiver, intentFilter);
    }

    ////// Remove App From category Wise List as well as App List After Update
    private void removeAppFromAllList(String strPackageName){
        // If the package is not on this page, nothing changes, not even the shared lists, so only
        // the page holding the app updates Utils.arrAppsList and the categories.
        int removedAppPostion = getPositionFromList(arrAppInfo,strPackageName);
        if (removedAppPostion>=0){
            if (arrAppInfo!=null && arrAppInfo.size()>0) {
                AppInfo appInfo = arrAppInfo.get(removedAppPostion);
                // The shared list loses this same AppInfo object, or one equal to it, before the
                // page's own entry is removed by index.
                Utils.arrAppsList.remove(appInfo);
                arrAppInfo.remove(removedAppPostion);

                //////// create new category wise list for refreshing grid item it in app library
                AppListInfoModel newAppListInfo = null;
                int categoryWisePosition = -1;
                // The loop stops at the first category holding the package; for example, if it is
                // in categories 1 and 3, only category 1 is changed.
                for (int i = 0; i < Utils.arrCategoryWiseList.size(); i++) {
                    newAppListInfo = Utils.arrCategoryWiseList.get(i);
                    List<AppInfo> newAppList = newAppListInfo.arrAppInfoList;
                    int appPosition = getPositionFromList(newAppList,strPackageName);
                    if (appPosition!=-1) {
                        newAppList.remove(appPosition);
                        // newAppList is the same list object, so the removal above has already
                        // changed the category in place, and this assignment and the set below
                        // keep it.
                        newAppListInfo.arrAppInfoList = newAppList;
                        categoryWisePosition = i;
                        break;
                    }
                }

                ////// Update Or Remove Category Wise List
                if (categoryWisePosition!=-1){
                    // A category left with no apps is dropped entirely; for example, a category
                    // that held one app disappears from the library grid.
                    if (newAppListInfo.arrAppInfoList.size()==0){
                        Utils.arrCategoryWiseList.remove(categoryWisePosition);
                    }else {
                        Utils.arrCategoryWiseList.set(categoryWisePosition,newAppListInfo);
                    }

                    // The category list is saved only when a category actually changed.
                    utils.saveCategoryAppList(getActivity(),Utils.arrCategoryWiseList);
                }
            }
            if (appListAdapter!=null){
                appListAdapter.notifyDataSetChanged();
            }
        }
    }

    //// Get App Position From List
    private int getPositionFromList(List<AppInfo> arrAppInfoList, String strPackageName){
        // Returns -1 for an empty list or no match; a null strPackageName matches nothing, because
        // equals(null) is false.
        int appPosition = -1;
        for (int i=0; i<arrAppInfoList.size(); i++){
            String strCurPName = arrAppInfoList.get(i).pName;
            if (strCurPName.equals(strPackageName)){
                appPosition = i;
                break;
            }
        }
        return appPosition;
    }

    //// SetUpAppList
    private void setUpAppList() {
        // A new adapter is built over arrAppInfo each time the view is created, so removals and
        // count changes to that list appear after a notify.
        rvAppList.setLayoutManager(new GridLayoutManager(getActivity(),4));
        appListAdapter = new AppListAdapter(getActivity(),arrAppInfo,AppEnum.NavigationType.MAIN_SCREEN,false);
        rvAppList.setAdapter(appListAdapter);
    }

    ///// Notification receiver for fetched All notification of all apps / Update Count
    class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String event = intent.getStringExtra(AppConstants.NOTIFICATION_EVENT);
            // Any broadcast on this action triggers a full recount for the page, whatever the
            // event extra holds.
            updateNotificationCount();
        }
    }

    ////// On Destroy View: the receivers registered when the view was created go with it
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (nReceiver!=null) {
            getActivity().unregisterReceiver(nReceiver);
        }
        if (appRemoveReceiver!=null) {
            getActivity().unregisterReceiver(appRemoveReceiver);
        }
    }

    ///// Update Counter
    private void updateNotificationCount() {
        // Reloads Utils.arrNotificationCountList. An empty count list clears every badge.
        utils.loadNotificationListMap();
        // Each count is reset to 0 and then set from the matching entry; if several entries share
        // a package, the last one wins, for example (A,2) then (A,5) gives 5.
        if (arrAppInfo != null && arrAppInfo.size() > 0 && Utils.arrNotificationCountList != null) {
            for (int i = 0; i < arrAppInfo.size(); i++) {
                if (arrAppInfo.get(i).notyCount!=0){
                    arrAppInfo.get(i).notyCount = 0;
                }
                for (int j = 0; j < Utils.arrNotificationCountList.size(); j++) {
                    if (arrAppInfo.get(i).pName.equals(Utils.arrNotificationCountList.get(j).getAppInfo().pName)) {
                        arrAppInfo.get(i).notyCount = Utils.arrNotificationCountList.get(j).getCount();
                    }
                }
            }
            // The adapter is notified only when the page has apps and a count list was loaded.
            if (appListAdapter != null) {
                appListAdapter.notifyDataSetChanged();
            }
        }
    }
}
