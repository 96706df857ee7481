/*
 * Gathers the single-method callbacks that screens, adapters, receivers and background tasks use
 * to report back to their callers. Each caller implements one interface and passes it to the code
 * that calls it.
 */
package com.welrovan.ios.iphonex.utils;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.model.AppListInfoModel;
import com.welrovan.ios.iphonex.model.AppNotificationModel;

import java.util.List;

/**
 * Callbacks shared by the screens, adapters and background tasks.
 */
public class AppInterface {

    public interface OnAppListFetchInterface {
        void onAppListFetch(List<AppInfo> list);
    }

    public interface OnAppCategoryFetchInterface {
        void onAppCategoryFetch(List<AppInfo> list);
    }

    public interface OnDefaultLauncherClick {
        void onDefaultLauncher();
    }

    public interface OnBatteryPercentageReceiver {
        /**
         * BatteryChangeReceiver calls this with the level scaled to 0-100. It sets isCharging true
         * for a full battery as well.
         */
        void onBatteryChangeReceiver(float batteryPercentage, boolean isCharging);
    }

    public interface OnAppRemoveHideInterface {
        void onAppRemove(AppInfo appInfo);
    }

    public interface OnNotificationItemClick {
        void OnNotificationItem(AppNotificationModel bind);
    }

    public interface OnMainCategoryClick {
        /**
         * The clicked category is passed together with the RecyclerView it belongs to.
         */
        void onMainCategoryClick(AppListInfoModel appListInfo, RecyclerView rv);
    }
}
