/*
 * Binds a list of AppInfo entries into cells that show an app icon and name and open the app on
 * tap. On Android 6.0 (API 23) and later the icon goes into a SquircleImageView, and on older
 * versions into a SquircleView; each cell shows only one of the two. Taps on either icon view are
 * forwarded to the outer layout. Its listener starts the app's launch intent or, for the settings
 * package, opens the launcher settings screen for a result. No long-press, hide or badge handling
 * is done in this adapter.
 */
package com.welrovan.ios.iphonex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.custom.SquircleView;
import com.welrovan.ios.iphonex.custom.squircleview.views.SquircleImageView;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.utils.AppConstants;
import com.welrovan.ios.iphonex.utils.PreferManager;
import com.welrovan.ios.iphonex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DefaultAppListAdapter extends RecyclerView.Adapter<DefaultAppListAdapter.MyViewHolder> {
    private static String TAG = "DefaultAppListAdapter";
    /**
     * Replaced in the constructor by the caller's list, which is kept by reference, so later
     * changes to that list show up here after a notify call.
     */
    private List<AppInfo> arrAppList = new ArrayList<>();
    private Activity activity;
    private Utils utils;
    private PreferManager preferManager;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout loutMain;
        SquircleImageView imgAppIcon23;
        TextView txtAppName, txtNotyCount;
        SquircleView imgAppIcon21;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            loutMain = itemView.findViewById(R.id.loutMain);
            imgAppIcon23 = itemView.findViewById(R.id.imgAppIcon23);
            imgAppIcon21 = itemView.findViewById(R.id.imgAppIcon21);
            txtAppName = itemView.findViewById(R.id.txtAppName);
            txtNotyCount = itemView.findViewById(R.id.txtNotyCount);
        }
    }

    public DefaultAppListAdapter(Activity act, List<AppInfo> list) {
        this.activity = act;
        this.arrAppList = list;
        utils = new Utils();
        preferManager = new PreferManager(act);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated with the parent's context and not attached yet; RecyclerView attaches the view
        // itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_default_apps, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final AppInfo arrItem = arrAppList.get(position);

        // The drawable is looked up again on every bind, because holders are reused for different
        // entries.
        Drawable appDrawable = Utils.getAppDrawable(activity, arrItem);

        // Both icon views have their visibility set on every bind, so a reused holder never shows
        // a stale second icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            holder.imgAppIcon21.setVisibility(View.GONE);
            holder.imgAppIcon23.setVisibility(View.VISIBLE);
            Glide.with(activity).load(appDrawable).into(holder.imgAppIcon23);
        } else {
            holder.imgAppIcon21.setVisibility(View.VISIBLE);
            holder.imgAppIcon23.setVisibility(View.GONE);
            Glide.with(activity).load(appDrawable).into(holder.imgAppIcon21);
        }

        holder.txtAppName.setText(arrItem.appName);

        holder.loutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    //Check if selected app is App Settings then redirect it to Launcher Settings
                    if (!arrItem.pName.equals(AppConstants.APP_SETTINGS_PACKAGE_NAME)) {
                        Intent launchIntent = utils.getLaunchIntentFromPackage(activity, arrItem.pName);
                        activity.startActivity(launchIntent);
                    } else {
                        Intent intent = Utils.getAppSettingsIntent(activity);
                        // The request code lets the activity's result handler react when the
                        // settings screen closes.
                        activity.startActivityForResult(intent, AppConstants.SETTINGS_PAGE_REQUEST_CODE);
                    }
                } catch (Exception e) {
                    // Any exception from resolving or starting the intent is printed, and the tap
                    // does nothing further.
                    e.printStackTrace();
                }
            }
        });

        holder.imgAppIcon21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon views handle their own clicks, so both forward to the outer layout to
                // keep a single launch path.
                holder.loutMain.performClick();
            }
        });

        holder.imgAppIcon23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.loutMain.performClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrAppList.size();
    }

}
