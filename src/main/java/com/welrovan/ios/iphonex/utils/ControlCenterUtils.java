package com.welrovan.ios.iphonex.utils;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Reads and switches the system states shown by the control center and the status bar. The
 * constructor keeps the activity statically, so the static members use the latest one.
 */
public class ControlCenterUtils {

    private static Activity activity;
    public static boolean isFlashlightOn = false;
    private CameraManager.TorchCallback torchCallback;

    public ControlCenterUtils(Activity activity) {
        ControlCenterUtils.activity = activity;
    }

    public static boolean isAirplaneModeOn() {
        return Settings.Global.getInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isMobileDataOn() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isWifiEnabled() {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * A device without Bluetooth has no adapter and counts as off.
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Rotation is locked when auto-rotate is off.
     */
    public static boolean isLockedScreenRotation() {
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
    }

    public static boolean isDNDActive() {
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager.getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_PRIORITY;
    }

    /**
     * Switches the torch of the first camera. A device without a camera leaves the flag as it is.
     */
    public static void setFlashOnOrOff(boolean isOn) {
        try {
            CameraManager cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
            cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], isOn);
            isFlashlightOn = isOn;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the raw 0-255 brightness in manual mode. Without the write-settings permission nothing
     * is written.
     */
    public static void setBrightness(int brightness) {
        if (Utils.checkForSystemSettingsWritePermissions(activity, false)) {
            Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        }
    }

    public static int getBrightness(Activity activity) {
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    public static int getVolume(Activity activity) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Apps cannot switch airplane mode, so its settings screen is opened.
     */
    public void setEnabledAirplaneMode() {
        openScreen(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
    }

    /**
     * Apps cannot switch mobile data, so the mobile network settings screen is opened.
     */
    public void setMobileDataOnOff() {
        openScreen(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
    }

    /**
     * From Android 10 apps cannot switch Wi-Fi, so the system Wi-Fi panel is opened instead.
     */
    public void setWifiOnOff() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            openScreen(new Intent(Settings.Panel.ACTION_WIFI));
        } else {
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
        }
    }

    /**
     * From Android 12 the connect permission is asked for first. From Android 13 apps cannot
     * switch Bluetooth, so its settings screen is opened instead.
     */
    public void setBluetoothOnOff() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && activity.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 0);
        } else if (bluetoothAdapter == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            openScreen(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        } else if (bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.disable();
        } else {
            bluetoothAdapter.enable();
        }
    }

    /**
     * Flips auto-rotate. Without the write-settings permission, that permission is asked for.
     */
    public void setLockRotation() {
        if (Utils.checkForSystemSettingsWritePermissions(activity, true)) {
            Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
                    isLockedScreenRotation() ? 1 : 0);
        }
    }

    /**
     * Without policy access its settings screen is opened. With it, DND toggles between the
     * priority filter and all.
     */
    public void setDNDPermission() {
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!notificationManager.isNotificationPolicyAccessGranted()) {
            openScreen(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
        } else {
            notificationManager.setInterruptionFilter(isDNDActive()
                    ? NotificationManager.INTERRUPTION_FILTER_ALL : NotificationManager.INTERRUPTION_FILTER_PRIORITY);
        }
    }

    public void enableScreenMirroring() {
        openScreen(new Intent(Settings.ACTION_CAST_SETTINGS));
    }

    public void openBatteryPage() {
        openScreen(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
    }

    /**
     * The torch callback keeps isFlashlightOn in step with the system torch.
     */
    public void registerFlashlightState() {
        torchCallback = new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                isFlashlightOn = enabled;
            }
        };
        ((CameraManager) activity.getSystemService(Context.CAMERA_SERVICE)).registerTorchCallback(torchCallback, null);
    }

    public void unregisterFlashlightState() {
        if (torchCallback != null) {
            ((CameraManager) activity.getSystemService(Context.CAMERA_SERVICE)).unregisterTorchCallback(torchCallback);
        }
    }

    /**
     * Some devices lack one of these settings screens; then the tap does nothing.
     */
    private void openScreen(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
