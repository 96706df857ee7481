/*
 * Fills the two-column grid inside an app-library cell with app icons only, one cell per app. Each
 * icon is resolved with Utils.getAppDrawable and loaded into its cell by Glide. The cells have no
 * click handling here.
 */
package com.welrovan.ios.iphonex.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SubSubAppLibraryAdapter extends RecyclerView.Adapter<SubSubAppLibraryAdapter.MyViewHolder> {

    private Activity activity;
    private List<AppInfo> arrSubAppInfoList = new ArrayList<>();

    public SubSubAppLibraryAdapter(Activity context, List<AppInfo> arrAppList) {
        this.activity = context;
        this.arrSubAppInfoList = arrAppList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(activity).inflate(R.layout.raw_sub_sub_app_library_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The position stays below getItemCount, so at most index 3 is read.
        final AppInfo arrItem = arrSubAppInfoList.get(position);
        final Drawable appDrawable = Utils.getAppDrawable(activity, arrItem);
        Glide.with(activity).load(appDrawable).into(holder.imgAppIcon);

    }

    @Override
    public int getItemCount() {
        // Shows at most four icons, so apps beyond index 3 are not drawn. For example, a list of 6
        // apps gives 4 cells and a list of 2 gives 2.
        return arrSubAppInfoList.size() <= 4 ? arrSubAppInfoList.size() : 4;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout loutMain;
        ImageView imgAppIcon;

        public MyViewHolder(View view) {
            super(view);

            loutMain = view.findViewById(R.id.loutMain);
            imgAppIcon = view.findViewById(R.id.imgAppIcon);

        }
    }


}
