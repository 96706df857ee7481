/*
 * Shows the apps of one category in a four-column grid over the background wallpaper, with the
 * category name as a header. The name and the AppInfo list both arrive as intent extras;
 * initIntentParams must run before init, which passes them straight to the TextView and
 * AppListAdapter. Missing extras leave both fields null, so the header is empty and the adapter
 * receives a null list.
 */
package com.welrovan.ios.iphonex;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.ios.iphonex.adapter.AppListAdapter;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.utils.AppConstants;
import com.welrovan.ios.iphonex.utils.AppEnum;
import com.welrovan.ios.iphonex.utils.Utils;

import java.util.List;

public class ViewCategoryAppsActivity extends AppCompatActivity {

    private RelativeLayout loutRoot;
    private TextView txtCategoryName;
    private RecyclerView rvCategoryAppList;

    private List<AppInfo> appInfoList;
    private AppListAdapter appListAdapter;

    private String strCategoryName;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_category_apps);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_LAYOUT_NO_LIMITS lets the window draw under the system bars, so the wallpaper
            // can fill the whole screen; the check skips it before KitKat.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        utils = new Utils();
        initIntentParams();
        FindViewById();
        init();
    }

    private void initIntentParams() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // containsKey only guards against absent keys; a key present with a null value still
            // leaves the field null.
            if (getIntent().getExtras().containsKey(AppConstants.ARR_CATEGORY_NAME)) {
                strCategoryName = getIntent().getStringExtra(AppConstants.ARR_CATEGORY_NAME);
            }
            if (getIntent().getExtras().containsKey(AppConstants.ARR_CATEGORY_LIST)) {
                appInfoList = getIntent().getParcelableArrayListExtra(AppConstants.ARR_CATEGORY_LIST);
            }
        }
    }

    private void FindViewById() {
        loutRoot = (RelativeLayout) findViewById(R.id.loutRoot);
        txtCategoryName = (TextView) findViewById(R.id.txtCategoryName);
        rvCategoryAppList = (RecyclerView) findViewById(R.id.rvCategoryAppList);
    }

    private void init() {
        Utils.setBackgroundWallpaper(ViewCategoryAppsActivity.this, loutRoot, true, false);
        utils.getSoftButtonOverlapSolution(ViewCategoryAppsActivity.this, loutRoot);
        txtCategoryName.setText(strCategoryName);
        // A span count of 4 fixes four apps per row, so a category of 10 apps fills rows of 4, 4
        // and 2.
        rvCategoryAppList.setLayoutManager(new GridLayoutManager(ViewCategoryAppsActivity.this, 4));
        appListAdapter = new AppListAdapter(ViewCategoryAppsActivity.this, appInfoList, AppEnum.NavigationType.VIEW_APP_CATEGORY, false);
        rvCategoryAppList.setAdapter(appListAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // ActivityCompat.finishAfterTransition lets a shared-element return transition run on API
        // 21 and above, and falls back to finish on older versions.
        ActivityCompat.finishAfterTransition(ViewCategoryAppsActivity.this);
    }
}
