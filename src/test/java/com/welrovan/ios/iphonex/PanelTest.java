/*
 * Drives the real home screen under Robolectric on a 360 by 760 dp xhdpi screen and checks what
 * its pull-down panel does: which frame opens for where the finger is, what control centre tiles
 * and sliders change or start, how write-settings access is asked for, what the status bar shows,
 * and how posted notifications are listed, opened, swiped away, cleared and counted on home icons.
 * setUp and tearDown reset static lists and flags in Utils and ControlCenterUtils that tests
 * share. Each test calls start() before the panel helpers, since open, tap and badge read the home
 * and panel fields it sets. The static drag, touch, idle and notification helpers also serve
 * PanelRulesTest.
 */
package com.welrovan.ios.iphonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.ios.iphonex.custom.BoxedVertical;
import com.welrovan.ios.iphonex.qrcodescanner.ActivityQrCodeReader;
import com.welrovan.ios.iphonex.service.MyNotificationServiceCustom;
import com.welrovan.ios.iphonex.slideuplayout.SlidingUpPanelLayout;
import com.welrovan.ios.iphonex.slideuplayout.SlidingUpPanelLayout.PanelState;
import com.welrovan.ios.iphonex.utils.ControlCenterUtils;
import com.welrovan.ios.iphonex.utils.PreferManager;
import com.welrovan.ios.iphonex.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** The jobs of the pull-down panel from the home screen: control centre, status bar and notification list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class PanelTest {
    /**
     * Event clock shared by every event this class builds; it only grows, by 10 ms per event, so
     * event times keep rising across drags and tests.
     */
    private static long time;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Taken at construction so tearDown can undo the zone change of the status bar test.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Each new state the panel reports, in order, filled by the listener that start() adds.
     */
    private final List<PanelState> states = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity home;
    private SlidingUpPanelLayout panel;

    @Before
    public void setUp() {
        // These lists and the flashlight flag are static, so each test clears them to start from
        // empty.
        Utils.arrAppsList.clear();
        Utils.arrNotificationMainCountList.clear();
        Utils.arrNotificationCountList.clear();
        ControlCenterUtils.isFlashlightOn = false;
        Device.installApp("com.example.mail", "Mail");
        Device.installApp("com.example.chat", "Chat");
        // Listing the service component in this secure setting gives the app notification listener
        // access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, MyNotificationServiceCustom.class).flattenToString());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // The chained assignment sets all four static flags back to true.
        Utils.isNotificationPanelEnabled = Utils.isControlCenterEnabled = Utils.is12HTimeFormat = Utils.isBatteryPercentShow = true;
    }

    @Test
    public void dragFromTopEdgeOpensControlCentreOnTheRightAndNotificationsOnTheLeft() {
        start();
        // 0.75 of the width is the right quarter, which is expected to open the control centre and
        // hide the status bar.
        open(0.75f);
        assertEquals(View.VISIBLE, home.findViewById(R.id.controlCenterFrame).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.loutStatusBar).getVisibility());
        panel.setPanelState(PanelState.COLLAPSED);
        idle();
        open(0.25f);
        // Each opening reports DRAGGING then EXPANDED, and each collapse COLLAPSED.
        assertEquals(Arrays.asList(PanelState.DRAGGING, PanelState.EXPANDED, PanelState.COLLAPSED,
                PanelState.DRAGGING, PanelState.EXPANDED), states);
        assertEquals(View.GONE, home.findViewById(R.id.controlCenterFrame).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.notificationFrame).getVisibility());
        panel.setPanelState(PanelState.COLLAPSED);
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.loutStatusBar).getVisibility());
        // both panels off in the settings
        new PreferManager(app).setNotificationPanelEnabled(false);
        new PreferManager(app).setControlCenterPanelEnabled(false);
        // Pause and resume let the activity read the new preferences; the sixth state is the
        // COLLAPSED from the earlier collapse, so a size of 6 means this drag opened nothing.
        controller.pause().resume();
        open(0.75f);
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        assertEquals(6, states.size());
    }

    @Test
    public void controlCentreTilesSwitchOpenScreensAndAppsAndSlidersFollowTheSystem() {
        // Calendar and calculator are found by launcher category, clock and camera by the intent
        // action they answer.
        Device.installApp("com.example.calendar", "Calendar", category(Intent.CATEGORY_APP_CALENDAR));
        Device.installApp("com.example.clock", "Clock", Device.role(AlarmClock.ACTION_SHOW_TIMERS, null));
        Device.installApp("com.example.calculator", "Calculator", category(Intent.CATEGORY_APP_CALCULATOR));
        Device.installApp("com.example.camera", "Camera", Device.role(MediaStore.ACTION_IMAGE_CAPTURE, null));
        CameraManager camera = app.getSystemService(CameraManager.class);
        // Camera "0" gives the flashlight tile a torch to switch.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        NotificationManager dnd = app.getSystemService(NotificationManager.class);
        shadowOf(dnd).setNotificationPolicyAccessGranted(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        // Rotation starts on, so the tap below is expected to turn it to 0.
        putSystem(Settings.System.ACCELEROMETER_ROTATION, 1);
        start();
        open(0.75f);
        View cc = home.findViewById(R.id.controlCenterFrame);
        // Activities started while the home screen came up are dropped, so each tap returns only
        // what its own click started.
        shadowOf(home).clearNextStartedActivities();
        // apps may not switch Wi-Fi and Bluetooth on this Android version: system panels open
        int[] tiles = {R.id.imgControlAirplaneMode, R.id.imgControlCellularNetwork, R.id.loutScreenMirroring,
                R.id.imgControlBattery, R.id.imgControlWifi, R.id.imgControlBluetooth};
        String[] screens = {Settings.ACTION_AIRPLANE_MODE_SETTINGS, Settings.ACTION_DATA_ROAMING_SETTINGS,
                Settings.ACTION_CAST_SETTINGS, Intent.ACTION_POWER_USAGE_SUMMARY, Settings.Panel.ACTION_WIFI,
                Settings.ACTION_BLUETOOTH_SETTINGS};
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(screens[i], tap(tiles[i]).getAction());
        }
        int[] appTiles = {R.id.loutCalendar, R.id.imgControlTimer, R.id.imgControlCalculator, R.id.imgControlCamera};
        String[] apps = {"calendar", "clock", "calculator", "camera"};
        for (int i = 0; i < appTiles.length; i++) {
            assertEquals("com.example." + apps[i], tap(appTiles[i]).getComponent().getPackageName());
        }
        assertEquals(ActivityQrCodeReader.class.getName(), tap(R.id.imgControlQrScanner).getComponent().getClassName());

        tap(R.id.loutScreenRotation);
        tap(R.id.imgControlFlashlight);
        tap(R.id.loutDndMode);
        // The filter-changed broadcast is sent so the DND tile can see the new filter before the
        // selected check below.
        app.sendBroadcast(new Intent(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED));
        radiosOn();
        assertEquals(0, getSystem(Settings.System.ACCELEROMETER_ROTATION));
        assertTrue(shadowOf(camera).getTorchMode("0"));
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, dnd.getCurrentInterruptionFilter());
        for (int id : new int[]{R.id.loutScreenRotation, R.id.imgControlFlashlight, R.id.loutDndMode,
                R.id.imgControlWifi, R.id.imgControlBluetooth}) {
            assertTrue(cc.findViewById(id).isSelected());
        }

        // three quarters up is brightness 191 of 255; the top is the loudest media volume
        BoxedVertical brightness = cc.findViewById(R.id.sliderBrightness);
        BoxedVertical volume = cc.findViewById(R.id.sliderVoiceControl);
        touch(brightness, brightness.getHeight() / 4f);
        touch(volume, 0);
        AudioManager audio = app.getSystemService(AudioManager.class);
        assertEquals(191, getSystem(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // changed elsewhere; the system also keeps the media volume as a System setting
        putSystem(Settings.System.SCREEN_BRIGHTNESS, 40);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        putSystem("volume_music_speaker", 3);
        idle();
        // Both sliders are expected to follow the system values changed from outside the app.
        assertEquals(40, brightness.getValue());
        assertEquals(3, volume.getValue());
    }

    @Test
    public void writeSettingsAskedForUntilGrantedThenTheResultReachesTheControlCentre() {
        // Write-settings access starts denied for this app.
        writeSettings(AppOpsManager.MODE_ERRORED);
        start();
        ShadowActivity.IntentForResult ask;
        // Activities started at launch are skipped until the write-settings request is found.
        do {
            ask = shadowOf(home).getNextStartedActivityForResult();
        } while (!Settings.ACTION_MANAGE_WRITE_SETTINGS.equals(ask.intent.getAction()));
        open(0.75f);
        BoxedVertical brightness = home.findViewById(R.id.sliderBrightness);
        touch(brightness, 0);
        tap(R.id.loutScreenRotation);
        // -1 is getSystem's default for a missing setting, so neither the slider nor the tile
        // wrote anything while access was denied.
        assertEquals(-1, getSystem(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(-1, getSystem(Settings.System.ACCELEROMETER_ROTATION));
        // The denied write is expected to ask for access again.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        // A cancelled answer to the request is expected to show the not-granted toast.
        shadowOf(home).receiveResult(ask.intent, MainActivity.RESULT_CANCELED, null);
        assertEquals("Write settings permission is not granted!", ShadowToast.getTextOfLatestToast());

        writeSettings(AppOpsManager.MODE_ALLOWED);
        // Once granted, an OK answer lets the control centre follow system brightness again.
        shadowOf(home).receiveResult(ask.intent, MainActivity.RESULT_OK, null);
        putSystem(Settings.System.SCREEN_BRIGHTNESS, 40);
        idle();
        assertEquals(40, brightness.getValue());
    }

    @Test
    public void statusBarShowsChosenClockFormatBatteryAndRadios() {
        // the device clock is in 24-hour mode, in a zone where it is about 16:00
        ShadowSettings.set24HourTimeFormat(true);
        // The hour h in UTC gives an offset of (16 - h + 36) % 24 - 12, from -12 to 11; the +36
        // keeps the dividend positive, since Java's % keeps the sign. For h = 3: 49 % 24 = 1,
        // minus 12 is -11, and 3 - 11 is 16 modulo 24, giving "GMT-11:00".
        int utcHour = (int) (ShadowSystem.currentTimeMillis() / 3600_000L % 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (16 - utcHour + 36) % 24 - 12)));
        // 15% while charging is expected to show the 20 charging battery icon; 90% unplugged later
        // shows the 100 icon.
        Device.battery(15, true);
        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        // Receivers counted before the home screen starts, so the count after destroy must return
        // to it.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        start();
        View bar = home.findViewById(R.id.loutStatusBar);
        View cc = home.findViewById(R.id.controlCenterFrame);
        View nf = home.findViewById(R.id.notificationFrame);
        // The app's own 12-hour setting wins over the device's 24-hour mode: 16:00 shows as
        // one-digit 4.
        assertTrue(text(bar, R.id.txtClock).matches("\\d:\\d\\d"));
        assertTrue(text(nf, R.id.txtNotificationClock).matches("\\d:\\d\\d"));
        assertEquals("15%", text(bar, R.id.txtBatteryPercent));
        assertEquals(R.drawable.icn_battery_20_charging, image(bar, R.id.imgBattery));
        Device.battery(90, false);
        idle();
        assertEquals("90%", text(cc, R.id.txtBatteryPercent));
        assertEquals(R.drawable.icn_battery_100, image(bar, R.id.imgBattery));

        new PreferManager(app).set12HTimeFormat(false);
        new PreferManager(app).setShowBatteryPer(false);
        controller.pause().resume();
        idle();
        // With 12-hour off, 16:00 shows as a two-digit hour starting with 1.
        assertTrue(text(bar, R.id.txtClock).matches("1\\d:\\d\\d"));
        assertEquals(View.GONE, bar.findViewById(R.id.txtBatteryPercent).getVisibility());
        assertEquals(View.GONE, cc.findViewById(R.id.txtBatteryPercent).getVisibility());

        for (int id : new int[]{R.id.imgWifi, R.id.imgBluetooth, R.id.imgAirplaneMode}) {
            assertEquals(View.GONE, bar.findViewById(id).getVisibility());
        }
        // With no radios on, the cellular icon starts at full signal.
        assertEquals(R.drawable.ic_cellular_signal_4, image(bar, R.id.imgCellularNetwork));
        radiosOn();
        // Removing the mobile network is expected to drop the cellular icon to signal 0.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        for (int id : new int[]{R.id.imgWifi, R.id.imgBluetooth, R.id.imgAirplaneMode}) {
            assertEquals(View.VISIBLE, bar.findViewById(id).getVisibility());
        }
        assertEquals(R.drawable.ic_cellular_signal_0, image(bar, R.id.imgCellularNetwork));
        // the home screen, its status bars and the notification list let go of their receivers
        controller.pause().stop().destroy();
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void postedNotificationsListGroupedPerAppOpenOnTapSwipeAwayClearAndBadgeHomeIcons() {
        // The service is set up after the home screen, so its posts reach a running home screen.
        start();
        MyNotificationServiceCustom service = Robolectric.setupService(MyNotificationServiceCustom.class);
        service.onListenerConnected();
        post(service, "com.example.chat", 1, "Ann");
        post(service, "com.example.mail", 2, "Invoice");
        post(service, "com.example.chat", 3, "Bob");
        idle();
        // Badges count notifications per app: two for Chat, one for Mail.
        assertEquals("2", badge("Chat"));
        assertEquals("1", badge("Mail"));

        open(0.25f);
        RecyclerView list = home.findViewById(R.id.rvNotificationList);
        assertEquals(2, list.getAdapter().getItemCount());
        View chat = row(list, 0);
        View mail = row(list, 1);
        assertEquals("Chat", text(chat, R.id.txtAppName));
        // A chat row holding two notifications shows one of them and "1 more notifications".
        assertEquals("1 more notifications", text(chat, R.id.txtTitle));
        assertEquals("Invoice text", text(mail, R.id.txtSubTitle));
        // Tapping the mail row is expected to start the mail app and collapse the panel.
        mail.findViewById(R.id.loutMain).performClick();
        idle();
        assertEquals("com.example.mail", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());

        open(0.25f);
        // The row is fetched again after reopening instead of reusing the earlier view.
        mail = row(list, 1);
        float y = mail.getTop() + mail.getHeight() / 2f;
        // A swipe across the full width through the row's middle removes the mail group.
        drag(list, 10, y, list.getWidth(), y);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Chat", text(row(list, 0), R.id.txtAppName));
        // Clearing is expected to empty the list and hide the clear control.
        home.findViewById(R.id.imgClearNotification).performClick();
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.loutNotificationRemove).getVisibility());
        // the last ones go in the system too: no badge is left
        StatusBarNotification last = service.getActiveNotifications()[0];
        service.cancelAllNotifications();
        service.onNotificationRemoved(last);
        idle();
        assertNull(badge("Chat"));
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
        idle();
        panel = home.findViewById(R.id.slidingPaneLayout);
        // Only state changes are recorded; slide offsets are ignored.
        panel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                states.add(newState);
            }
        });
    }

    /** A finger drag down the home screen from its top edge. */
    private void open(float xPart) {
        View root = home.getWindow().getDecorView();
        // At 720 px wide, 0.75 puts the finger at x 540; from y 10 to 1000 is 990 px, which drag
        // splits into 19 moves.
        drag(root, root.getWidth() * xPart, 10, root.getWidth() * xPart, 1000);
    }

    static void idle() {
        // Device tasks finish first, then the main looper runs one second ahead, so work posted
        // with delays up to a second also runs.
        Device.finishTasks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Down, moves about 50 px apart, up; in the view's own coordinates. */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x0, y0));
        // The cast comes before the division: 990 px gives 19 steps, and a zero-length drag gives
        // 0, so only down and up are sent.
        int steps = (int) Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) / 50;
        for (int i = 1; i <= steps; i++) {
            // Moves are evenly spaced and the last one lands exactly on x1, y1.
            view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps));
        }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x1, y1));
        idle();
    }

    static void touch(View view, float y) {
        // A zero-length drag at x 5: just a down and an up at height y.
        drag(view, 5, y, 5, y);
    }

    private static MotionEvent event(int action, float x, float y) {
        time += 10;
        // Every event shares down time 0, with an event time 10 ms after the one before it.
        return MotionEvent.obtain(0, time, action, x, y, 0);
    }

    private Intent tap(int id) {
        home.findViewById(id).performClick();
        idle();
        // Returns the next activity started, which the callers expect this click to have started.
        return shadowOf(home).getNextStartedActivity();
    }

    private static IntentFilter category(String category) {
        // Calendar and calculator filters pair ACTION_MAIN with the app category they answer.
        IntentFilter filter = Device.role(Intent.ACTION_MAIN, null);
        filter.addCategory(category);
        return filter;
    }

    private void putSystem(String name, int value) {
        Settings.System.putInt(app.getContentResolver(), name, value);
    }

    private int getSystem(String name) {
        // -1 comes back when the setting is absent, which the tests read as never written.
        return Settings.System.getInt(app.getContentResolver(), name, -1);
    }

    private void writeSettings(int mode) {
        // Sets this app's write-settings app op for its own uid.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * Turns Wi-Fi, Bluetooth and airplane mode on, each followed by its change broadcast so
     * receivers update.
     */
    private void radiosOn() {
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        idle();
    }

    static Notification notification(String title, boolean summary) {
        // The text is the title plus " text", so "Invoice" gives the "Invoice text" expected in
        // the list.
        return new Notification.Builder(RuntimeEnvironment.getApplication(), "chat").setSmallIcon(android.R.drawable.star_on)
                .setContentTitle(title).setContentText(title + " text").setGroup("g").setGroupSummary(summary).build();
    }

    /** Notification id n is the n-th posted. */
    private void post(MyNotificationServiceCustom service, String packageName, int id, String title) {
        shadowOf(service).addActiveNotification(packageName, id, notification(title, false));
        // Relies on the n-th posted being at index n - 1 of the active notifications.
        service.onNotificationPosted(service.getActiveNotifications()[id - 1]);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The count badge on the app's icon on the first home page, or null when hidden. */
    private String badge(String label) {
        RecyclerView page = home.findViewById(R.id.rvAppList);
        for (int i = 0; i < page.getChildCount(); i++) {
            View icon = page.getChildAt(i);
            if (label.equals(text(icon, R.id.txtAppName))) {
                TextView badge = icon.findViewById(R.id.txtNotyCount);
                // Only a visible badge counts; a hidden one reads as null.
                return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
            }
        }
        // A missing label fails the test instead of reading as no badge.
        throw new AssertionError("no icon " + label);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int image(View parent, int id) {
        // Gives the drawable resource the image was made from, for comparison with R.drawable ids.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
