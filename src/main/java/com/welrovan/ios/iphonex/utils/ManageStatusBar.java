/*
 * Keeps a set of status-bar views (the clock, the battery text and icon, and the cellular,
 * airplane, Bluetooth and Wi-Fi icons) in step with device state. The constructor finds the views,
 * paints them once from current state, then registers five broadcast receivers. Each receiver
 * redraws one indicator when its system broadcast arrives. State checks come from static
 * ControlCenterUtils methods, and display choices come from static Utils flags. The owner must
 * call unregisterAllReceiver to undo the registrations made by registerAllReceiver.
 */
package com.welrovan.ios.iphonex.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.receiver.BatteryChangeReceiver;

public class ManageStatusBar {

    private static String TAG = "ManageStatusBar";
    /**
     * Built in the constructor before setRawInfo runs; the state checks below call
     * ControlCenterUtils through static methods, not through this field.
     */
    private ControlCenterUtils controlCenterUtils;
    private Activity activity;
    private View rootView;
    private TextClock txtClock;
    private TextView txtBatteryPercent;
    private ImageView imgAirplaneMode, imgCellularNetwork, imgWifi, imgBluetooth, imgBattery;
    /**
     * Kept in fields so that unregisterAllReceiver removes the same instances that
     * registerAllReceiver added.
     */
    private BroadcastReceiver mBatteryChangeReceiver, connectivityChangeReceiver, airplaneModeChangeReceiver,
            bluetoothChangeReceiver, wifiChangeReceiver;


    /**
     * Order matters: the views must be found before setRawInfo writes to them, and the first paint
     * runs before any receiver can fire.
     */
    public ManageStatusBar(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        controlCenterUtils = new ControlCenterUtils(activity);
        FindViewById();
        setRawInfo();
        registerAllReceiver();
    }


    /**
     * With a null rootView the ids are looked up in the activity's content view; otherwise they
     * are looked up only inside rootView, so the bar can sit in a layout the activity does not
     * host.
     */
    private void FindViewById() {
        if (rootView == null) {
            txtClock = activity.findViewById(R.id.txtClock);
            txtBatteryPercent = activity.findViewById(R.id.txtBatteryPercent);
            imgAirplaneMode = activity.findViewById(R.id.imgAirplaneMode);
            imgCellularNetwork = activity.findViewById(R.id.imgCellularNetwork);
            imgWifi = activity.findViewById(R.id.imgWifi);
            imgBluetooth = activity.findViewById(R.id.imgBluetooth);
            imgBattery = activity.findViewById(R.id.imgBattery);
        } else {
            txtClock = rootView.findViewById(R.id.txtClock);
            txtBatteryPercent = rootView.findViewById(R.id.txtBatteryPercent);
            imgAirplaneMode = rootView.findViewById(R.id.imgAirplaneMode);
            imgCellularNetwork = rootView.findViewById(R.id.imgCellularNetwork);
            imgWifi = rootView.findViewById(R.id.imgWifi);
            imgBluetooth = rootView.findViewById(R.id.imgBluetooth);
            imgBattery = rootView.findViewById(R.id.imgBattery);
        }
    }

    /**
     * Paints every indicator once from current state, so the bar is correct before the first
     * broadcast arrives; battery-percent visibility and the clock format follow the Utils flags as
     * they stand at this moment.
     */
    private void setRawInfo() {
        setTimeFormat();
        setShowBatteryPercent();
        setBatteryPercent(getBatteryPercentage(), isCharging(activity));
        setCellularNetworkOnOff();
        setAirplaneModeOnOff();
        setBluetoothOnOff();
        setWifiOnOff();
    }

    /**
     * Each call replaces the five receiver fields, so unregisterAllReceiver can remove only the
     * receivers from the latest call.
     */
    public void registerAllReceiver() {
        //register battery receiver
        mBatteryChangeReceiver = new BatteryChangeReceiver(new AppInterface.OnBatteryPercentageReceiver() {
            @Override
            public void onBatteryChangeReceiver(float batteryPercentage, boolean isCharging) {
                // The float level is truncated, so 57.9 shows as 57%.
                setBatteryPercent((int) batteryPercentage, isCharging);
            }
        });
        // ACTION_BATTERY_CHANGED is sticky, so the system hands the last battery intent to the new
        // receiver right after registration.
        IntentFilter iFBattery = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        activity.registerReceiver(mBatteryChangeReceiver, iFBattery);

        //connectivity change
        connectivityChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                setCellularNetworkOnOff();
            }
        };
        activity.registerReceiver(connectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        //airplane mode change
        airplaneModeChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                setAirplaneModeOnOff();
            }
        };
        activity.registerReceiver(airplaneModeChangeReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        //bluetooth change
        bluetoothChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                setBluetoothOnOff();
            }
        };
        activity.registerReceiver(bluetoothChangeReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        //wifi change
        wifiChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                setWifiOnOff();
            }
        };
        // This fires on Wi-Fi network connection changes, and setWifiOnOff then rereads whether
        // Wi-Fi is enabled.
        activity.registerReceiver(wifiChangeReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    // The owner calls this when the activity or the view given to the constructor is destroyed.
    public void unregisterAllReceiver() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this must run once, after registerAllReceiver.
        activity.unregisterReceiver(mBatteryChangeReceiver);
        activity.unregisterReceiver(connectivityChangeReceiver);
        activity.unregisterReceiver(airplaneModeChangeReceiver);
        activity.unregisterReceiver(bluetoothChangeReceiver);
        activity.unregisterReceiver(wifiChangeReceiver);
    }

    /*
     * Returns the battery level in percent
     */
    public int getBatteryPercentage() {
        // From API 21 the capacity property gives the percent directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            BatteryManager bm = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
            return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

        } else {
            IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // A null receiver registers nothing; the call only returns the current sticky battery
            // intent, or null.
            Intent intent = activity.registerReceiver(null, iFilter);
            int level = intent != null ? intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
            int scale = intent != null ? intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;
            // Level is scaled to a percent: level 45 of scale 50 gives 0.9 and returns 90; with no
            // intent both values are -1, which gives 100.
            double batteryPct = level / (double) scale;
            return (int) (batteryPct * 100);
        }
    }

    /*
     * Check the device is charging or not
     */
    public static boolean isCharging(Context context) {
        // From API 23 BatteryManager answers directly; on older versions the status extra of the
        // sticky battery intent is read instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            return bm.isCharging();
        } else {
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

            // A full battery also counts as charging.
            return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        }
    }

    /**
     * The text always shows the exact number. The icon uses the first bucket whose upper bound is
     * at least the value: 20 uses the 20 icon, 55 the 60 icon and 81 the 100 icon, each with a
     * charging variant.
     */
    private void setBatteryPercent(int batteryPercentage, boolean isCharging) {
        txtBatteryPercent.setText(batteryPercentage + "%");
        if (batteryPercentage <= 20) {
            if (isCharging)
                imgBattery.setImageResource(R.drawable.icn_battery_20_charging);
            else
                imgBattery.setImageResource(R.drawable.icn_battery_20);
        } else if (batteryPercentage <= 40) {
            if (isCharging)
                imgBattery.setImageResource(R.drawable.icn_battery_40_charging);
            else
                imgBattery.setImageResource(R.drawable.icn_battery_40);
        } else if (batteryPercentage <= 60) {
            if (isCharging)
                imgBattery.setImageResource(R.drawable.icn_battery_60_charging);
            else
                imgBattery.setImageResource(R.drawable.icn_battery_60);
        } else if (batteryPercentage <= 80) {
            if (isCharging)
                imgBattery.setImageResource(R.drawable.icn_battery_80_charging);
            else
                imgBattery.setImageResource(R.drawable.icn_battery_80);
        } else {
            if (isCharging)
                imgBattery.setImageResource(R.drawable.icn_battery_100_charging);
            else
                imgBattery.setImageResource(R.drawable.icn_battery_100);
        }
    }

    private void setCellularNetworkOnOff() {
        // Only two states are drawn: full bars when mobile data is on and empty bars otherwise;
        // signal strength is not read.
        if (ControlCenterUtils.isMobileDataOn())
            imgCellularNetwork.setImageResource(R.drawable.ic_cellular_signal_4);
        else
            imgCellularNetwork.setImageResource(R.drawable.ic_cellular_signal_0);
    }

    private void setAirplaneModeOnOff() {
        boolean isAirplaneModeOn = ControlCenterUtils.isAirplaneModeOn();
        // GONE rather than INVISIBLE frees the icon's space in the layout while airplane mode is
        // off; the Bluetooth and Wi-Fi icons below follow the same rule.
        imgAirplaneMode.setVisibility(isAirplaneModeOn ? View.VISIBLE : View.GONE);
    }

    private void setBluetoothOnOff() {
        boolean isBluetoothOn = ControlCenterUtils.isBluetoothEnabled();
        imgBluetooth.setVisibility(isBluetoothOn ? View.VISIBLE : View.GONE);
    }

    private void setWifiOnOff() {
        boolean isWifiOn = ControlCenterUtils.isWifiEnabled();
        imgWifi.setVisibility(isWifiOn ? View.VISIBLE : View.GONE);
    }

    public void setShowBatteryPercent() {
        // Reads Utils.isBatteryPercentShow at call time, so this must be called again when that
        // flag changes; setBatteryPercent keeps updating the text while it is hidden.
        txtBatteryPercent.setVisibility(Utils.isBatteryPercentShow ? View.VISIBLE : View.GONE);
    }

    public void setTimeFormat() {
        // Both the 12-hour and 24-hour patterns get the same format, so the clock follows
        // Utils.is12HTimeFormat whatever the system 24-hour setting is.
        if (Utils.is12HTimeFormat) {
            txtClock.setFormat12Hour(Utils.CLOCK_12H_FORMAT);
            txtClock.setFormat24Hour(Utils.CLOCK_12H_FORMAT);
        } else {
            txtClock.setFormat12Hour(Utils.CLOCK_24H_FORMAT);
            txtClock.setFormat24Hour(Utils.CLOCK_24H_FORMAT);
        }
    }

}
