/*
 * Shows installed apps and ad entries as a searchable list with a fast-scroll section index.
 * searchAppList filters the source list on a Timer thread after a 500 ms delay and posts the
 * result to the main thread, where it replaces the shown list and refreshes the view. Section
 * letters come from the shown list, so getSections must run before getPositionForSection. Tapping
 * an ad entry opens its Play Store page through Utils, and tapping any other entry starts its
 * launch intent.
 */
package com.welrovan.ios.iphonex.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.utils.AppEnum;
import com.welrovan.ios.iphonex.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchFastAdapter extends RecyclerView.Adapter<SearchFastAdapter.MyViewHolder> implements SectionIndexer {

    private static String TAG = "SearchFastAdapter";
    private static int ITEM = 1;
    private static int HEADER;
    private Activity activity;
    private Utils utils;
    private List<AppInfo> arrSearchList = new ArrayList<>();
    private List<AppInfo> arrSearchSource = new ArrayList<>();
    /**
     * Filled by getSections with the first position of each section letter, index-aligned with the
     * array it returns. It stays null until getSections runs.
     */
    private ArrayList<Integer> mSectionPositions;
    private Timer timer;

    public SearchFastAdapter(Activity context, List<AppInfo> arrSearchList) {
        this.activity = context;
        this.arrSearchList = arrSearchList;
        // Both fields start as the same list; the source is what an empty query and resetSearchList
        // restore.
        this.arrSearchSource = arrSearchList;
        utils = new Utils();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(activity).inflate(R.layout.raw_search_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final AppInfo arrItem = arrSearchList.get(position);
        holder.txtAppName.setText(arrItem.appName);

        final Drawable appDrawable = Utils.getAppDrawable(activity, arrItem);
         Glide.with(activity).load(appDrawable).into(holder.imgAppIcon);

        // An entry counts as an ad when its defaultAppType equals the text of
        // AppEnum.DefaultAppType.ADS_APP. The label is set visible or gone on every bind because
        // holders are recycled.
        if(!Utils.isEmptyVal(arrItem.defaultAppType) && arrItem.defaultAppType.equals(String.valueOf(AppEnum.DefaultAppType.ADS_APP))){
            holder.txtAdsAttribute.setVisibility(View.VISIBLE);
        }else{
            holder.txtAdsAttribute.setVisibility(View.GONE);
        }

        holder.loutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starting an activity or the store can throw, for example when no activity
                // handles the intent. The exception is printed and the tap has no effect.
                try{

                    if(!Utils.isEmptyVal(arrItem.defaultAppType) && arrItem.defaultAppType.equals(String.valueOf(AppEnum.DefaultAppType.ADS_APP))){
                        utils.launchPlayStore(activity, arrItem.pName);
                    }else{
                        activity.startActivity(arrItem.launchActivity);
                    }

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrSearchList.size();
    }




    @Override
    public Object[] getSections() {

        // Letters appear in order of first occurrence, not sorted. For example, names Apple, Maps,
        // Mail and apps give sections A and M at positions 0 and 1, because "apps" uppercases to
        // an A that is already present.
        List<String> list = new ArrayList<>(26);

        mSectionPositions = new ArrayList<>(26);

        int length = arrSearchList.size();
        for (int i = 0; i < length; i++)
        {
            // Needs a non-empty appName, since charAt(0) throws on an empty one.
            final String initialCharacter = String.valueOf(arrSearchList.get(i).appName.charAt(0)).toUpperCase();

            //appending only if not exists
            if (!list.contains(initialCharacter))
            {
                list.add(initialCharacter);
                mSectionPositions.add(i);
            }
        }

        return list.toArray(new String[0]);
    }

    @Override
    public int getSectionForPosition(int i) {
        // Reports section 0 for every position.
        return 0;
    }

    @Override
    public int getPositionForSection(int i) {
        // i indexes the array last returned by getSections. The value is the shown-list position
        // of that letter's first app.
        return mSectionPositions.get(i);
    }

    public List<AppInfo> searchAppList(String s){

        // Each call creates a new Timer and keeps only the newest one in the field, so cancelTimer
        // stops that one.
        timer = new Timer();

        // filter after a short delay, then refresh the list on the main thread
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                List<AppInfo> arrResult;
                // A query that Utils.isEmptyVal treats as empty shows the whole source list again.
                if(Utils.isEmptyVal(s)){
                    arrResult = arrSearchSource;
                }else{
                    List<AppInfo> arrTempSearchList = new ArrayList<>();
                    // Filters the full source, so a shorter query brings matches back, with a
                    // case-insensitive substring match.
                    for (AppInfo appInfo : arrSearchSource) {
                        if (appInfo.appName.toUpperCase().contains(s.toUpperCase())) {
                            arrTempSearchList.add(appInfo);
                        }
                    }
                    arrResult = arrTempSearchList;
                }

                // TimerTask runs on the timer's own thread, so the new list is set and refreshed on
                // the main looper, where no layout of the list can see it before the notify.
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(() -> {
                    arrSearchList = arrResult;
                    notifyDataSetChanged();
                });

            }
        }, 500);

        // Returns the list shown at call time. The filtered result only arrives 500 ms later
        // through the posted runnable.
        return arrSearchList;
    }

    public void cancelTimer(){
        // Covers the case where no search has run yet and the field is still null.
        if(timer != null){
            timer.cancel();
        }
    }

    public void resetSearchList(){
        // Only swaps the shown list back to the source. The view shows it after the next notify or
        // rebind.
        arrSearchList = arrSearchSource;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout loutMain;
        private TextView txtAppName, txtAdsAttribute;
        private ImageView imgAppIcon;

        public MyViewHolder(View view) {
            super(view);

            loutMain = view.findViewById(R.id.loutMain);
            imgAppIcon = view.findViewById(R.id.imgAppIcon);
            txtAppName = view.findViewById(R.id.txtAppName);
            txtAdsAttribute = view.findViewById(R.id.txtAdsAttribute);

        }
    }


}
