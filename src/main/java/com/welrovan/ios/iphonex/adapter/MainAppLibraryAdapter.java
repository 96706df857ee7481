/*
 * Builds the app library page as a list of category tiles, each either a grid of app icons or an
 * ads tile with four entries. getItemViewType picks the ads type only when a category's name
 * equals AppConstants.CUSTOM_ADS_CATEGORY. onCreateViewHolder inflates the matching layout, and
 * the holder looks up only that layout's views. Content tiles get a nested two-column grid fed by
 * SubAppLibraryAdapter, and any touch on that grid, on an icon or on empty space, reports the
 * whole category through OnMainCategoryClick. Ads tiles load four icons and pass each tap's
 * package name to utils.launchPlayStore.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.custom.RecyclerItemClickListener;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.model.AppListInfoModel;
import com.welrovan.ios.iphonex.utils.AppConstants;
import com.welrovan.ios.iphonex.utils.AppInterface;
import com.welrovan.ios.iphonex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainAppLibraryAdapter extends RecyclerView.Adapter<MainAppLibraryAdapter.MyViewHolder> {
    private static String TAG = "MainAppLibraryAdapter";
    private List<AppListInfoModel> arrAppInfoList = new ArrayList<>();
    private Activity activity;
    private AppInterface.OnMainCategoryClick onMainCategoryClick;
    /**
     * View type ids: 0 for the ads tile and 1 for a category of apps. The holder constructor,
     * onCreateViewHolder and onBindViewHolder all branch on them.
     */
    private int ADS_TYPE = 0;
    private int APPS_CONTENT_TYPE = 1;
    private Utils utils;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout loutMain;
        RecyclerView rvRawAppLibrary;
        TextView txtCategoryName;

        LinearLayout loutAdsMain;
        ImageView imgAdsApp1, imgAdsApp2, imgAdsApp3, imgAdsApp4;
        TextView txtAdsCategoryName;

        /**
         * Only the fields for the given type are looked up; the other type's fields stay null.
         * Binding therefore has to branch on the same view type that created the holder.
         */
        public MyViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            if (viewType == APPS_CONTENT_TYPE) {
                loutMain = itemView.findViewById(R.id.loutMain);
                rvRawAppLibrary = itemView.findViewById(R.id.rvRawAppLibrary);
                txtCategoryName = itemView.findViewById(R.id.txtCategoryName);
            } else {
                loutAdsMain = itemView.findViewById(R.id.loutAdsMain);
                imgAdsApp1 = itemView.findViewById(R.id.imgAdsApp1);
                imgAdsApp2 = itemView.findViewById(R.id.imgAdsApp2);
                imgAdsApp3 = itemView.findViewById(R.id.imgAdsApp3);
                imgAdsApp4 = itemView.findViewById(R.id.imgAdsApp4);
                txtAdsCategoryName = itemView.findViewById(R.id.txtAdsCategoryName);
            }
        }
    }

    public MainAppLibraryAdapter(Activity act, List<AppListInfoModel> list, AppInterface.OnMainCategoryClick onMainCategoryClick) {
        this.activity = act;
        this.arrAppInfoList = list;
        this.onMainCategoryClick = onMainCategoryClick;
        this.utils = new Utils();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        MyViewHolder holder = null;
        // Any view type other than APPS_CONTENT_TYPE gets the ads layout.
        if (viewType == APPS_CONTENT_TYPE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_main_app_library_list, viewGroup, false);
            holder = new MyViewHolder(view, viewType);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_custom_ads_layout, viewGroup, false);
            holder = new MyViewHolder(view, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final AppListInfoModel arrItem = arrAppInfoList.get(position);
        // Holders are not reused. Without this, a reused holder's nested RecyclerView would gain
        // one more touch listener on each bind, because addOnItemTouchListener adds a listener and
        // never replaces one.
        holder.setIsRecyclable(false);
        if (getItemViewType(position) == APPS_CONTENT_TYPE) {
            holder.txtCategoryName.setText(arrItem.strCategoryName);
            // A new grid layout manager and adapter are set on each bind. With 2 columns, a
            // category of 4 apps fills 2 rows.
            holder.rvRawAppLibrary.setLayoutManager(new GridLayoutManager(activity, 2));
            holder.rvRawAppLibrary.setAdapter(new SubAppLibraryAdapter(activity, arrItem.arrAppInfoList));

            // Touches are caught on the nested list itself, so the inner adapter's own item
            // handling is not needed to open a category.
            holder.rvRawAppLibrary.addOnItemTouchListener(
                    new RecyclerItemClickListener(activity, holder.rvRawAppLibrary, new RecyclerItemClickListener.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The tapped position is ignored. The whole category is reported along
                            // with the nested RecyclerView, which the receiver can use as the
                            // anchor view.
                            onMainCategoryClick.onMainCategoryClick(arrItem, holder.rvRawAppLibrary);
                        }

                        @Override
                        public void onNoChildItemClick() {
                            // A tap on empty space in the grid opens the category in the same way.
                            onMainCategoryClick.onMainCategoryClick(arrItem, holder.rvRawAppLibrary);
                        }

                        // Long presses on the grid are ignored.
                        @Override
                        public void onLongItemClick(View view, int position) {
                        }
                    }));
        } else {

            // The ads entry's list must hold at least four apps, because indexes 0 to 3 are read
            // directly and fewer would throw IndexOutOfBoundsException. Apps beyond the fourth are
            // not shown.
            final List<AppInfo> arrAdsAppList = arrItem.arrAppInfoList;

            // Ads icons come from getAdsAppDrawable, not getAppDrawable.
            Drawable appDrawable1 = Utils.getAdsAppDrawable(activity, arrAdsAppList.get(0));
            Drawable appDrawable2 = Utils.getAdsAppDrawable(activity, arrAdsAppList.get(1));
            Drawable appDrawable3 = Utils.getAdsAppDrawable(activity, arrAdsAppList.get(2));
            Drawable appDrawable4 = Utils.getAdsAppDrawable(activity, arrAdsAppList.get(3));

            Glide.with(activity).load(appDrawable1).into(holder.imgAdsApp1);
            Glide.with(activity).load(appDrawable2).into(holder.imgAdsApp2);
            Glide.with(activity).load(appDrawable3).into(holder.imgAdsApp3);
            Glide.with(activity).load(appDrawable4).into(holder.imgAdsApp4);

            // The title comes from a string resource, not from the category name used to pick this
            // view type.
            holder.txtAdsCategoryName.setText(activity.getResources().getString(R.string.More_Apps));

            holder.imgAdsApp1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The package name is read from the list when the tap happens, not when the
                    // cell is bound.
                    utils.launchPlayStore(activity, arrAdsAppList.get(0).pName);
                }
            });

            holder.imgAdsApp2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    utils.launchPlayStore(activity, arrAdsAppList.get(1).pName);
                }
            });

            holder.imgAdsApp3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    utils.launchPlayStore(activity, arrAdsAppList.get(2).pName);
                }
            });

            holder.imgAdsApp4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    utils.launchPlayStore(activity, arrAdsAppList.get(3).pName);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return arrAppInfoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty name never matches, so such a category is shown as a normal app grid.
        String strCategoryName = arrAppInfoList.get(position).strCategoryName;
        if (!utils.isEmptyVal(strCategoryName) && strCategoryName.equals(AppConstants.CUSTOM_ADS_CATEGORY)) {
            return ADS_TYPE;
        } else {
            return APPS_CONTENT_TYPE;
        }
    }
}
