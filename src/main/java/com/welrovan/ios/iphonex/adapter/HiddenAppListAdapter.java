/*
 * Lists hidden AppInfo entries with their icon and name and hands a tapped entry to
 * OnAppRemoveHideInterface.onAppRemove. The adapter never changes its own list. Any removal is up
 * to the callback's owner, which then has to notify this adapter so the row goes away.
 */
package com.welrovan.ios.iphonex.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.utils.AppInterface;
import com.welrovan.ios.iphonex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HiddenAppListAdapter extends RecyclerView.Adapter<HiddenAppListAdapter.MyViewHolder> {
    private List<AppInfo> arrHiddenAppList = new ArrayList<>();
    private Activity activity;
    /**
     * The callback is called on each tap without a null check.
     */
    private AppInterface.OnAppRemoveHideInterface onAppRemoveHideInterface;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout loutMain;
        ImageView imgAppIcon;
        TextView txtAppName;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            loutMain = itemView.findViewById(R.id.loutMain);
            imgAppIcon = itemView.findViewById(R.id.imgAppIcon);
            txtAppName = itemView.findViewById(R.id.txtAppName);
        }
    }

    public HiddenAppListAdapter(Activity act, List<AppInfo> list, AppInterface.OnAppRemoveHideInterface onAppRemoveHideInterface) {
        this.activity = act;
        // Kept by reference, so when the callback's owner changes this list, the change shows here
        // after a notify call.
        this.arrHiddenAppList = list;
        this.onAppRemoveHideInterface = onAppRemoveHideInterface;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.raw_hidden_app_list, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final AppInfo arrItem = arrHiddenAppList.get(position);
        // The name and icon are set on every bind, because holders are reused for different
        // entries.
        holder.txtAppName.setText(arrItem.appName);

        Drawable appDrawable = Utils.getAppDrawable(activity, arrItem);
        Glide.with(activity).load(appDrawable).into(holder.imgAppIcon);

        holder.loutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tapped entry is passed on. Unhiding and any list update happen in the
                // callback.
                onAppRemoveHideInterface.onAppRemove(arrItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrHiddenAppList.size();
    }
}
