/*
 * Checks the library adapters on their own, without the home screen. Each test wraps a
 * SearchFastAdapter or SubAppLibraryAdapter, filled with made-up AppInfo rows, in a RecyclerView,
 * lays it out in a plain Activity and reads back the laid-out children. It reuses LibraryTest's
 * static helpers: awaitFilter for filtering, which lands after a delay, tap for touches, idle for
 * settling and names for reading rows. The tall screen qualifier leaves room for these short lists
 * to lay out every row as a child.
 */
package com.welrovan.ios.iphonex;

import static com.welrovan.ios.iphonex.LibraryTest.awaitFilter;
import static com.welrovan.ios.iphonex.LibraryTest.idle;
import static com.welrovan.ios.iphonex.LibraryTest.names;
import static com.welrovan.ios.iphonex.LibraryTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.ios.iphonex.adapter.SearchFastAdapter;
import com.welrovan.ios.iphonex.adapter.SubAppLibraryAdapter;
import com.welrovan.ios.iphonex.custom.RecyclerItemClickListener;
import com.welrovan.ios.iphonex.model.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules under the library jobs: search filtering and sections, tile cells, tap mapping. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp-xhdpi")
public class LibraryRulesTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A bare Activity is enough because each test supplies its own RecyclerView as the content
        // view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void searchFiltersTheWholeListByNameCaseInsensitively() throws Exception {
        SearchFastAdapter adapter = new SearchFastAdapter(activity, apps("Books", "camera", "Clock", "Mail", "maps"));
        RecyclerView list = list(adapter, new LinearLayoutManager(activity));
        // Sections are the first letters, upper-cased and de-duplicated: Books gives B, camera and
        // Clock give C, Mail and maps give M. Section 2 (M) therefore starts at position 3, the
        // index of Mail.
        assertEquals("[B, C, M]", Arrays.toString(adapter.getSections()));
        assertEquals(3, adapter.getPositionForSection(2));
        // Upper-case "MA" still matches both Mail and maps, so the match ignores case.
        awaitFilter(list, () -> adapter.searchAppList("MA"));
        assertEquals(Arrays.asList("Mail", "maps"), names(list));
        awaitFilter(list, () -> adapter.searchAppList("mai"));
        assertEquals(Arrays.asList("Mail"), names(list));
        // A shorter query (backspace) brings back what the longer one hid.
        awaitFilter(list, () -> adapter.searchAppList("ma"));
        assertEquals(Arrays.asList("Mail", "maps"), names(list));
        // An empty query restores all five rows, which the tall screen lays out as five children.
        awaitFilter(list, () -> adapter.searchAppList(""));
        assertEquals(5, list.getChildCount());
        // A keystroke cancels the pending filter of the one before.
        adapter.searchAppList("zzz");
        // After cancelTimer, the 700 ms real-time sleep and the idle give any pending filter time
        // to land. Five unchanged rows show the "zzz" filter never ran.
        adapter.cancelTimer();
        Thread.sleep(700);
        idle();
        assertEquals(5, list.getChildCount());
    }

    @Test
    public void tileShowsUpToThreeIconsAndAGridOfFour() {
        // Two apps give two cells. Four apps give four cells, the fourth still a plain icon. Nine
        // apps still give four cells: the fourth hides its icon and holds a nested grid of four.
        assertEquals(2, list(new SubAppLibraryAdapter(activity, apps("A", "B")), new GridLayoutManager(activity, 2)).getChildCount());
        RecyclerView four = list(new SubAppLibraryAdapter(activity, apps("A", "B", "C", "D")), new GridLayoutManager(activity, 2));
        assertEquals(4, four.getChildCount());
        assertEquals(View.VISIBLE, four.getChildAt(3).findViewById(R.id.imgAppIcon).getVisibility());
        RecyclerView nine = list(new SubAppLibraryAdapter(activity, apps("A", "B", "C", "D", "E", "F", "G", "H", "I")), new GridLayoutManager(activity, 2));
        assertEquals(4, nine.getChildCount());
        assertEquals(View.GONE, nine.getChildAt(3).findViewById(R.id.imgAppIcon).getVisibility());
        assertEquals(4, ((RecyclerView) nine.getChildAt(3).findViewById(R.id.rvRawAppLibrary)).getChildCount());
    }

    @Test
    public void tapsAndLongPressesMapToTheItemUnderThem() {
        SearchFastAdapter adapter = new SearchFastAdapter(activity, apps("A", "B", "C"));
        RecyclerView list = list(adapter, new LinearLayoutManager(activity));
        List<String> calls = new ArrayList<>();
        // Each callback is recorded as a string, so one list equality checks both the order of
        // events and the positions they mapped to.
        list.addOnItemTouchListener(new RecyclerItemClickListener(activity, list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                calls.add("item " + position);
            }

            @Override
            public void onNoChildItemClick() {
                calls.add("none");
            }

            @Override
            public void onLongItemClick(View view, int position) {
                calls.add("long " + position);
            }
        }));
        View second = list.getChildAt(1);
        // The first tap lands 10 px into the second row, so it maps to position 1. The second tap
        // lands near the bottom, below all three rows, so it reports no item.
        tap(list, 10, second.getTop() + 10);
        tap(list, 10, list.getHeight() - 10);
        long time = SystemClock.uptimeMillis();
        // The long press is built by hand: a DOWN event, then the clock moved 100 ms past the
        // long-press timeout, then an UP event. The expected list shows the long press produces no
        // extra item click.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, list.getChildAt(2).getTop() + 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        list.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, list.getChildAt(2).getTop() + 10, 0));
        assertEquals(Arrays.asList("item 1", "none", "long 2"), calls);
    }

    private RecyclerView list(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        // The view fills the activity and is idled, so layout runs and children exist before any
        // assertion reads them.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        idle();
        return list;
    }

    private static List<AppInfo> apps(String... names) {
        List<AppInfo> apps = new ArrayList<>();
        for (String name : names) {
            AppInfo app = new AppInfo();
            app.appName = name;
            // The package name is the lower-cased app name under com.example., for example "Mail"
            // gives com.example.mail.
            app.pName = "com.example." + name.toLowerCase();
            apps.add(app);
        }
        return apps;
    }
}
