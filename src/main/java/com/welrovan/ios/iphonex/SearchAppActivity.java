/*
 * Lists the app entries held in Utils.arrAppsList in a fast-scroll RecyclerView, sorted by name
 * without regard to case, with letter section headers and an alphabet index bar. Typing in the
 * search box passes the query to SearchFastAdapter. While the query is non-empty, the index bar
 * and headers are hidden, and clearing the query restores them. The Cancel text and the back key
 * both go through onBackPressed, which finishes the activity with its transition.
 */
package com.welrovan.ios.iphonex;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.ios.iphonex.adapter.SearchFastAdapter;
import com.welrovan.ios.iphonex.custom.ClearableEditText;
import com.welrovan.ios.iphonex.custom.HeaderItemDecoration;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.utils.Utils;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchAppActivity extends AppCompatActivity {

    private static String TAG = SearchAppActivity.class.getSimpleName();
    private Utils utils;
    private List<AppInfo> arrSearchList = new ArrayList<>();

    private SearchFastAdapter searchFastAdapter;
    private HeaderItemDecoration sectionItemDecoration;

    //Xml
    private RelativeLayout loutRoot, loutList, adsContainerView;
    private ClearableEditText edtSearch;
    private TextView txtCancel;
    private IndexFastScrollRecyclerView rvFastScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_app);
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen's decor areas; it is
        // applied only on KitKat and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // utils must exist before init, which uses it for the status bar and soft-button
        // adjustments.
        utils = new Utils();

        FindViewById();
        init();
    }

    private void FindViewById() {
        loutRoot = (RelativeLayout) findViewById(R.id.loutRoot);
        edtSearch = (ClearableEditText) findViewById(R.id.edtSearch);
        txtCancel = (TextView) findViewById(R.id.txtCancel);
        loutList = (RelativeLayout) findViewById(R.id.loutList);
        rvFastScroll = (IndexFastScrollRecyclerView) findViewById(R.id.rvFastScroll);
        adsContainerView = (RelativeLayout)findViewById(R.id.adsContainerView);
    }

    private void init() {
        utils.setStatusBarHeight(this, loutList);
        Utils.setBackgroundWallpaper(this, loutRoot, true, true);
        utils.getSoftButtonOverlapSolution(this, loutRoot);

        // The entries are copied into this activity's own list, so sorting it does not reorder the
        // shared static list.
        arrSearchList.addAll(Utils.arrAppsList);

        // Comparing uppercase names keeps case from splitting letters: without it "Banana" sorts
        // before "apple", since 'B' is lower than 'a'. The header callback below relies on this
        // order.
        Collections.sort(arrSearchList, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo app1, AppInfo app2) {
                return app1.appName.toUpperCase().compareTo(app2.appName.toUpperCase());
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stops the adapter's timer on every keystroke, before the new text is handled.
                searchFastAdapter.cancelTimer();

                //for clear text icon add visible gone condition
                if (edtSearch.isFocused()) {
                    edtSearch.setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no entries at all, typing does nothing and the index bar keeps its state.
                if (arrSearchList.size() != 0) {
                    searchFastAdapter.searchAppList(s.toString());
                    // An empty query restores the index bar and letter headers; any other query
                    // hides both, because the results are no longer grouped by letter.
                    if (Utils.isEmptyVal(s.toString())) {
                        rvFastScroll.setIndexBarVisibility(true);
                        rvFastScroll.addItemDecoration(sectionItemDecoration);
                    } else {
                        rvFastScroll.setIndexBarVisibility(false);
                        rvFastScroll.removeItemDecoration(sectionItemDecoration);
                    }
                }
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The adapter is created last in init; the text listener above only uses it when the user
        // types, which happens after this.
        setUpAdapter();

    }

    /**
     * Binds the adapter to the sorted list in a vertical layout, then tunes the index bar and
     * attaches the letter headers.
     */
    private void setUpAdapter() {
        try {

            searchFastAdapter = new SearchFastAdapter(this, arrSearchList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rvFastScroll.setLayoutManager(layoutManager);
            rvFastScroll.setAdapter(searchFastAdapter);
            // The index bar is drawn at 0.1 transparency, with no stroke, margin 20 and text size
            // 12, and without the enlarged letter preview.
            rvFastScroll.setIndexBarTransparentValue(0.1f);
            rvFastScroll.setIndexBarStrokeWidth(0);
            rvFastScroll.setIndexbarMargin(20);
            rvFastScroll.setIndexTextSize(12);
            rvFastScroll.setPreviewVisibility(false);

            // Each letter header is _35sdp tall.
            sectionItemDecoration = new HeaderItemDecoration(getResources().getDimensionPixelSize(R.dimen._35sdp), true,
                    new HeaderItemDecoration.SectionCallback() {
                        @Override
                        public boolean isSection(int position) {
                            // A header starts at position 0 and wherever the first uppercase
                            // letter changes; for Apple, avast, Books, headers fall at 0 (A) and 2
                            // (B).
                            return position == 0
                                    || arrSearchList.get(position).appName.toUpperCase().charAt(0)
                                    != arrSearchList.get(position - 1).appName.toUpperCase().charAt(0);
                        }

                        @Override
                        public CharSequence getSectionHeader(int position) {
                            // The header text is the first letter of the name, in uppercase.
                            return arrSearchList.get(position).appName.toUpperCase().subSequence(0, 1);
                        }
                    });
            rvFastScroll.addItemDecoration(sectionItemDecoration);


        } catch (Exception e) {
            // Setup failures are only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default back handling, the activity is finished through its exit transition
        // where the platform supports one.
        ActivityCompat.finishAfterTransition(this);

    }

    private void checkForInterstitialAdsLoad() {

        int chance = Utils.getRandomNumber(1, 5);
        if ( chance != 1) {
            onBackPressed();
        }
    }
}
