/*
 * Binds a list of AppInfo entries into launcher icon cells and launches the matching target when a
 * cell is tapped. The constructor reads an icon size ratio once from PreferManager, and each view
 * holder turns it into a square pixel size for its card through getIconWidthAndHeight. A tap on
 * the outer layout goes one of three ways: an ads entry's package name goes to
 * utils.launchPlayStore, the settings package opens the launcher settings screen for a result, and
 * any other entry starts its launch intent; taps on the card are forwarded to the outer layout. On
 * the main screen a long press opens a popup with hide and uninstall actions. Hiding moves the
 * entry from this adapter's list into the shared hidden list in Utils and saves that list.
 */
package com.welrovan.ios.iphonex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.popupdialog.ActionItem;
import com.welrovan.ios.iphonex.popupdialog.AppPopupMenu;
import com.welrovan.ios.iphonex.utils.AppConstants;
import com.welrovan.ios.iphonex.utils.AppEnum;
import com.welrovan.ios.iphonex.utils.PreferManager;
import com.welrovan.ios.iphonex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.MyViewHolder> {
    private static String TAG = "AppListAdapter";
    private List<AppInfo> arrAppList = new ArrayList<>();
    private Activity activity;
    private AppEnum.NavigationType navigationType;
    private AppPopupMenu appPopupMenu;
    private Utils utils;
    private PreferManager preferManager;
    /**
     * When true, a long press never opens the popup menu, even on the main screen; it is set only
     * in the constructor.
     */
    boolean isDefaultApps = false;

    private int iconWidth = 0;
    private int iconHeight = 0;
    /**
     * Icon edge length in dp. It is read once in the constructor, so a ratio saved later does not
     * reach holders built by this adapter.
     */
    private int appIconRatio = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout loutMain;
        ImageView imgAppIcon;
        TextView txtAppName, txtNotyCount, txtAdsAttribute;
        MaterialCardView materialCardView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            loutMain = itemView.findViewById(R.id.loutMain);
            imgAppIcon = itemView.findViewById(R.id.imgAppIcon);
            txtAppName = itemView.findViewById(R.id.txtAppName);
            txtNotyCount = itemView.findViewById(R.id.txtNotyCount);
            txtAdsAttribute = itemView.findViewById(R.id.txtAdsAttribute);
            materialCardView = itemView.findViewById(R.id.materialCardView);
            // Both sides come from the same ratio, so the card is always square. Example: a ratio
            // of 60 on a display with density 3 gives 180 by 180 pixels.
            int width = getIconWidthAndHeight(true);
            int height = getIconWidthAndHeight(false);
            // These params replace whatever size the layout file gave the card.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            materialCardView.setLayoutParams(layoutParams);
        }
    }

    public AppListAdapter(Activity act, List<AppInfo> list, AppEnum.NavigationType navigationType, boolean isDefaultApps) {
        this.activity = act;
        // The list is kept by reference, so onHideApp's removal also changes the caller's list.
        this.arrAppList = list;
        this.navigationType = navigationType;
        this.isDefaultApps = isDefaultApps;

        utils = new Utils();
        preferManager = new PreferManager(act);
        // This must happen before any holder is created, because the holder constructor reads
        // appIconRatio through getIconWidthAndHeight.
        appIconRatio = preferManager.getAppIconSizeRatio();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.raw_app_list, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Every bind resets the listeners and visibility, because holders are reused. Without the
        // GONE branches, a reused holder would keep the badge or ads label of an earlier item.
        final AppInfo arrItem = arrAppList.get(position);

        Drawable appDrawable = Utils.getAppDrawable(activity, arrItem);
        Glide.with(activity).load(appDrawable).into(holder.imgAppIcon);

        holder.txtAppName.setText(arrItem.appName);

        holder.loutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    //If clicked app is ADS App the redirect to PlayStore
                    if (!utils.isEmptyVal(arrItem.defaultAppType) && arrItem.defaultAppType.equals(String.valueOf(AppEnum.DefaultAppType.ADS_APP))) {
                        utils.launchPlayStore(activity, arrItem.pName);
                    } else {
                        //Check if selected app is App Settings then redirect it to Launcher Settings
                        if (!arrItem.pName.equals(AppConstants.APP_SETTINGS_PACKAGE_NAME)) {
                            // Any other entry is started through the launch intent that Utils
                            // resolves for its package name.
                            Intent launchIntent = utils.getLaunchIntentFromPackage(activity, arrItem.pName);
                            activity.startActivity(launchIntent);
                        } else {
                            Intent intent = Utils.getAppSettingsIntent(activity);
                            // The request code lets the activity's result handler react when the
                            // settings screen closes.
                            activity.startActivityForResult(intent, AppConstants.SETTINGS_PAGE_REQUEST_CODE);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from resolving or starting the intent is only printed, and the
                    // tap has no further effect.
                    e.printStackTrace();
                }
            }
        });

        holder.materialCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card handles its own clicks, so it forwards them here to keep a single
                // decision path.
                holder.loutMain.performClick();
            }
        });
        //Check for ADS app if yes the display ADS app label
        if (!utils.isEmptyVal(arrItem.defaultAppType) && arrItem.defaultAppType.equals(String.valueOf(AppEnum.DefaultAppType.ADS_APP))) {
            holder.txtAdsAttribute.setVisibility(View.VISIBLE);
        } else {
            holder.txtAdsAttribute.setVisibility(View.GONE);
        }

        // The badge and the long-press menu exist only on MAIN_SCREEN. In every other navigation
        // type the badge is hidden and no long-press listener is set.
        if (navigationType == AppEnum.NavigationType.MAIN_SCREEN) {
            // A count of 0 hides the badge. Any other value, negative ones included, is shown as
            // its number.
            if (arrItem.notyCount != 0) {
                holder.txtNotyCount.setVisibility(View.VISIBLE);
                holder.txtNotyCount.setText(String.valueOf(arrItem.notyCount));
            } else
                holder.txtNotyCount.setVisibility(View.GONE);

            holder.loutMain.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //Dot not show option window for ADS App and App Settings. Also don't show option window for favourite apps loaded at bottom
                    if (utils.isEmptyVal(arrItem.defaultAppType) || !arrItem.defaultAppType.equals(String.valueOf(AppEnum.DefaultAppType.ADS_APP))) {
                        if (!AppConstants.APP_SETTINGS_PACKAGE_NAME.equals(arrItem.pName) && !isDefaultApps) {
                            showAppPopupMenu(holder.loutMain, arrItem);
                        }
                    }
                    // Returns true even when no menu is shown, so the long press is consumed and
                    // no click follows it.
                    return true;
                }
            });

            holder.materialCardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Forwarded so that card presses follow the same rules as the outer layout.
                    holder.loutMain.performLongClick();
                    return true;
                }
            });
        } else {
            holder.txtNotyCount.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the entry from this adapter's list, appends it to the static
     * Utils.arrHiddenAppsList, saves that list and redraws every cell. Nothing checks whether the
     * entry is already in the hidden list before adding it.
     */
    private void onHideApp(AppInfo info) {
        info.hidden = false;

        //REMOVE OBJECT FROM LAUNCHER ITEMS ARRAYLIST
        arrAppList.remove(info);

        //ADD OBJECT TO HIDDEN ARRAYLIST
        Utils.arrHiddenAppsList.add(info);

        utils.saveHiddenAppList(activity, Utils.arrHiddenAppsList);

        //REFRESH ADAPTER AFTER UPDATE CHANGES
        notifyDataSetChanged();
    }

    /**
     * A null entry does nothing. Otherwise it asks the system to uninstall through a package URI,
     * for example "package:com.example.app". This adapter's list is not changed here.
     */
    void uninstall(AppInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        intent.setData(Uri.parse(String.format("package:%s", appInfo.pName)));
        activity.startActivity(intent);
    }

    private void showAppPopupMenu(View v, final AppInfo arrItem) {
        // A new popup is built on each long press, and the field keeps only the latest one.
        appPopupMenu = new AppPopupMenu(activity);

        appPopupMenu.setBackgroundColor(ContextCompat.getColor(activity, R.color.black));
        appPopupMenu.setBackgroundRadius(42);
        appPopupMenu.setGravity(Gravity.NO_GRAVITY);
        appPopupMenu.setHasActionTitles(true);

        appPopupMenu.setOnDismissListener(new AppPopupMenu.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // The click listener below maps id 1 to hide and id 2 to uninstall.
        appPopupMenu.addActionItem(new ActionItem(1, activity.getResources().getString(R.string.Hide), ContextCompat.getDrawable(activity, R.drawable.icn_hide), true));
        appPopupMenu.addActionItem(new ActionItem(2, activity.getResources().getString(R.string.Uninstall), ContextCompat.getDrawable(activity, R.drawable.icn_uninstall), true));

        appPopupMenu.setOnActionItemClickListener(new AppPopupMenu.OnActionItemClickListener() {
            @Override
            public void onItemClick(AppPopupMenu source, int pos, int actionId) {
                // Any other action id is ignored.
                if (actionId == 1) {
                    onHideApp(arrItem);
                } else if (actionId == 2) {
                    uninstall(arrItem);
                }
            }
        });
        // The popup is anchored to the long-pressed layout.
        appPopupMenu.show(v);
    }

    @Override
    public int getItemCount() {
        return arrAppList.size();
    }

    /**
     * Width and height go through the identical dp-to-pixel conversion of appIconRatio, and the
     * flag only picks which one is returned. The cast to int truncates any fractional pixel.
     */
    public int getIconWidthAndHeight(boolean isWidth) {
        //CALCULATE APP ICON WIDTH AND HEIGHT ON RUNTIME
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        //GET ICON WIDTH AND HEIGHT
        int widthInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, appIconRatio, metrics);
        int heightInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, appIconRatio, metrics);
        return isWidth ? widthInPx : heightInPx;
    }
}
