/*
 * Checks three rules under the panels with Robolectric, each test building its own objects: how
 * the notification listener service and Utils turn active notifications into per-app groups with
 * counts, how a BoxedVertical slider maps touch height to a clamped value, and how
 * SlidingUpPanelLayout opens, settles or closes from drags. It reuses the drag, touch, idle and
 * notification helpers of PanelTest. Utils keeps its lists in static fields, so the first test
 * clears the group list before filling it.
 */
package com.welrovan.ios.iphonex;

import static com.welrovan.ios.iphonex.PanelTest.drag;
import static com.welrovan.ios.iphonex.PanelTest.notification;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welrovan.ios.iphonex.custom.BoxedVertical;
import com.welrovan.ios.iphonex.model.AppNotificationModel;
import com.welrovan.ios.iphonex.service.MyNotificationServiceCustom;
import com.welrovan.ios.iphonex.slideuplayout.SlidingUpPanelLayout;
import com.welrovan.ios.iphonex.slideuplayout.SlidingUpPanelLayout.PanelState;
import com.welrovan.ios.iphonex.utils.AppConstants;
import com.welrovan.ios.iphonex.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationListenerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules under the panel jobs: notification groups and counts, slider values, panel states. */
@RunWith(RobolectricTestRunner.class)
public class PanelRulesTest {

    @Test
    public void serviceListsNotificationsWithoutGroupSummariesAndUtilsGroupsThemPerAppWithCounts() {
        Utils.arrNotificationCountList.clear();
        Device.installApp("com.example.chat", "Chat");
        MyNotificationServiceCustom service = Robolectric.setupService(MyNotificationServiceCustom.class);
        service.onListenerConnected();
        ShadowNotificationListenerService active = shadowOf(service);
        // The key of the first chat notification is kept so that it can be cancelled later in the
        // test.
        String ann = active.addActiveNotification("com.example.chat", 1, notification("Ann", false));
        active.addActiveNotification("com.example.mail", 2, notification("Invoice", false));
        active.addActiveNotification("com.example.chat", 3, notification("Bob", false));
        // This one is flagged as the summary of group "g"; the size of 3 below expects the main
        // list to leave it out of the four posted.
        active.addActiveNotification("com.example.chat", 4, notification("Summary", true));
        service.onNotificationPosted(null);
        assertEquals(3, Utils.arrNotificationMainCountList.size());
        // The reference is taken before loading, and every assertion reads it afterwards, so the
        // test expects Utils to fill this same list in place.
        List<AppNotificationModel> groups = Utils.arrNotificationCountList;
        new Utils().loadNotificationListMap();
        // Loading twice and still finding two groups checks that a reload does not add duplicate
        // groups.
        new Utils().loadNotificationListMap();
        assertEquals(2, groups.size());
        assertEquals("Chat", groups.get(0).getAppInfo().appName);
        assertNotNull(groups.get(0).getAppInfo().launchActivity);
        // Chat holds Ann and Bob, so its count is 2 and its title is that of Bob, the later one.
        assertEquals(2, groups.get(0).getCount());
        assertEquals("Bob", groups.get(0).getNotificationTitle());
        // Mail was never installed in this test, so its group is expected to fall back to the
        // package name as its app name.
        assertEquals("com.example.mail", groups.get(1).getAppInfo().appName);
        assertEquals(1, groups.get(1).getCount());

        service.cancelNotification(ann);
        service.onNotificationRemoved(null);
        new Utils().loadNotificationListMap();
        // With Ann gone, the chat group is expected at index 1 with count 1, so the group order
        // changes after this reload.
        assertEquals(1, groups.get(1).getCount());
        assertEquals("Bob", groups.get(1).getNotificationTitle());
        // the home screen's list request is answered with the list broadcast
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MyNotificationServiceCustom.NOTIFICATION_LISTENER_SERVICE)
                .putExtra(AppConstants.RECEIVER_COMMAND, AppConstants.RECEIVER_COMMAND_LIST));
        PanelTest.idle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent is taken to be the service's answer to the list request.
        Intent answer = sent.get(sent.size() - 1);
        assertEquals(MyNotificationServiceCustom.NOTIFICATION_LISTENER_RECEIVER, answer.getAction());
        assertEquals(AppConstants.RECEIVER_COMMAND_LIST, answer.getStringExtra(AppConstants.NOTIFICATION_EVENT));
    }

    @Test
    public void sliderValueFollowsTouchHeightClampedToZeroAndMax() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        BoxedVertical slider = new BoxedVertical(activity);
        activity.setContentView(slider, new ViewGroup.LayoutParams(100, 200));
        PanelTest.idle();
        slider.setMax(255);
        // Asking for 300 above a max of 255 is expected to leave the value at 255.
        slider.setValue(300);
        List<Integer> values = new ArrayList<>(Arrays.asList(slider.getValue()));
        // The slider is 200 px tall: y 200 is the bottom, giving 0; y 50 is 150 px up, 150/200*255
        // = 191.25, giving 191; y -40 above the top clamps to 255; y 260 below it clamps to 0; y
        // 100 gives 127.5, expected as 128. Lowering the max to 100 then clamps 128 to 100.
        for (float y : new float[]{200, 50, -40, 260, 100}) {
            PanelTest.touch(slider, y);
            values.add(slider.getValue());
        }
        slider.setMax(100);
        values.add(slider.getValue());
        assertEquals(Arrays.asList(255, 0, 191, 255, 0, 128, 100), values);
    }

    @Test
    public void panelOpensOnlyDownFromTheTopBandSettlesToTheNearerStateAndClosesUpUnlessTheListScrolls() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SlidingUpPanelLayout panel = new SlidingUpPanelLayout(activity);
        // The first child is the main content, the second the sheet that slides.
        panel.addView(new View(activity));
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        ScrollView list = new ScrollView(activity);
        View items = new View(activity);
        // The 5000 px content inside an 800 px list gives the list room to scroll.
        items.setMinimumHeight(5000);
        list.addView(items);
        sheet.addView(list, new LinearLayout.LayoutParams(-1, 800));
        panel.addView(sheet);
        // At 600 by 1200, half way down is 600 px and the right half starts at x 300.
        activity.setContentView(panel, new ViewGroup.LayoutParams(600, 1200));
        PanelTest.idle();
        final List<Boolean> showTypes = new ArrayList<>();
        panel.setShowViewTypeListener(activity, (showType, activePointerY, initialMotionY) -> showTypes.add(showType));
        drag(panel, 100, 400, 100, 1100);   // starts below the top band
        drag(panel, 100, 10, 500, 60);      // sideways
        assertEquals(0, showTypes.size());
        // From 10 to 400 is 390 px, under half of 1200, so the panel falls back to collapsed.
        drag(panel, 100, 10, 100, 400);     // left half, less than half way
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        assertEquals(View.INVISIBLE, sheet.getVisibility());
        // From 10 to 700 is 690 px, over half, so the panel settles expanded.
        drag(panel, 500, 10, 500, 700);     // right half, more than half way
        assertEquals(PanelState.EXPANDED, panel.getPanelState());
        // The left-half drag is expected to report show type false and the right-half drag true.
        assertEquals(false, showTypes.get(0));
        assertEquals(true, showTypes.get(showTypes.size() - 1));
        // With the state forced to DRAGGING, a drag the list takes must still leave the panel
        // EXPANDED.
        panel.setPanelState(PanelState.DRAGGING);
        drag(panel, 300, 790, 300, 10);     // on the list, which scrolls instead
        assertEquals(PanelState.EXPANDED, panel.getPanelState());
        assertEquals(View.VISIBLE, sheet.getVisibility());
        // y 1150 lies below the 800 px list, so this upward drag closes the panel.
        drag(panel, 300, 1150, 300, 100);   // below the list
        assertEquals(PanelState.COLLAPSED, panel.getPanelState());
        assertEquals(View.INVISIBLE, sheet.getVisibility());
    }
}
