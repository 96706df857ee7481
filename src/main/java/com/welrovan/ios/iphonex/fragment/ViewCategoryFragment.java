/*
 * Shows one app category: the category name and its apps arrive in the fragment arguments, and
 * appear as a title and a four-column grid backed by AppListAdapter over the wallpaper background.
 * onCreateView reads the arguments before building the views, so init sees the parsed values.
 */
package com.welrovan.ios.iphonex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.adapter.AppListAdapter;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.utils.AppConstants;
import com.welrovan.ios.iphonex.utils.AppEnum;
import com.welrovan.ios.iphonex.utils.Utils;

import java.util.List;

public class ViewCategoryFragment extends Fragment {

    private static String TAG = ViewCategoryFragment.class.getSimpleName();

    private View rootView;

    private RelativeLayout loutRoot;
    private TextView txtCategoryName;
    private RecyclerView rvCategoryAppList;

    /**
     * Parcelable list from the arguments; stays null if the key is absent.
     */
    private List<AppInfo> appInfoList;
    private AppListAdapter appListAdapter;

    private String strCategoryName;

    private Utils utils;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_view_category, container, false);
        utils = new Utils();
        initIntentParams();
        FindViewById();
        init();

        return rootView;
    }

    /**
     * Each key is read only when present; a missing name or list leaves its field null, and init
     * passes that null on to the title and the adapter.
     */
    private void initIntentParams() {
        if (getArguments() != null) {
            if (getArguments().containsKey(AppConstants.ARR_CATEGORY_NAME)) {
                strCategoryName = getArguments().getString(AppConstants.ARR_CATEGORY_NAME);
            }
            if (getArguments().containsKey(AppConstants.ARR_CATEGORY_LIST)) {
                appInfoList = getArguments().getParcelableArrayList(AppConstants.ARR_CATEGORY_LIST);
            }
        }
    }

    private void FindViewById() {
        loutRoot = (RelativeLayout) rootView.findViewById(R.id.loutRoot);
        txtCategoryName = (TextView) rootView.findViewById(R.id.txtCategoryName);
        rvCategoryAppList = (RecyclerView) rootView.findViewById(R.id.rvCategoryAppList);
    }

    private void init() {
        Utils.setBackgroundWallpaper(getActivity(),loutRoot,true,false);

        txtCategoryName.setText(strCategoryName);
        // Four apps per row; the adapter gets the VIEW_APP_CATEGORY navigation type, with false as
        // its last argument.
        rvCategoryAppList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        appListAdapter = new AppListAdapter(getActivity(), appInfoList, AppEnum.NavigationType.VIEW_APP_CATEGORY,false);
        rvCategoryAppList.setAdapter(appListAdapter);
    }

}
