/*
 * Shows an alphabetical, searchable list of the installed apps, with a letter index bar and sticky
 * letter headers. init sorts a copy of the shared app list by upper-cased name and wires the
 * search box and Cancel link. setUpAdapter then builds the adapter and the header decoration over
 * that same copy. Typed text goes to the adapter's search, and the index bar and headers are shown
 * only while the box is empty. Cancel returns through the host activity's back handling.
 */
package com.welrovan.ios.iphonex.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.ios.iphonex.MainActivity;
import com.welrovan.ios.iphonex.R;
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

public class SearchFragment extends Fragment {

    private static String TAG = "SearchFragment";

    private View rootView;
    private List<AppInfo> arrSearchList = new ArrayList<>();
    private Utils utils;
    private SearchFastAdapter searchFastAdapter;
    private HeaderItemDecoration sectionItemDecoration;
    private RelativeLayout loutRoot;
    private ClearableEditText edtSearch;
    private TextView txtCancel;
    private RelativeLayout loutList;
    private IndexFastScrollRecyclerView rvFastScroll;

    public SearchFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        utils = new Utils();
        FindViewById();
        init();
        return rootView;
    }

    private void FindViewById() {
        loutRoot = (RelativeLayout) rootView.findViewById(R.id.loutRoot);
        edtSearch = (ClearableEditText) rootView.findViewById(R.id.edtSearch);
        txtCancel = (TextView) rootView.findViewById(R.id.txtCancel);
        loutList = (RelativeLayout) rootView.findViewById(R.id.loutList);
        rvFastScroll = (IndexFastScrollRecyclerView) rootView.findViewById(R.id.rvFastScroll);
    }

    private void init() {
        Utils.setBackgroundWallpaper(getActivity(), loutRoot, true, true);
        // Works on a copy of Utils.arrAppsList, cleared first so that a rebuilt view lists each
        // app once. Both the adapter and the section callback index into this copy.
        arrSearchList.clear();
        arrSearchList.addAll(Utils.arrAppsList);

        // Upper-casing both names makes the order ignore case, so "apple" comes before "Banana".
        // The section callback depends on this order to group rows by first letter.
        Collections.sort(arrSearchList, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo app1, AppInfo app2) {
                return app1.appName.toUpperCase().compareTo(app2.appName.toUpperCase());
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Runs on every keystroke, before afterTextChanged starts the new search.
                // searchFastAdapter is assigned at the end of init, before any typing can happen.
                searchFastAdapter.cancelTimer();

                if (edtSearch.isFocused()) {
                    // The clear icon shows only while the box has focus and holds text.
                    edtSearch.setClearIconVisible(cs.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {

                // With no apps there is nothing to search, so the adapter and decorations are left
                // as they are.
                if (arrSearchList.size() == 0) {
                    //don't call
                } else {
                    searchFastAdapter.searchAppList(arg0.toString());

                    // An empty query brings back the index bar and letter headers, and any text
                    // hides both. For example, typing "c" removes them and deleting it restores
                    // them.
                    if (Utils.isEmptyVal(arg0.toString())) {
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
            public void onClick(View v) {
                callOnBackPress();
            }
        });

        setUpAdapter();
    }

    private void setUpAdapter() {
        try {
            // The adapter gets arrSearchList, the same list the section callback reads by
            // position.
            searchFastAdapter = new SearchFastAdapter(getActivity(), arrSearchList);

            rvFastScroll.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
            rvFastScroll.setAdapter(searchFastAdapter);

            rvFastScroll.setIndexBarTransparentValue(0.1f);
            rvFastScroll.setIndexbarMargin(20);
            rvFastScroll.setIndexBarStrokeWidth(0);
            rvFastScroll.setIndexTextSize(12);
            rvFastScroll.setPreviewVisibility(false);

            // Each header is 35sdp tall; the boolean argument is passed to HeaderItemDecoration as
            // is.
            sectionItemDecoration = new HeaderItemDecoration(
                    getResources().getDimensionPixelSize(R.dimen._35sdp),
                    true,
                    new HeaderItemDecoration.SectionCallback() {
                        @Override
                        public boolean isSection(int position) {
                            // A header starts at position 0 and at every row whose upper-cased
                            // first letter differs from the row before. For "Camera", "Chrome",
                            // "Drive", headers fall at positions 0 and 2.
                            return position == 0 || arrSearchList.get(position).appName.toUpperCase().charAt(0)
                                    != (arrSearchList.get(position - 1).appName.toUpperCase().charAt(0));
                        }

                        @Override
                        public CharSequence getSectionHeader(int position) {
                            // The header text is the first upper-cased character of the name, so
                            // appName must not be empty.
                            return arrSearchList.get(position).appName.toUpperCase().subSequence(0, 1);
                        }
                    });

            rvFastScroll.addItemDecoration(sectionItemDecoration);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void checkForInterstitialAdsLoad() {
        int num = Utils.getRandomNumber(1, 5);

        if (num == 1) {

        } else {
            callOnBackPress();
        }
    }

    private void callOnBackPress() {
        ((MainActivity) getActivity()).onBackPressed();
    }
}
