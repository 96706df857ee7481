/*
 * Shows a phone-style control-center screen. It has toggle tiles for airplane mode, mobile data,
 * Wi-Fi, Bluetooth, rotation lock, Do Not Disturb and the flashlight, vertical sliders for screen
 * brightness and music volume, and shortcut tiles that open other apps. onCreateView reads the
 * arguments, binds the views and wires listeners that pass each action to ControlCenterUtils. Only
 * when the write-settings check passes does it register observers and receivers that push system
 * changes back into the tiles. onResume reloads the tiles from current system state, and each
 * tile's look follows its selected flag through setBackground or setBackgroundWithAnimation.
 * onDestroyView undoes what was registered with the view.
 */
package com.welrovan.ios.iphonex.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.custom.BoxedVertical;
import com.welrovan.ios.iphonex.qrcodescanner.ActivityQrCodeReader;
import com.welrovan.ios.iphonex.utils.AppConstants;
import com.welrovan.ios.iphonex.utils.AppEnum;
import com.welrovan.ios.iphonex.utils.ControlCenterUtils;
import com.welrovan.ios.iphonex.utils.ManageStatusBar;
import com.welrovan.ios.iphonex.utils.Utils;

public class ControlCenterFragment extends Fragment {

    private static String TAG = "ControlCenterFragment";

    /**
     * Created in listenSystemChanges and left null when it never ran; onDestroyView relies on that
     * null to skip unregistering.
     */
    private ContentObserver brightnessContentObserver;
    private View rootView;
    private RelativeLayout loutList, loutScreenRotation, loutDndMode;
    private TextView txtDay, txtDate;
    private ImageView imgControlAirplaneMode, imgControlCellularNetwork, imgControlWifi, imgControlBluetooth,
            imgControlRotation, imgControlLock, imgControlDnd, imgControlFlashlight,
            imgControlTimer, imgControlQrScanner, imgControlBattery, imgControlCalculator, imgControlCamera;
    /**
     * Fires for any change under the system settings URI, not only volume, and rereads the music
     * stream volume each time.
     */
    private ContentObserver volumeContentObserver;
    /**
     * Watches the accelerometer-rotation setting so the rotation tile follows changes made outside
     * this screen.
     */
    private ContentObserver rotationObserver;
    /**
     * Brightness is capped at 255 in init to match the system brightness setting's range; volume
     * is capped at the music stream's maximum.
     */
    private BoxedVertical sliderBrightness, sliderVoiceControl;
    private LinearLayout loutScreenMirroring, loutCalendar, loutSwipeInfo;
    /**
     * Controls whether the swipe hint layout is shown; it stays false unless the arguments carry
     * the flag.
     */
    private boolean isShowSwipeInfo = false;
    private BroadcastReceiver wifiReceiver, bluetoothReceiver, dndReceiver, ringerModeReceiver;
    /**
     * Static copy of the hosting activity, set in onCreateView, so hideStatusBar and init can
     * reach resources through it.
     */
    private static Activity activity;
    /**
     * Static like activity; hideStatusBar repaints this root's background.
     */
    private static RelativeLayout loutRoot;
    private ManageStatusBar manageStatusBar;
    private Utils utils;
    private ControlCenterUtils controlCenterUtils;
    private AudioManager audioManager;
    /**
     * Read from the arguments when present, otherwise null.
     */
    private AppEnum.ControlCenterType controlCenterType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: arguments must be read before init checks isShowSwipeInfo, and
        // views must be bound before init and the observers write into them.
        rootView = inflater.inflate(R.layout.fragment_control_center, container, false);
        utils = new Utils();
        activity = getActivity();
        controlCenterUtils = new ControlCenterUtils(getActivity());
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        getArgumentsBundle();
        FindViewById();
        init();
        // Observers and receivers are registered only when this check passes; otherwise
        // onActivityResult registers them after the permission is granted.
        if (Utils.checkForSystemSettingsWritePermissions(getActivity(), true)) {
            listenSystemChanges();
        }
        return rootView;
    }

    /**
     * Each key is read only when present, so a missing bundle or key leaves the defaults false and
     * null.
     */
    private void getArgumentsBundle() {
        if (getArguments() != null) {
            if (getArguments().containsKey(AppConstants.IS_SHOW_SWIPE_INFO)) {
                isShowSwipeInfo = getArguments().getBoolean(AppConstants.IS_SHOW_SWIPE_INFO);
            }
            if (getArguments().containsKey(AppConstants.CONTROL_CENTER_TYPE)) {
                controlCenterType = (AppEnum.ControlCenterType) getArguments().getSerializable(AppConstants.CONTROL_CENTER_TYPE);
            }
        }
    }

    /**
     * Binds every view field from the inflated layout; init, the observers and the background
     * helpers all assume these are non-null.
     */
    private void FindViewById() {
        loutRoot = rootView.findViewById(R.id.loutRoot);
        loutList = rootView.findViewById(R.id.loutList);
        txtDay = rootView.findViewById(R.id.txtDay);
        txtDate = rootView.findViewById(R.id.txtDate);
        imgControlAirplaneMode = rootView.findViewById(R.id.imgControlAirplaneMode);
        imgControlCellularNetwork = rootView.findViewById(R.id.imgControlCellularNetwork);
        imgControlWifi = rootView.findViewById(R.id.imgControlWifi);
        imgControlBluetooth = rootView.findViewById(R.id.imgControlBluetooth);
        loutScreenRotation = rootView.findViewById(R.id.loutScreenRotation);
        imgControlRotation = rootView.findViewById(R.id.imgControlRotation);
        imgControlLock = rootView.findViewById(R.id.imgControlLock);
        loutDndMode = rootView.findViewById(R.id.loutDndMode);
        imgControlDnd = rootView.findViewById(R.id.imgControlDnd);
        imgControlFlashlight = rootView.findViewById(R.id.imgControlFlashlight);
        imgControlTimer = rootView.findViewById(R.id.imgControlTimer);
        imgControlQrScanner = rootView.findViewById(R.id.imgControlQrScanner);
        imgControlBattery = rootView.findViewById(R.id.imgControlBattery);
        imgControlCalculator = rootView.findViewById(R.id.imgControlCalculator);
        imgControlCamera = rootView.findViewById(R.id.imgControlCamera);
        loutCalendar = rootView.findViewById(R.id.loutCalendar);
        loutScreenMirroring = rootView.findViewById(R.id.loutScreenMirroring);
        sliderBrightness = rootView.findViewById(R.id.sliderBrightness);
        sliderVoiceControl = rootView.findViewById(R.id.sliderVoiceControl);
        loutSwipeInfo = rootView.findViewById(R.id.loutSwipeInfo);
    }

    /**
     * Attaches one handler per tile or slider. Toggle tiles only start the change through
     * ControlCenterUtils. Their selected look is updated later by the observers, the receivers or
     * onResume, except for the flashlight, which updates itself.
     */
    private void init() {
        manageStatusBar = new ManageStatusBar(getActivity(), rootView);
        Utils.setBackgroundWallpaper(activity, loutRoot, true, false);
        // The hint is hidden with GONE, so it takes no layout space when the flag is false.
        if (isShowSwipeInfo) {
            loutSwipeInfo.setVisibility(View.VISIBLE);
        } else {
            loutSwipeInfo.setVisibility(View.GONE);
        }
        imgControlAirplaneMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controlCenterUtils.setEnabledAirplaneMode();
            }
        });
        imgControlCellularNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controlCenterUtils.setMobileDataOnOff();
            }
        });
        imgControlWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controlCenterUtils.setWifiOnOff();
            }
        });
        imgControlBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controlCenterUtils.setBluetoothOnOff();
            }
        });
        loutScreenRotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controlCenterUtils.setLockRotation();
            }
        });
        loutDndMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below Android M this click does nothing, because the interruption-filter APIs
                // used for DND start at M.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    controlCenterUtils.setDNDPermission();
                }
            }
        });

        // 255 matches the 0–255 range of the system brightness value the observer writes back.
        sliderBrightness.setMax(255);
        sliderVoiceControl.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        sliderBrightness.setOnBoxedPointsChangeListener(new BoxedVertical.OnValuesChangeListener() {
            @Override
            public void onPointsChanged(BoxedVertical boxedPoints, int points) {
                // Each slider step is written straight to the brightness setting, so dragging from
                // 100 to 120 makes about twenty writes.
                ControlCenterUtils.setBrightness(points);
            }

            @Override
            public void onStartTrackingTouch(BoxedVertical boxedPoints) {

            }

            @Override
            public void onStopTrackingTouch(BoxedVertical boxedPoints) {

            }
        });

        sliderVoiceControl.setOnBoxedPointsChangeListener(new BoxedVertical.OnValuesChangeListener() {
            @Override
            public void onPointsChanged(BoxedVertical boxedPoints, int points) {
                // Flag 0 sets the music volume with no system volume UI or sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, points, 0);
            }

            @Override
            public void onStartTrackingTouch(BoxedVertical boxedPoints) {

            }

            @Override
            public void onStopTrackingTouch(BoxedVertical boxedPoints) {

            }
        });

        loutScreenMirroring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controlCenterUtils.enableScreenMirroring();
            }
        });

        loutCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utils.openDefaultApp(getActivity(), AppEnum.DefaultAppType.CALENDAR);
            }
        });

        imgControlFlashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the tile's selected flag first, so the flash call and the repaint both see
                // the new state.
                if (view.isSelected()) {
                    view.setSelected(false);
                }else {
                    view.setSelected(true);
                }
                // Passes the new state, so a tap on an unselected tile turns the flash on.
                controlCenterUtils.setFlashOnOrOff(imgControlFlashlight.isSelected());
                setBackground(imgControlFlashlight);
            }
        });

        imgControlTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utils.openDefaultApp(getActivity(), AppEnum.DefaultAppType.TIMER);
            }
        });

        imgControlCalculator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utils.openDefaultApp(getActivity(), AppEnum.DefaultAppType.CALCULATOR);
            }
        });

        imgControlCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utils.openDefaultApp(getActivity(), AppEnum.DefaultAppType.CAMERA);
            }
        });

        imgControlQrScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scanner activity starts only when the storage and camera check passes;
                // otherwise the tap has no further effect here.
                if (Utils.checkIfStorageAndCameraPermissionGranted(getActivity())) {
                    startActivity(new Intent(getActivity(), ActivityQrCodeReader.class));
                }
            }
        });

        imgControlBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controlCenterUtils.openBatteryPage();
            }
        });
    }

    /**
     * false paints the root transparent so content behind shows through; true restores the
     * wallpaper background as init sets it.
     */
    public void hideStatusBar(boolean isShow) {
        if (!isShow) {
            loutRoot.setBackground(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        } else {
            Utils.setBackgroundWallpaper(activity, loutRoot, true, false);
        }
    }

    /**
     * Builds three content observers and three broadcast receivers that reflect system state into
     * the tiles, then registers them on the activity. Each callback updates a view's selected flag
     * and repaints it. Each registration made here is matched by an unregister in onDestroyView,
     * guarded by a null check.
     */
    private void listenSystemChanges() {
        if (getActivity() == null) return;
        // Handler() binds to the calling thread's looper; this runs on the main thread, so
        // onChange can touch views directly.
        brightnessContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                if (getActivity() == null) return;
                // Falls back to 0 when the brightness setting is absent, which moves the slider to
                // its bottom.
                int brightness = Settings.System.getInt(getActivity().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS,
                        0);
                sliderBrightness.setValue(brightness);
            }
        };
        volumeContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                sliderVoiceControl.setValue(volume);
            }
        };
        rotationObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                // Rereads the lock state on each change and plays the rotate animation, whose end
                // paints the matching background.
                loutScreenRotation.setSelected(controlCenterUtils.isLockedScreenRotation());
                setBackgroundWithAnimation(loutScreenRotation, true);
            }
        };

        getActivity().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), false,
                brightnessContentObserver);
        // notifyForDescendants true makes this observer fire for every setting under the system
        // URI.
        getActivity().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeContentObserver);
        getActivity().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false,
                rotationObserver);

        wifiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Selection follows whether the network is connected, so a Wi-Fi radio that is on
                // but not connected shows unselected.
                NetworkInfo activeNetInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (activeNetInfo.isConnected()) {
                    imgControlWifi.setSelected(true);
                } else {
                    imgControlWifi.setSelected(false);
                }
                setBackground(imgControlWifi);
            }
        };
        getActivity().registerReceiver(wifiReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));

        bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    // Only STATE_OFF and STATE_ON change the flag; turning states and the ERROR
                    // default keep the previous selection, yet the tile is still repainted.
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            imgControlBluetooth.setSelected(false);
                            break;
                        case BluetoothAdapter.STATE_ON:
                            imgControlBluetooth.setSelected(true);
                            break;
                    }
                    setBackground(imgControlBluetooth);
                }
            }
        };
        getActivity().registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        dndReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED)) {
                    NotificationManager myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Only the priority filter counts as DND on; for example, an alarms-only
                        // or total-silence filter leaves the tile unselected.
                        if (myNotificationManager.getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_PRIORITY) {
                            loutDndMode.setSelected(true);
                        } else {
                            loutDndMode.setSelected(false);
                        }
                    }
                    // Runs on every version, but below M the selected flag is never changed here,
                    // so the previous state is repainted.
                    setBackgroundWithAnimation(loutDndMode, true);
                }
            }
        };
        getActivity().registerReceiver(dndReceiver, new IntentFilter(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED));
        // Flashlight state tracking is registered only on M and above. onDestroyView unregisters it
        // under the same check, so the two stay paired.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            controlCenterUtils.registerFlashlightState();
        }
    }

    /**
     * Refreshes every tile each time the screen returns, catching changes made while it was not
     * visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The reload is skipped without the write-settings permission, so tiles keep their XML
        // defaults.
        if (Utils.checkForSystemSettingsWritePermissions(getActivity(), false)) {
            setUpOriginalValues();
        }
        if (manageStatusBar != null) {
            manageStatusBar.setTimeFormat();
            manageStatusBar.setShowBatteryPercent();
        }
    }

    /**
     * Copies the current system values into the sliders and selected flags, then repaints each
     * tile without animation. The order matters: the flags must be set before the background
     * helpers read them.
     */
    private void setUpOriginalValues() {
        try {
            int brightness = ControlCenterUtils.getBrightness(getActivity());
            sliderBrightness.setValue(brightness);
            int volume = ControlCenterUtils.getVolume(getActivity());
            sliderVoiceControl.setValue(volume);

            imgControlAirplaneMode.setSelected(ControlCenterUtils.isAirplaneModeOn());
            imgControlCellularNetwork.setSelected(ControlCenterUtils.isMobileDataOn());
            imgControlWifi.setSelected(ControlCenterUtils.isWifiEnabled());
            imgControlBluetooth.setSelected(ControlCenterUtils.isBluetoothEnabled());
            loutScreenRotation.setSelected(ControlCenterUtils.isLockedScreenRotation());
            // The flashlight state comes from a static field in ControlCenterUtils rather than a
            // query, so it reflects whatever that class last recorded.
            imgControlFlashlight.setSelected(ControlCenterUtils.isFlashlightOn);

            // DND is read only on M and above; lower versions keep the tile's current flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                loutDndMode.setSelected(ControlCenterUtils.isDNDActive());
            }

            setBackground(imgControlAirplaneMode);
            setBackground(imgControlCellularNetwork);
            setBackground(imgControlWifi);
            setBackground(imgControlBluetooth);
            setBackgroundWithAnimation(loutScreenRotation, false);
            setBackgroundWithAnimation(loutDndMode, false);
            setBackground(imgControlFlashlight);
        } catch (Exception e) {
        }
    }

    /**
     * Maps a tile's selected flag to its background and icon tint. For example, a selected
     * airplane tile gets the orange round background with a white icon, and an unselected one gets
     * gray with black. Views whose id is not listed are left unchanged.
     */
    private void setBackground(View view) {
        switch (view.getId()) {
            case R.id.imgControlAirplaneMode:
            case R.id.imgControlBluetooth:
            case R.id.imgControlCellularNetwork:
            case R.id.imgControlWifi:
                if (view.isSelected()) {
                    if (view.getId() == R.id.imgControlAirplaneMode) {
                        view.setBackgroundResource(R.drawable.bg_round_img_selected_orange);
                    } else if (view.getId() == R.id.imgControlCellularNetwork) {
                        view.setBackgroundResource(R.drawable.bg_round_img_selected_green);
                    } else {
                        view.setBackgroundResource(R.drawable.bg_round_img_selected_blue);
                    }
                    ((ImageView) view).setColorFilter(getActivity().getResources().getColor(R.color.white));
                } else {
                    view.setBackgroundResource(R.drawable.bg_round_img_unselected_gray);
                    ((ImageView) view).setColorFilter(getActivity().getResources().getColor(R.color.black));
                }
                break;
            case R.id.imgControlFlashlight:
                // Returns when the fragment is detached, because the tint colours need the
                // activity's resources.
                if(getActivity() == null) return;
                if (view.isSelected()) {
                    view.setBackgroundResource(R.drawable.bg_control_center_selected);
                    ((ImageView) view).setColorFilter(getActivity().getResources().getColor(R.color.c_969696));
                } else {
                    view.setBackgroundResource(R.drawable.bg_control_center_unselected);
                    ((ImageView) view).setColorFilter(getActivity().getResources().getColor(R.color.white));
                }
                break;
        }
    }

    /**
     * Handles the two layout tiles. isAnimate false paints at once; true plays an animation first.
     * For rotation, a selected (locked) tile calls setRotateAnimation(false), so the short swing
     * ends by painting the locked state. The DND background is set immediately whether or not the
     * scale animation runs.
     */
    private void setBackgroundWithAnimation(View view, boolean isAnimate) {
        switch (view.getId()) {
            case R.id.loutScreenRotation:
                // Guards the getActivity calls inside setRotationBackground once the fragment is
                // detached.
                if (getActivity() == null) return;
                if (view.isSelected()) {
                    if (isAnimate) {
                        setRotateAnimation(false);
                    } else {
                        setRotationBackground(true);
                    }
                } else {
                    if (isAnimate) {
                        setRotateAnimation(true);
                    } else {
                        setRotationBackground(false);
                    }
                }
                break;

            case R.id.loutDndMode:
                if (getActivity() == null) return;
                if (isAnimate) {
                    if (view.isSelected()) {
                        scaleView(true);
                    } else {
                        scaleView(false);
                    }
                }
                // Painted right after the animation starts, so the new colours show while the icon
                // is still scaling.
                setScaleBackground(view.isSelected());
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered when the view was created, so they go with the view. Each observer and
        // receiver is unregistered only if it was created. They stay null when the permission was
        // never granted, so nothing was registered.
        manageStatusBar.unregisterAllReceiver();
        // Each observer is unregistered only if listenSystemChanges created it.
        if (brightnessContentObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(brightnessContentObserver);
        }
        if (volumeContentObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(volumeContentObserver);
        }
        if (rotationObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(rotationObserver);
        }
        if (wifiReceiver != null) {
            getActivity().unregisterReceiver(wifiReceiver);
        }
        if (bluetoothReceiver != null) {
            getActivity().unregisterReceiver(bluetoothReceiver);
        }
        if (dndReceiver != null) {
            getActivity().unregisterReceiver(dndReceiver);
        }
        if (ringerModeReceiver != null) {
            getActivity().unregisterReceiver(ringerModeReceiver);
        }
        // Matches the M-only registration in listenSystemChanges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            controlCenterUtils.unregisterFlashlightState();
        }
    }

    /**
     * isUnlocked false gives a 30 degree swing over 200 ms, and isUnlocked true gives a full 360
     * degree turn over 700 ms, both about the icon centre. When it ends, the background is painted
     * as locked exactly when isUnlocked is false. That matches the caller passing false for a
     * selected (locked) tile.
     */
    private void setRotateAnimation(boolean isUnlocked) {
        RotateAnimation anim;
        if (!isUnlocked) {
            anim = new RotateAnimation(0.0f, 30.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setDuration(200);
        } else {
            anim = new RotateAnimation(0.0f, 360.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(700);
        }
        // A linear interpolator keeps the angular speed constant over the whole turn.
        anim.setInterpolator(new LinearInterpolator());

        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                setRotationBackground(!isUnlocked);
            }
        });
        imgControlRotation.startAnimation(anim);
    }

    /**
     * Shrinks the DND icon to 60 percent in both axes over 500 ms. Pivot 0 across and 1 down is
     * the icon's bottom-left corner, so it shrinks toward that corner.
     */
    public void scaleView(boolean isActive) {
        Animation anim_scale = new ScaleAnimation(
                1.0f, 0.6f,
                1.0f, 0.6f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        anim_scale.setRepeatMode(Animation.REVERSE);
        anim_scale.setDuration(500);

        anim_scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        Animation anim_alpha = new AlphaAnimation(0.0f, 1.0f);
        anim_alpha.setInterpolator(new DecelerateInterpolator());
        anim_alpha.setDuration(800);

        AnimationSet scaleSet = new AnimationSet(false);
        scaleSet.addAnimation(anim_scale);
        scaleSet.addAnimation(anim_alpha);
        imgControlDnd.startAnimation(anim_scale);
    }

    /**
     * Locked tints both the rotation and lock icons with c_ff0000 on the selected background;
     * unlocked uses white on the unselected background.
     */
    private void setRotationBackground(boolean isLocked) {
        if (isLocked) {
            imgControlRotation.setColorFilter(getActivity().getResources().getColor(R.color.c_ff0000));
            imgControlLock.setColorFilter(getActivity().getResources().getColor(R.color.c_ff0000));
            loutScreenRotation.setBackgroundResource(R.drawable.bg_control_center_selected);
        } else {
            imgControlRotation.setColorFilter(getActivity().getResources().getColor(R.color.white));
            imgControlLock.setColorFilter(getActivity().getResources().getColor(R.color.white));
            loutScreenRotation.setBackgroundResource(R.drawable.bg_control_center_unselected);
        }
    }

    /**
     * DND on tints the icon with c_6A5DDC on the selected background; off uses white on the
     * unselected background.
     */
    private void setScaleBackground(boolean isDndOn) {
        if (isDndOn) {
            imgControlDnd.setColorFilter(getActivity().getResources().getColor(R.color.c_6A5DDC));
            loutDndMode.setBackgroundResource(R.drawable.bg_control_center_selected);
        } else {
            imgControlDnd.setColorFilter(getActivity().getResources().getColor(R.color.white));
            loutDndMode.setBackgroundResource(R.drawable.bg_control_center_unselected);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a grant for the write-settings request code starts listening and loads the current
        // values. Any other request code, or a refused grant, shows the toast.
        if (requestCode == Utils.CODE_WRITE_SETTINGS_PERMISSION && Utils.checkForSystemSettingsWritePermissions(getActivity(), false)) {
            listenSystemChanges();
            setUpOriginalValues();
        } else {
            Toast.makeText(getActivity(), "Write settings permission is not granted!", Toast.LENGTH_SHORT).show();
        }
    }
}
