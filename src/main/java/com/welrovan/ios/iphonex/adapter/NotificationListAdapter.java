/*
 * Binds app notification entries into RecyclerView rows, each showing the app's icon, name, title
 * and post time. An entry that groups several notifications shows a count line in place of its
 * subtitle. Tapping a row passes its AppNotificationModel to the OnNotificationItemClick callback
 * given at construction, which leaves the handling to the caller.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.model.AppNotificationModel;
import com.welrovan.ios.iphonex.utils.AppInterface;
import com.welrovan.ios.iphonex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.MyViewHolder> {
    private static String TAG = "NotificationListAdapter";
    private Activity activity;
    private List<AppNotificationModel> arrNotificationList = new ArrayList<>();
    private Utils utils;
    AppInterface.OnNotificationItemClick onNotificationItemClick;

    public NotificationListAdapter(Activity context, List<AppNotificationModel> arrNotificationList, AppInterface.OnNotificationItemClick onNotificationItemClick) {
        this.activity = context;
        // The caller's list is stored as is, so after the caller changes it, the adapter must be
        // notified for the rows to update.
        this.arrNotificationList = arrNotificationList;
        this.onNotificationItemClick = onNotificationItemClick;
        utils = new Utils();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.raw_notification_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final AppNotificationModel arrItem = arrNotificationList.get(position);

        // The icon drawable is resolved from the entry's AppInfo and handed to Glide, which loads
        // it into the row's image view.
        final Drawable appDrawable = Utils.getAppDrawable(activity, arrItem.getAppInfo());
        Glide.with(activity).load(appDrawable).into(holder.imgAppIcon);

        holder.txtAppName.setText(arrItem.getAppInfo().appName);
        holder.txtTitle.setText(arrItem.getNotificationTitle());
        holder.txtTime.setText(arrItem.getNotificationPostTime());

        // getCount is the number of notifications folded into this entry. For example, a count of
        // 3 overwrites the title just set with "2 more notifications", hides the subtitle and
        // shows the more-notifications layout.
        if(arrItem.getCount() > 1){

            int moreCount = arrItem.getCount() - 1;
            holder.txtTitle.setText(moreCount+" more notifications");
            holder.txtSubTitle.setVisibility(View.GONE);
            holder.loutMoreNotification.setVisibility(View.VISIBLE);

        }else{

            // Both branches set every visibility because rows are recycled. A holder last used for
            // a grouped entry would otherwise keep its subtitle hidden.
            holder.txtSubTitle.setText(arrItem.getNotificationSubTitle());
            holder.txtSubTitle.setVisibility(View.VISIBLE);
            holder.loutMoreNotification.setVisibility(View.GONE);

        }

        // A new listener is set on each bind and captures this position's model, so a recycled row
        // reports the entry it now shows.
        holder.loutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNotificationItemClick.OnNotificationItem(arrItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrNotificationList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout loutMain, loutMoreNotification;
        TextView txtAppName, txtTitle, txtSubTitle, txtTime;
        ImageView imgAppIcon;

        public MyViewHolder(View view) {
            super(view);
            loutMain = view.findViewById(R.id.loutMain);
            loutMoreNotification = view.findViewById(R.id.loutMoreNotification);
            imgAppIcon = view.findViewById(R.id.imgAppIcon);
            txtAppName = view.findViewById(R.id.txtAppName);
            txtTime = view.findViewById(R.id.txtTime);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtSubTitle = view.findViewById(R.id.txtSubTitle);

        }
    }
}
