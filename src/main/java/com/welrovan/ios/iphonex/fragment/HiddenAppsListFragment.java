/*
 * Lets the user review the apps saved as hidden, unhide some of them, and save the result.
 * onCreateView sets a centered action bar title, loads the saved list, and shows either the list
 * or a no-data layout. Removing an entry only changes the in-memory list. Save writes that list
 * back, sets Utils.isHiddenListSaved, and records an OK result whose IS_RESET_LIST extra is true,
 * so removals made without saving are not stored.
 */
package com.welrovan.ios.iphonex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.adapter.HiddenAppListAdapter;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.utils.AppConstants;
import com.welrovan.ios.iphonex.utils.AppInterface;
import com.welrovan.ios.iphonex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HiddenAppsListFragment extends Fragment {

    ////// All Declaration
    private static String TAG = "HiddenAppsListFragment";
    private View rootView;
    private Utils utils;
    private RecyclerView rvHiddenApps;
    private HiddenAppListAdapter hiddenAppListAdapter;
    private List<AppInfo> arrHiddenAppList = new ArrayList<>();
    private Button btnSave;
    private LinearLayout loutMain,loutNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hidden_apps_list, container, false);
        utils = new Utils();
        // The host must be an AppCompatActivity that has a support action bar; otherwise the cast
        // or the null action bar throws.
        setUpCustomActionBar();
        FindViewById();
        init();
        return rootView;
    }

    ///// Set Custom Action Bar
    private void setUpCustomActionBar() {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        LayoutInflater mInflater =  LayoutInflater.from(getActivity());
        View mCustomView = mInflater.inflate(R.layout.raw_actionbar, null);

        TextView txtActionBarTitle = (TextView) mCustomView.findViewById(R.id.txtActionBarTitle);
        txtActionBarTitle.setText(getActivity().getResources().getString(R.string.Hidden_Apps));
        txtActionBarTitle.setGravity(Gravity.CENTER);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(mCustomView);
    }

    ///// FindViewById
    private void FindViewById() {
        rvHiddenApps = (RecyclerView) rootView.findViewById(R.id.rvHiddenApps);
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        loutMain = (LinearLayout) rootView.findViewById(R.id.loutMain);
        loutNoData = (LinearLayout) rootView.findViewById(R.id.loutNoData);
    }

    ///// Init
    private void init() {
        setUpHiddenList();
        ////// Click Of Save Button
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is saved as it stands, including any removals made in this session.
                utils.saveHiddenAppList(getActivity(),arrHiddenAppList);
                Utils.isHiddenListSaved = true;
                Intent intent = new Intent();
                intent.putExtra(AppConstants.IS_RESET_LIST,true);
                // setResult only records the result; the caller receives it after the activity
                // finishes, and only if Save was pressed at least once.
                getActivity().setResult(Activity.RESULT_OK, intent);
                Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.Msg_Changes_Saved),Toast.LENGTH_SHORT).show();
            }
        });
    }

    ///// Set Up Hidden List
    private void setUpHiddenList(){
        // A null or empty saved list shows the no-data layout and creates no adapter.
        arrHiddenAppList = utils.getSavedHiddenAppList(getActivity());
        if (arrHiddenAppList!=null && arrHiddenAppList.size()>0) {
            setViewVisibility(true);
            rvHiddenApps.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            hiddenAppListAdapter = new HiddenAppListAdapter(getActivity(), arrHiddenAppList, new AppInterface.OnAppRemoveHideInterface() {
                @Override
                public void onAppRemove(AppInfo appInfo) {
                    // The app is removed from the same list the adapter holds, and the view
                    // switches to no-data once the last entry is gone.
                    arrHiddenAppList.remove(appInfo);
                    hiddenAppListAdapter.notifyDataSetChanged();
                    if (arrHiddenAppList!=null && arrHiddenAppList.size()>0){
                        setViewVisibility(true);
                    }else {
                        setViewVisibility(false);
                    }
                }
            });
            rvHiddenApps.setAdapter(hiddenAppListAdapter);
        }else {
            setViewVisibility(false);
        }
    }

    //// Set View Visibility
    private void setViewVisibility(boolean isListShow){
        // The two layouts are always toggled together, so exactly one of them is visible.
        if (isListShow){
            loutMain.setVisibility(View.VISIBLE);
            loutNoData.setVisibility(View.GONE);
        }else {
            loutMain.setVisibility(View.GONE);
            loutNoData.setVisibility(View.VISIBLE);
        }
    }
}
