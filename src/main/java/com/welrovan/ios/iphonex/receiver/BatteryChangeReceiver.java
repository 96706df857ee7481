/*
 * Turns each battery broadcast into one call on the listener passed to the constructor. The
 * receiver keeps no other state, so every broadcast is handled on its own.
 */
package com.welrovan.ios.iphonex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.welrovan.ios.iphonex.utils.AppInterface;

/**
 * Registered for ACTION_BATTERY_CHANGED. Reports the level as a percentage of the scale together
 * with whether the battery is charging or full.
 */
public class BatteryChangeReceiver extends BroadcastReceiver {

    private AppInterface.OnBatteryPercentageReceiver onBatteryPercentageReceiver;

    public BatteryChangeReceiver(AppInterface.OnBatteryPercentageReceiver onBatteryPercentageReceiver) {
        this.onBatteryPercentageReceiver = onBatteryPercentageReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras fall back to a level of 0 and a scale of 100, which reports 0%.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // The default of -1 matches neither status, so a missing status counts as not charging.
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        // Float division keeps fractions. For example, level 45 on scale 50 gives 90.0, and level
        // 1 on scale 3 gives about 33.33.
        onBatteryPercentageReceiver.onBatteryChangeReceiver(level * 100f / scale, isCharging);
    }
}
