/*
 * Drives the launcher's settings screens under Robolectric and checks their effects. Each test
 * builds MainActivity, SettingsActivity or SplashActivity through controllers and clicks views by
 * their visible text or id. It then advances the main looper with idle() and checks started
 * intents, stored preferences, dialogs and toasts. The Utils flags and app list are static and
 * shared by every screen, so reset() restores them and installs two apps before each test. The
 * feedback server is a JUnit rule that only the feedback test starts, but its cleanup runs after
 * every test.
 */
package com.welrovan.ios.iphonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.role.RoleManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.ios.iphonex.custom.CustomProgressDialog;
import com.welrovan.ios.iphonex.utils.AppConstants;
import com.welrovan.ios.iphonex.utils.PreferManager;
import com.welrovan.ios.iphonex.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** Settings, hidden apps, privacy policy, rate-us dialog and ads, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * PKG is the app's own package, expected in store links, share text and the feedback body;
     * FEEDBACK is the address get() reads from the local server on port 8089.
     */
    static final String PKG = "com.welrovan.ios.iphonex", FEEDBACK = "http://127.0.0.1:8089/feedback";
    /**
     * after() runs after every test, but it only acts when start() was called and a process
     * exists.
     */
    @Rule
    public FeedbackServer server = new FeedbackServer();

    /**
     * Runs before every test so that one test's toggles, saved flags or home reference are not
     * seen by the next.
     */
    @Before
    public void reset() {
        // All four switches start on, which is also what the settings screen shows when nothing is
        // stored.
        Utils.isNotificationPanelEnabled = Utils.isControlCenterEnabled = Utils.is12HTimeFormat = Utils.isBatteryPercentShow = true;
        Utils.isAppIconSizeChanged = Utils.isHiddenListSaved = false;
        Utils.arrAppsList.clear();
        // Clears the static home reference left by an earlier test.
        MainActivity.mainActivity = null;
        // Two launchable apps whose labels the hidden-apps test finds on the home screen and
        // hides.
        Device.installApp("com.example.mail", "Mail");
        Device.installApp("com.example.maps", "Maps");
        // Gives every screen the same known battery level of 80.
        Device.battery(80, false);
    }

    // The Settings tile opens settings; the switches (row or box) save; home applies them on resume.
    @Test
    public void switchesSaveAndHomeAppliesThemOnResume() {
        // home() also lets 4 s of looper time pass, so the app pages are loaded before any label
        // is searched.
        ActivityController<MainActivity> home = home();
        // The Settings tile is found by its label; click() climbs to the ancestor that holds the
        // listener.
        click(withText(home.get().getWindow().getDecorView(), AppConstants.APP_SETTINGS_NAME));
        // The intent home started for a result is reused, so SettingsActivity gets exactly what
        // home sent.
        Intent open = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        // Home is put into the background, so the later restart runs its resume path, which reads
        // the saved switches.
        home.pause().stop();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        // Two switches are flipped by their row and two by the box itself, so both paths to saving
        // are exercised.
        click(settings.findViewById(R.id.loutBatteryPercent));
        click(settings.findViewById(R.id.chkBoxTimeFormat));
        click(settings.findViewById(R.id.loutControlCenter));
        click(settings.findViewById(R.id.chkBoxNotificationCenter));
        Utils.isBatteryPercentShow = Utils.is12HTimeFormat = Utils.isControlCenterEnabled = true; // home must read what is saved
        home.restart().start().resume();
        assertEquals(View.GONE, home.get().findViewById(R.id.txtBatteryPercent).getVisibility());
        assertEquals(Utils.CLOCK_24H_FORMAT, ((TextClock) home.get().findViewById(R.id.txtClock)).getFormat12Hour().toString());
        // With the control center off, the sliding pane does not consume a touch-down at x = 10.
        assertFalse(home.get().findViewById(R.id.slidingPaneLayout).onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10)));
    }

    // The icon size dialog starts at the saved size; Cancel leaves it; Done saves and home relaunches.
    @Test
    public void iconSizeDialogCancelLeavesDoneSavesAndHomeRelaunches() {
        ActivityController<MainActivity> home = home();
        // The size is saved before settings opens, so the dialog must show 60 and not the default
        // 80.
        new PreferManager(home.get()).setAppIconSizeRatio(60);
        home.pause().stop();
        SettingsActivity settings = settings();
        // Cancel runs first, so the Done round also starts from 60, which proves Cancel stored
        // nothing.
        for (int id : new int[]{R.id.btnCancel, R.id.btnDone}) {
            click(settings.findViewById(R.id.loutIconSize));
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView size = dialog.findViewById(R.id.txtIndicatorSize);
            // The SeekBar is the first child of the iconSizeSeekBar container, not that view
            // itself.
            SeekBar bar = (SeekBar) ((ViewGroup) dialog.findViewById(R.id.iconSizeSeekBar)).getChildAt(0);
            assertEquals("Icon size : 60", size.getText().toString());
            // Progress is the size minus 40, so a size of 60 shows as progress 20.
            assertEquals(60 - 40, bar.getProgress());
            // One right-arrow press adds the bar's key step, which moves the label from 60 to 63.
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            assertEquals("Icon size : 63", size.getText().toString());
            click(dialog.findViewById(id));
            assertFalse(dialog.isShowing());
            // Cancel leaves 60 stored and Done stores 63.
            assertEquals(id == R.id.btnCancel ? 60 : 63, new PreferManager(settings).getAppIconSizeRatio());
        }
        // Drops the intents home started earlier, so assertRelaunch sees the one started on
        // resume.
        shadowOf(home.get()).clearNextStartedActivities();
        home.restart().start().resume();
        // The changed icon size makes home relaunch itself with a cleared task instead of just
        // redrawing.
        assertRelaunch(home.get());
    }

    // Share, rate us, contact us, the more-apps tiles, default launcher, privacy policy and reset.
    @Test
    public void settingsRowsStartTheirIntents() {
        SettingsActivity settings = settings();
        click(settings.findViewById(R.id.loutShare));
        // Share opens a chooser, and the SEND intent sits inside it as EXTRA_INTENT.
        Intent share = next(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + PKG));
        click(settings.findViewById(R.id.loutContactUs));
        // Contact us is also a chooser, wrapped around a bare mailto: address.
        assertEquals("mailto:", next(settings).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());
        // Rows and packages are paired by index; Rate us links to the app's own store page.
        int[] rows = {R.id.loutRateUs, R.id.loutMoreApps1, R.id.loutMoreApps2, R.id.loutMoreApps3, R.id.loutMoreApps4};
        String[] ids = {PKG, AppConstants.ADS_APP_PACKAGE_NAME1, AppConstants.ADS_APP_PACKAGE_NAME2,
                AppConstants.ADS_APP_PACKAGE_NAME3, AppConstants.ADS_APP_PACKAGE_NAME4};
        for (int i = 0; i < rows.length; i++) {
            click(settings.findViewById(rows[i]));
            assertEquals("market://details?id=" + ids[i], next(settings).getDataString());
        }
        // The home role must be available before the default-launcher row can ask for it.
        shadowOf(settings.getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_HOME);
        click(settings.findViewById(R.id.loutDefaultLauncher));
        // The role request carries the role name under the platform's ROLE_NAME extra key.
        assertEquals(RoleManager.ROLE_HOME, next(settings).getStringExtra("android.intent.extra.ROLE_NAME"));

        click(settings.findViewById(R.id.loutPrivacyPolicy));
        Intent policy = next(settings);
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        // The policy screen is built from the exact intent that settings started.
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // The WebView shadow records the last URL the page asked to load.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://www.privacypolicycenter.com/"));
        // a certificate error cancels the load; it never goes on
        StringBuilder answers = new StringBuilder();
        // The handler only records which answer the page's client gives to a certificate error.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.append("proceed ");
            }

            @Override
            public void cancel() {
                answers.append("cancel ");
            }
        }, new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("www.privacypolicycenter.com", "Unknown CA", "", ""), url));
        // Runs anything the client posted before the answers are checked.
        idle(0);
        assertEquals("cancel ", answers.toString());
        // Reset relaunches home from settings with a cleared task and finishes settings.
        click(settings.findViewById(R.id.loutResetLauncher));
        assertRelaunch(settings);
    }

    // Long-press Hide takes an app off home; Settings > Hidden Apps lists the hidden ones; leaving it
    // unchanged reloads nothing; a tap takes one out; Save stores and home reloads; the last out shows no data.
    @Test
    public void hideFromHomeThenUnhideInHiddenAppsAndHomeReloads() {
        ActivityController<MainActivity> home = home();
        View homeRoot = home.get().getWindow().getDecorView();
        // For each app, its label's parent is long-pressed, and the first entry of the popup that
        // opens hides the app.
        for (String name : new String[]{"Mail", "Maps"}) {
            ((View) withText(homeRoot, name).getParent()).performLongClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            click(((ViewGroup) popup.getContentView()).getChildAt(0)); // Hide
            assertNull(withText(homeRoot, name));
        }
        // The first page's fragment is kept, so a reload can be seen as a new instance under the
        // same tag.
        Fragment page = home.get().getSupportFragmentManager().findFragmentByTag("f0");
        SettingsActivity hidden = null;
        // The first round leaves the list unchanged and the second unhides Mail and saves.
        for (boolean save : new boolean[]{false, true}) {
            click(withText(homeRoot, AppConstants.APP_SETTINGS_NAME));
            ShadowActivity.IntentForResult open = shadowOf(home.get()).getNextStartedActivityForResult();
            home.pause().stop();
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open.intent).setup().get();
            click(settings.findViewById(R.id.loutHiddenApps));
            // The hidden-apps screen is another SettingsActivity, built from the intent that the
            // settings row started.
            hidden = Robolectric.buildActivity(SettingsActivity.class, next(settings)).setup().get();
            // Gives the hidden list time to load before its adapter is read.
            idle(100);
            RecyclerView list = hidden.findViewById(R.id.rvHiddenApps);
            // Both rounds see two hidden apps, because the first round saved nothing.
            assertEquals(2, list.getAdapter().getItemCount());
            if (save) {
                click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.loutMain)); // Mail
                assertEquals(1, list.getAdapter().getItemCount());
                click(hidden.findViewById(R.id.btnSave));
                assertEquals("Changes saved", ShadowToast.getTextOfLatestToast());
                // RESULT_OK is set on the hidden-apps screen only when Save is pressed.
                assertEquals(Activity.RESULT_OK, shadowOf(hidden).getResultCode());
            }
            // Settings left by back; receiveResult would look the code up by an intent equal to the hidden list's
            ReflectionHelpers.callInstanceMethod(home.get(), "onActivityResult", ClassParameter.from(int.class, open.requestCode),
                    ClassParameter.from(int.class, Activity.RESULT_CANCELED), ClassParameter.from(Intent.class, null));
            // Home's resume decides whether to reload from the saved hidden state.
            home.restart().start().resume();
            idle(4000);
            // A new fragment under the same tag means home reloaded, which must happen only after
            // the save.
            assertEquals(save, page != home.get().getSupportFragmentManager().findFragmentByTag("f0"));
        }
        assertNotNull(withText(homeRoot, "Mail"));
        assertNull(withText(homeRoot, "Maps"));
        // Only Maps is left in the saved hidden list after Mail was taken out and saved.
        assertEquals("[Maps]", new Utils().getSavedHiddenAppList(hidden).stream().map(a -> a.appName).collect(Collectors.toList()).toString());

        // The hidden screen from the last round is still open; removing its last entry is checked
        // without saving.
        RecyclerView list = hidden.findViewById(R.id.rvHiddenApps);
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.loutMain)); // Maps, the last
        // With the list empty, the no-data layout replaces the main one.
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.loutNoData).getVisibility());
        assertEquals(View.GONE, hidden.findViewById(R.id.loutMain).getVisibility());
    }

    // Back before rating shows the dialog; stars change the emoji; more than 3 and the button open
    // the store and mark the app rated; then back needs a double press; "Not now" closes.
    @Test
    public void backShowsRateUsHighRatingOpensStoreThenBackNeedsDoublePress() {
        SettingsActivity settings = settings();
        // Back shows the rate dialog instead of closing, because the app is not rated yet.
        Dialog dialog = back(settings);
        assertTrue(dialog.isShowing());
        assertFalse(settings.isFinishing());
        // A tap on a star slot sets the rating, and the emoji follows it: 2 gives emoji_2 and 5
        // gives emoji_5.
        rate(dialog, 2);
        assertEquals(R.drawable.emoji_2, emoji(dialog));
        rate(dialog, 5);
        assertEquals(R.drawable.emoji_5, emoji(dialog));
        // At 5 stars the button opens the store page and closes the dialog.
        click(dialog.findViewById(R.id.button));
        assertEquals("market://details?id=" + PKG, next(settings).getDataString());
        assertFalse(dialog.isShowing());
        assertTrue(rated());
        // Once rated, the first back only shows a toast and the second within the window finishes.
        settings.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        settings.onBackPressed();
        assertTrue(settings.isFinishing());

        // Clears the rated flag, so the next screen shows the dialog again.
        new PreferManager(settings).clearPreferences();
        SettingsActivity other = settings();
        dialog = back(other);
        // Not now closes the dialog and also finishes the screen.
        click(dialog.findViewById(R.id.notNow1));
        assertFalse(dialog.isShowing());
        assertTrue(other.isFinishing());
    }

    // 3 stars or fewer open the feedback form; empty text shows the error; a text (long, UTF-8:
    // one Base64 line) goes encrypted to the feedback server, which reads it back; a progress shows meanwhile.
    @Test
    public void lowRatingFeedbackIsSentEncryptedAndServerReadsItBack() throws Exception {
        // Only this test needs the server, so the rule does not start it.
        server.start();
        SettingsActivity settings = settings();
        Dialog dialog = back(settings);
        // 3 stars is still a low rating, so the button opens the feedback form instead of the
        // store.
        rate(dialog, 3);
        click(dialog.findViewById(R.id.button));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.feedback_layout).getVisibility());
        // Submitting with no text shows the error and sends nothing.
        click(dialog.findViewById(R.id.submit));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.text_error).getVisibility());
        // The loop repeats the phrase until the text is at least 150 characters, so the body is
        // long and holds non-ASCII characters.
        String text = "";
        while (text.length() < 150) {
            text += "Icônes «trop petites» ✓ ";
        }
        ((EditText) dialog.findViewById(R.id.feedback)).setText(text);
        // Typing text hides the error again.
        assertEquals(View.GONE, dialog.findViewById(R.id.text_error).getVisibility());
        click(dialog.findViewById(R.id.submit));
        idle(300);
        assertFalse(dialog.isShowing());
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        assertTrue(rated());
        Dialog progress = null; // shown while sending, then closed
        // Sending runs off the main thread, so for up to 20 s of real time the looper is idled
        // every 100 ms until a dismissed progress dialog appears.
        for (long end = System.currentTimeMillis() + 20000; progress == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
            idle(10);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only a CustomProgressDialog that is no longer showing counts, which means
                // sending has finished.
                progress = d instanceof CustomProgressDialog && !d.isShowing() ? d : progress;
            }
        }
        assertNotNull(progress);
        // The server returns the decrypted JSON followed by a newline; the text must match
        // character for character, so any change to the accented letters or the check mark fails.
        assertEquals("{\"star\":\"3\",\"package\":\"" + PKG + "\",\"text\":\"" + text + "\"}\n", get());
    }

    // Splash, home and settings call the ad stand-in; with no ad the screens go on, the
    // "Ad Showing" dialog closes at once and the native ad card in settings hides.
    @Test
    public void withNoAdTheScreensGoOnAndTheAdDialogCloses() {
        // After 1.1 s the splash screen moves on to WallpaperActivity, even though no ad was
        // shown.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(1100);
        assertEquals(WallpaperActivity.class.getName(), next(splash).getComponent().getClassName());
        // Setting up home shows the ad dialog, which is checked next.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertAdDialogClosesAfterOneSecond();
        // Settings is created and started but not resumed; the ad card is then made visible so
        // that its hiding can be seen.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, Utils.getAppSettingsIntent(splash)).create().start().get();
        settings.findViewById(R.id.loutAds).setVisibility(View.VISIBLE);
        idle(0);
        // With no ad loaded, the card is hidden again once posted work runs.
        assertEquals(View.GONE, settings.findViewById(R.id.loutAds).getVisibility());
        assertAdDialogClosesAfterOneSecond();
    }

    // Rule: the rated flag is set only by the store path or a sent feedback, not by "Not now" or without
    // a network; no stars counts as low, 4 is the first high; the double-press window closes after 2 s.
    @Test
    public void ratedFlagRulesAndBackWindow() {
        // Not now leaves the rated flag unset.
        click(back(settings()).findViewById(R.id.notNow1));
        assertFalse(rated());
        SettingsActivity settings = settings();
        Dialog dialog = back(settings);
        // Pressing the button with no stars opens the feedback form, so zero counts as a low
        // rating.
        click(dialog.findViewById(R.id.button));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.feedback_layout).getVisibility());
        // 4 stars is the first rating that hides the form.
        rate(dialog, 4);
        assertEquals(View.GONE, dialog.findViewById(R.id.feedback_layout).getVisibility());
        ConnectivityManager network = settings.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the button only shows a toast: the dialog stays open, nothing is
        // started and the flag stays unset.
        shadowOf(network).setActiveNetworkInfo(null);
        click(dialog.findViewById(R.id.button));
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing() && !rated() && shadowOf(settings).getNextStartedActivity() == null);
        shadowOf(network).setActiveNetworkInfo(online);
        click(dialog.findViewById(R.id.button));
        assertTrue(rated());
        // Clears the toast count, so only the two back presses are counted.
        ShadowToast.reset();
        settings.onBackPressed();
        // 2.1 s is past the 2 s window, so the second back counts as a first press again: two
        // toasts and no finish.
        idle(2100);
        settings.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(settings.isFinishing());
    }

    // Rule: the switches are all on by default and the screen opens without writing them; each row or box
    // stores only its own value; a new start (splash) shows what is stored.
    @Test
    public void togglesStoreOnlyTheirOwnValueAndTheScreenShowsTheStoredState() {
        SettingsActivity settings = settings();
        // Opening the screen must write nothing, so the defaults come from the code and not from
        // stored values.
        assertTrue(settings.getSharedPreferences(Utils.SHARED_PREF, 0).getAll().isEmpty());
        // The icon size defaults to 80 when nothing is stored.
        assertEquals(80, new PreferManager(settings).getAppIconSizeRatio());
        // The boxes are ordered so that the first two end up on and the last two off.
        int[] boxes = {R.id.chkBoxControlCenter, R.id.chkBoxNotificationCenter, R.id.chkBoxTimeFormat, R.id.chkBoxBatteryPercent};
        // The notification row turns off only its own value; the other three stay on.
        click(settings.findViewById(R.id.loutNotificationCenter));
        PreferManager prefs = new PreferManager(settings);
        assertTrue(!prefs.isNotificationPanelEnabled() && prefs.isControlCenterPanelEnabled() && prefs.is12HTimeFormat() && prefs.isShowBatteryPer());
        // Its box turns notifications back on; then the time format and battery rows turn those
        // two off.
        click(settings.findViewById(R.id.chkBoxNotificationCenter));
        click(settings.findViewById(R.id.loutTimeFormat));
        click(settings.findViewById(R.id.loutBatteryPercent));
        // reset() sets all statics back to on, so the reopened screen can only show what is
        // stored.
        reset();
        // The splash screen is what loads the stored values into the statics.
        Robolectric.buildActivity(SplashActivity.class).setup();
        SettingsActivity reopened = settings();
        for (int i = 0; i < 4; i++) {
            // The first two boxes must be checked and the last two not.
            assertEquals(i < 2, ((CheckBox) reopened.findViewById(boxes[i])).isChecked());
        }
    }

    /**
     * The latest dialog after 1050 ms of looper time must be the ad progress dialog, and it must
     * already be dismissed.
     */
    private static void assertAdDialogClosesAfterOneSecond() {
        ShadowDialog.reset();
        idle(1050); // the 3 s fallback has not run
        ProgressDialog ad = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ad Showing....", shadowOf(ad).getMessage().toString());
        assertFalse(ad.isShowing());
    }

    /**
     * A relaunch is MainActivity with FLAG_ACTIVITY_CLEAR_TASK, and the calling screen finishes.
     */
    private static void assertRelaunch(Activity from) {
        Intent relaunch = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(from.isFinishing());
    }

    /**
     * Builds home and lets 4 s pass so the app pages are loaded.
     */
    static ActivityController<MainActivity> home() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idle(4000);
        return home;
    }

    /**
     * Settings is opened with the app's own settings intent, created from a plain activity.
     */
    static SettingsActivity settings() {
        Intent intent = Utils.getAppSettingsIntent(Robolectric.buildActivity(Activity.class).get());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle(3500); // past the ad dialog
        return settings;
    }

    /**
     * Presses back, gives the dialog 100 ms to show, and returns the latest dialog.
     */
    static Dialog back(Activity activity) {
        activity.onBackPressed();
        idle(100);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Taps the centre of the chosen star slot at (stars − 0.5) / 5 of the bar's width; on a 500 px
     * bar, 3 stars gives x = 250.
     */
    static void rate(Dialog dialog, int stars) {
        View bar = dialog.findViewById(R.id.ratingBar);
        float x = bar.getWidth() * (stars - 0.5f) / 5;
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x));
    }

    /**
     * Returns the resource id that the emoji drawable was made from, which names the face shown.
     */
    static int emoji(Dialog dialog) {
        return shadowOf(((ImageView) dialog.findViewById(R.id.rateEmojiIcon)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the rated flag from the app's preferences, or false if it was never written.
     */
    static boolean rated() {
        return Utils.getBooleanPreferences(RuntimeEnvironment.getApplication(), Utils.PREF_IS_RATED, false);
    }

    /**
     * A touch at x and y = 5 with time 0 and no modifier keys.
     */
    static MotionEvent touch(int action, float x) {
        return MotionEvent.obtain(0, 0, action, x, 5, 0);
    }

    /**
     * Each call consumes one started intent, so the calls must follow the order in which the
     * screens started them.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Clicks the view or the nearest ancestor that has a listener, then runs work that is due now.
     */
    static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(0);
    }

    /**
     * Background tasks finish first, so their results are posted before the looper clock moves
     * forward by millis.
     */
    static void idle(long millis) {
        Device.finishTasks();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Depth-first search for the first shown TextView whose text equals text; hidden views never
     * match, and null means none was found.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Reads the feedback URL with 2 s connect and read timeouts and decodes the body as UTF-8; it
     * is used both to poll for start-up and to read the stored feedback.
     */
    static String get() throws IOException {
        URLConnection connection = new URL(FEEDBACK).openConnection();
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(2000);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The feedback stand-in on port 8089 (R.string.feedback_url), storing to a temp dir; stopped after the test. */
    static class FeedbackServer extends ExternalResource {
        /**
         * The server JVM; it stays null unless start() runs, which tells after() whether there is
         * anything to clean up.
         */
        private Process process;
        /**
         * The temp dir that holds feedback.log for this run.
         */
        private Path dir;

        /**
         * Runs the single-file server in a new JVM with the port and the app's strings.xml, and
         * logs into the temp dir.
         */
        void start() throws Exception {
            dir = Files.createTempDirectory("feedback");
            process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfeedback.log=" + dir.resolve("feedback.log"),
                    "stubs/server/FeedbackServer.java", "8089", "src/main/res/values/strings.xml").inheritIO().start();
            // Polls every 200 ms for up to 30 s while the process lives; the first answer means
            // the server is ready.
            for (long end = System.currentTimeMillis() + 30000; process.isAlive() && System.currentTimeMillis() < end; Thread.sleep(200)) {
                try {
                    get();
                    return;
                } catch (IOException notYet) {
                }
            }
            // Reached when the process died or never answered within 30 s.
            throw new AssertionError("feedback server did not start");
        }

        /**
         * Kills the server, waits up to 5 s, and deletes the log and the dir; any exception is
         * dropped, so cleanup cannot fail the test.
         */
        @Override
        protected void after() {
            try {
                if (process != null) {
                    process.destroyForcibly().waitFor(5, TimeUnit.SECONDS);
                    Files.deleteIfExists(dir.resolve("feedback.log"));
                    Files.delete(dir);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
