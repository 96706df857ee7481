/*
 * Renders one app-library group as up to four cells, where the fourth cell can hold a nested
 * SubSubAppLibraryAdapter grid. The single icons and the grid both draw from the list passed in,
 * and the grid takes the slice that getSubSubInfoList cuts out. Icons are resolved through
 * Utils.getAppDrawable and loaded by Glide.
 */
package com.welrovan.ios.iphonex.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * An app library tile of at most four cells. Positions 0 to 2 each show one icon. Position 3 shows a
 * two-column grid built from items 3 to 6, unless the list holds exactly 4 apps.
 */
public class SubAppLibraryAdapter extends RecyclerView.Adapter<SubAppLibraryAdapter.MyViewHolder> {

    private static String TAG = "SubAppLibraryAdapter";
    private Activity activity;
    private List<AppInfo> arrSubAppInfoList = new ArrayList<>();

    public SubAppLibraryAdapter(Activity context, List<AppInfo> arrAppList) {
        this.activity = context;
        this.arrSubAppInfoList = arrAppList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(activity).inflate(R.layout.raw_sub_app_library_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // arrItem is read even for the grid cell but is only used in the icon branch.
        final AppInfo arrItem = arrSubAppInfoList.get(position);

        // With exactly 4 apps, all four show as single icons. With more apps, position 3 shows the
        // nested grid. For example, 6 apps give icons at 0 to 2 and a grid of apps 3 to 5 at 3.
        if(position > 2 && arrSubAppInfoList.size() != 4){
            holder.imgAppIcon.setVisibility(View.GONE);
            holder.rvRawAppLibrary.setVisibility(View.VISIBLE);

            // A new layout manager and adapter are attached on every bind of the grid cell, so a
            // recycled holder never keeps the grid of another group.
            holder.rvRawAppLibrary.setLayoutManager(new GridLayoutManager(activity, 2));
            SubSubAppLibraryAdapter subSubAppLibraryAdapter = new SubSubAppLibraryAdapter(activity, getSubSubInfoList());
            holder.rvRawAppLibrary.setAdapter(subSubAppLibraryAdapter);

        }else{
            // Both visibilities are reset in each branch because a holder that showed the grid may
            // be reused for an icon cell.
            holder.imgAppIcon.setVisibility(View.VISIBLE);
            holder.rvRawAppLibrary.setVisibility(View.GONE);
            final Drawable appDrawable = Utils.getAppDrawable(activity, arrItem);
            Glide.with(activity).load(appDrawable).into(holder.imgAppIcon);

        }

        holder.loutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

    }

    private List<AppInfo> getSubSubInfoList(){

        List<AppInfo> arrAppInfo = new ArrayList<>();

        // The end is capped at 7, so the slice holds at most four apps. With 10 apps it takes
        // indices 3 to 6, and with 5 apps it takes indices 3 and 4.
        int endVal = arrSubAppInfoList.size() > 7 ? 7 : arrSubAppInfoList.size();

        for(int i = 3; i < endVal; i++){
            arrAppInfo.add(arrSubAppInfoList.get(i));
        }

        return arrAppInfo;

    }

    @Override
    public int getItemCount() {
        // Cells are capped at 4, so a group of 2 apps gives 2 icon cells and no grid.
        return arrSubAppInfoList.size() <= 4 ? arrSubAppInfoList.size() : 4;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout loutMain;
        ImageView imgAppIcon;
        RecyclerView rvRawAppLibrary;

        public MyViewHolder(View view) {
            super(view);

            loutMain = view.findViewById(R.id.loutMain);
            imgAppIcon = view.findViewById(R.id.imgAppIcon);
            rvRawAppLibrary = view.findViewById(R.id.rvRawAppLibrary);

        }
    }


}
