/*
 * Builds the launcher settings screen: it inflates the layout, puts a custom title in the action
 * bar, looks up every row and checkbox, then wires them in init. Each toggle keeps a static flag
 * in Utils in step with a PreferManager value. A row click forwards to its checkbox, the checkbox
 * listener sets the flag, and setPrefValue copies that flag into preferences. Other rows hand off
 * to Utils helpers or start activities, a dialog edits the stored icon size ratio, and LoadAds
 * callbacks show or hide the native ad card. onCreateView must run FindViewById before init,
 * because init uses every looked-up view.
 */
package com.welrovan.ios.iphonex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.custom.loadads.LoadAds;
import com.google.android.material.card.MaterialCardView;
import com.welrovan.ios.iphonex.MainActivity;
import com.welrovan.ios.iphonex.PrivacyPolicyActivity;
import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.model.AppInfo;
import com.welrovan.ios.iphonex.utils.AppConstants;
import com.welrovan.ios.iphonex.utils.AppEnum;
import com.welrovan.ios.iphonex.utils.PreferManager;
import com.welrovan.ios.iphonex.utils.Utils;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.List;

public class SettingsListFragment extends Fragment implements View.OnClickListener {

    private static String TAG = SettingsListFragment.class.getSimpleName();

    /**
     * Inflated layout kept as a field so FindViewById can search it after onCreateView has set it.
     */
    private View rootView;

    private LinearLayout loutDefaultLauncher;
    private RelativeLayout loutControlCenter, loutNotificationCenter;
    private CheckBox chkBoxControlCenter, chkBoxNotificationCenter;
    private LinearLayout loutIconSize, loutHiddenApps;
    private RelativeLayout loutTimeFormat, loutBatteryPercent;
    private ImageView imgMoreApps1, imgMoreApps2, imgMoreApps3, imgMoreApps4;
    private TextView txtMoreApps1, txtMoreApps2, txtMoreApps3, txtMoreApps4;
    private LinearLayout loutMoreApps1, loutMoreApps2, loutMoreApps3, loutMoreApps4;
    private LinearLayout loutShare, loutRateUs;
    private LinearLayout loutPrivacyPolicy, loutContactUs;
    private LinearLayout loutResetLauncher;
    /**
     * Card that wraps the native ad; its visibility is driven by the LoadAds listener registered
     * in loadNativeAds.
     */
    private MaterialCardView loutAds;
    /**
     * Container handed to the ad loader to hold the medium-sized native ad.
     */
    private FrameLayout frameNativeLayout;
    private CheckBox chkBoxTimeFormat, chkBoxBatteryPercent;

    /**
     * Instance used for the non-static helpers, while the toggle flags are static fields read and
     * written through the Utils class itself.
     */
    private Utils utils;
    private PreferManager preferManager;

    /**
     * Working value of the icon size dialog: reloaded from preferences each time the dialog opens,
     * changed only by user seeking, and persisted only by Done.
     */
    private int appIconRatioSize;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_settings_list, container, false);
        utils = new Utils();
        preferManager = new PreferManager(getActivity());

        // The action bar is set up first; FindViewById must precede init because init attaches
        // listeners to the looked-up views.
        setUpCustomActionBar();
        FindViewById();
        init();
        return rootView;
    }

    /**
     * Casts the host to AppCompatActivity and expects it to have a support action bar, whose
     * custom view area then shows raw_actionbar with the Launcher_Settings text.
     */
    private void setUpCustomActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because the view is handed to the action bar through
        // setCustomView rather than added to a layout here.
        View customActionBarView = inflater.inflate(R.layout.raw_actionbar, null);
        TextView txtActionBarTitle = (TextView) customActionBarView.findViewById(R.id.txtActionBarTitle);
        txtActionBarTitle.setText(getActivity().getResources().getString(R.string.Launcher_Settings));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setCustomView(customActionBarView);
    }

    /**
     * Fills every view field from rootView; it must run after rootView is inflated and before
     * init.
     */
    private void FindViewById() {

        loutDefaultLauncher = (LinearLayout) rootView.findViewById(R.id.loutDefaultLauncher);
        loutControlCenter = rootView.findViewById(R.id.loutControlCenter);
        loutNotificationCenter = rootView.findViewById(R.id.loutNotificationCenter);
        chkBoxControlCenter = rootView.findViewById(R.id.chkBoxControlCenter);
        chkBoxNotificationCenter = rootView.findViewById(R.id.chkBoxNotificationCenter);
        loutIconSize = (LinearLayout) rootView.findViewById(R.id.loutIconSize);
        loutHiddenApps = (LinearLayout) rootView.findViewById(R.id.loutHiddenApps);
        loutTimeFormat = rootView.findViewById(R.id.loutTimeFormat);
        loutBatteryPercent = rootView.findViewById(R.id.loutBatteryPercent);
        chkBoxTimeFormat = rootView.findViewById(R.id.chkBoxTimeFormat);
        chkBoxBatteryPercent = rootView.findViewById(R.id.chkBoxBatteryPercent);
        loutMoreApps1 = rootView.findViewById(R.id.loutMoreApps1);
        loutMoreApps2 = rootView.findViewById(R.id.loutMoreApps2);
        loutMoreApps3 = rootView.findViewById(R.id.loutMoreApps3);
        loutMoreApps4 = rootView.findViewById(R.id.loutMoreApps4);
        loutShare = (LinearLayout) rootView.findViewById(R.id.loutShare);
        loutRateUs = (LinearLayout) rootView.findViewById(R.id.loutRateUs);
        loutPrivacyPolicy = (LinearLayout) rootView.findViewById(R.id.loutPrivacyPolicy);
        loutContactUs = (LinearLayout) rootView.findViewById(R.id.loutContactUs);
        loutResetLauncher = (LinearLayout) rootView.findViewById(R.id.loutResetLauncher);
        loutAds = (MaterialCardView) rootView.findViewById(R.id.loutAds);
        frameNativeLayout = (FrameLayout) rootView.findViewById(R.id.frameNativeLayout);
        imgMoreApps1 = rootView.findViewById(R.id.imgMoreApps1);
        imgMoreApps2 = rootView.findViewById(R.id.imgMoreApps2);
        imgMoreApps3 = rootView.findViewById(R.id.imgMoreApps3);
        imgMoreApps4 = rootView.findViewById(R.id.imgMoreApps4);
        txtMoreApps1 = rootView.findViewById(R.id.txtMoreApps1);
        txtMoreApps2 = rootView.findViewById(R.id.txtMoreApps2);
        txtMoreApps3 = rootView.findViewById(R.id.txtMoreApps3);
        txtMoreApps4 = rootView.findViewById(R.id.txtMoreApps4);
    }

    /**
     * Ad loading, restoring checkbox states and filling the more-apps slots come before the
     * listeners are wired.
     */
    private void init() {

        loadNativeAds();
        // Called before the checkbox listeners below are attached, so loading stored states into
        // the checkboxes does not fire setPrefValue and rewrite the same values.
        setDefaultSelectedValues();
        setMoreAppsList();

        loutDefaultLauncher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.selectDefaultLauncher(getActivity());
            }
        });

        // The four toggle rows share this fragment's onClick, which forwards the tap to the
        // matching checkbox.
        loutControlCenter.setOnClickListener(this);

        loutNotificationCenter.setOnClickListener(this);

        loutTimeFormat.setOnClickListener(this);

        loutBatteryPercent.setOnClickListener(this);

        // The listener sets the static flag first and only then calls setPrefValue, because
        // setPrefValue reads the flag, not the checkbox; with the two lines swapped the previous
        // value would be stored.
        chkBoxControlCenter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.isControlCenterEnabled = isChecked;
                setPrefValue(chkBoxControlCenter);
            }
        });

        chkBoxNotificationCenter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.isNotificationPanelEnabled = isChecked;
                setPrefValue(chkBoxNotificationCenter);
            }
        });

        chkBoxTimeFormat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.is12HTimeFormat = isChecked;
                setPrefValue(chkBoxTimeFormat);
            }
        });

        chkBoxBatteryPercent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.isBatteryPercentShow = isChecked;
                setPrefValue(chkBoxBatteryPercent);
            }
        });

        loutIconSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppIconSizeDialog();
            }
        });

        loutHiddenApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the settings intent from Utils with the HIDDEN_LIST navigation type as an
                // extra, so the target screen knows which list to show.
                startActivity(Utils.getAppSettingsIntent(getActivity()).putExtra(AppConstants.NAVIGATION_TYPE, AppEnum.NavigationType.HIDDEN_LIST));
            }
        });

        loutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.shareApp(getActivity());
            }
        });

        loutRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showRateUsPlayStore(getActivity());
            }
        });

        loutPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PrivacyPolicyActivity.class));
            }
        });

        loutContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                utils.contactUs(getActivity());
            }
        });

        loutResetLauncher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the main launcher activity is alive and not finishing, this host activity
                // is closed and the relaunch runs through the main activity; otherwise the host
                // activity itself does the relaunch. Both paths pass true.
                if (MainActivity.mainActivity != null && !MainActivity.mainActivity.isFinishing()) {
                    getActivity().finish();
                    utils.reLaunchLauncher(MainActivity.mainActivity, true);
                } else {
                    utils.reLaunchLauncher(getActivity(), true);
                }
            }
        });

    }

    /**
     * Loads the ad into frameNativeLayout, then registers a listener on the LoadAds singleton that
     * shows the card when an ad is shown and removes it from layout (GONE) when the ad is
     * dismissed.
     */
    private void loadNativeAds() {

        utils.loadMediumSizedNativeAd(getActivity(), frameNativeLayout);

        LoadAds.getInstance(getActivity()).setShowNativeAdListener(new LoadAds.ShowNativeAdListener() {
            @Override
            public void showNativeAd(Activity activity) {
                loutAds.setVisibility(View.VISIBLE);
            }

            @Override
            public void dismissNativeAd(Activity activity) {
                loutAds.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills four fixed slots from the first four entries of the more-apps list, each with an icon,
     * a name and a Play Store link by package name. Any exception stops the filling and is only
     * printed, so later slots keep what the layout defines.
     */
    private void setMoreAppsList() {
        try {
            List<AppInfo> appInfoList = utils.getMoreAppsListInfoObject();

            if (appInfoList != null && appInfoList.size() > 0) {

                // The entries are final so the click listeners below can capture them.
                final AppInfo appInfo1 = appInfoList.get(0);
                final AppInfo appInfo2 = appInfoList.get(1);
                final AppInfo appInfo3 = appInfoList.get(2);
                final AppInfo appInfo4 = appInfoList.get(3);

                Drawable img1Drawable = Utils.getAdsAppDrawable(getActivity(), appInfo1);
                Drawable img2Drawable = Utils.getAdsAppDrawable(getActivity(), appInfo2);
                Drawable img3Drawable = Utils.getAdsAppDrawable(getActivity(), appInfo3);
                Drawable img4Drawable = Utils.getAdsAppDrawable(getActivity(), appInfo4);

                // The same drawable is passed as both source and error image, so the slot shows it
                // even if Glide's load fails.
                Glide.with(getActivity()).load(img1Drawable).error(img1Drawable).into(imgMoreApps1);
                Glide.with(getActivity()).load(img2Drawable).error(img2Drawable).into(imgMoreApps2);
                Glide.with(getActivity()).load(img3Drawable).error(img3Drawable).into(imgMoreApps3);
                Glide.with(getActivity()).load(img4Drawable).error(img4Drawable).into(imgMoreApps4);

                txtMoreApps1.setText(appInfo1.appName);
                txtMoreApps2.setText(appInfo2.appName);
                txtMoreApps3.setText(appInfo3.appName);
                txtMoreApps4.setText(appInfo4.appName);

                loutMoreApps1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        utils.launchPlayStore(getActivity(), appInfo1.pName);
                    }
                });
                loutMoreApps2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        utils.launchPlayStore(getActivity(), appInfo2.pName);
                    }
                });
                loutMoreApps3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        utils.launchPlayStore(getActivity(), appInfo3.pName);
                    }
                });
                loutMoreApps4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        utils.launchPlayStore(getActivity(), appInfo4.pName);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the static flags into the checkboxes; the flags are expected to already hold the
     * stored preference values.
     */
    private void setDefaultSelectedValues() {

        /** Set Default Selected Preference Values... */
        chkBoxNotificationCenter.setChecked(Utils.isNotificationPanelEnabled);
        chkBoxControlCenter.setChecked(Utils.isControlCenterEnabled);
        chkBoxTimeFormat.setChecked(Utils.is12HTimeFormat);
        chkBoxBatteryPercent.setChecked(Utils.isBatteryPercentShow);
    }

    /**
     * Picks the PreferManager setter by checkbox id and stores the matching static flag; an id not
     * listed in the switch writes nothing.
     */
    private void setPrefValue(CheckBox chkBox) {
        switch (chkBox.getId()) {
            case R.id.chkBoxControlCenter:
                preferManager.setControlCenterPanelEnabled(Utils.isControlCenterEnabled);
                break;

            case R.id.chkBoxNotificationCenter:
                preferManager.setNotificationPanelEnabled(Utils.isNotificationPanelEnabled);
                break;

            case R.id.chkBoxTimeFormat:
                preferManager.set12HTimeFormat(Utils.is12HTimeFormat);
                break;

            case R.id.chkBoxBatteryPercent:
                preferManager.setShowBatteryPer(Utils.isBatteryPercentShow);
                break;

        }
    }

    /**
     * Reads the stored ratio into appIconRatioSize, then shows a dialog with a seek bar and a
     * label that tracks it.
     */
    private void openAppIconSizeDialog() {
        appIconRatioSize = preferManager.getAppIconSizeRatio();

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        View mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_app_size, null);
        mBuilder.setView(mView);
        final AlertDialog alertDialog = mBuilder.create();
        // Not cancelable, so only Cancel or Done closes the dialog.
        alertDialog.setCancelable(false);

        final TextView txtIndicatorSize = (TextView) mView.findViewById(R.id.txtIndicatorSize);
        final IndicatorSeekBar seekBarAppIconSize = (IndicatorSeekBar) mView.findViewById(R.id.iconSizeSeekBar);
        Button btnCancel = (Button) mView.findViewById(R.id.btnCancel);
        Button btnDone = (Button) mView.findViewById(R.id.btnDone);

        // Label shows the Indicator_Size text, a colon and the ratio, e.g. a stored 80 shows as
        // "... : 80"; dragging to 95 updates it to "... : 95".
        txtIndicatorSize.setText(getActivity().getResources().getString(R.string.Indicator_Size) + " : " + appIconRatioSize);
        seekBarAppIconSize.setProgress(appIconRatioSize);

        seekBarAppIconSize.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Only user-driven changes update the working value, so seek events from the
                // setProgress call above leave it at the stored ratio.
                if (seekParams.fromUser) {
                    appIconRatioSize = seekParams.progress;
                    txtIndicatorSize.setText(getActivity().getResources().getString(R.string.Indicator_Size) + " : " + appIconRatioSize);
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

        });

        // Cancel only dismisses; the dragged value stays in the field but is overwritten from
        // preferences the next time the dialog opens.
        btnCancel.setOnClickListener((v) -> {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        });

        // Done raises the shared isAppIconSizeChanged flag and stores the ratio, e.g. 95 after the
        // drag above; Cancel does neither.
        btnDone.setOnClickListener((v) -> {
            Utils.isAppIconSizeChanged = true;
            preferManager.setAppIconSizeRatio(appIconRatioSize);
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }


    /**
     * Row taps call performClick on the checkbox, which toggles it and fires its change listener,
     * so a row tap and a direct checkbox tap take the same path to the flag and preference.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loutControlCenter:
                chkBoxControlCenter.performClick();
                break;
            case R.id.loutNotificationCenter:
                chkBoxNotificationCenter.performClick();
                break;
            case R.id.loutTimeFormat:
                chkBoxTimeFormat.performClick();
                break;
            case R.id.loutBatteryPercent:
                chkBoxBatteryPercent.performClick();
                break;
        }
    }
}
