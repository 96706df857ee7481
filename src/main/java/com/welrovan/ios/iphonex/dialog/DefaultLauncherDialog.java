/*
 * Shows a bottom sheet that asks the user to make this app the default home screen. It reports a
 * tap on the set-default button to the callback passed to showDialog. Each showDialog call builds
 * a new sheet, looks up its views, wires the two buttons and then shows it. Both buttons dismiss
 * the sheet, and only the set-default button then calls the callback.
 */
package com.welrovan.ios.iphonex.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.welrovan.ios.iphonex.R;
import com.welrovan.ios.iphonex.utils.AppInterface;
import com.welrovan.ios.iphonex.utils.Utils;

public class DefaultLauncherDialog {
    ////// All Declaration
    private String TAG  = DefaultLauncherDialog.class.getSimpleName();
    private Activity activity;
    private BottomSheetDialog dialog;
    private TextView txtTitle;
    private Button btnSetDefault;
    private ImageView imgClose;
    private AppInterface.OnDefaultLauncherClick onDefaultLauncherClick;
    private Utils utils;

    ///// Constructor
    public DefaultLauncherDialog(Activity activity) {
        this.activity = activity;
        utils = new Utils();
    }

    //// Show Dialog Method
    public void showDialog(AppInterface.OnDefaultLauncherClick onDefaultLauncherClick) {
        this.onDefaultLauncherClick = onDefaultLauncherClick;
        // A new dialog is built on every call and replaces the field, so dismissDialog only
        // reaches the most recently shown sheet.
        dialog = new BottomSheetDialog(activity,R.style.BottomSheetDialog);
        dialog.setContentView(R.layout.dialog_default_launcher);
        // The window background is cleared so that only the layout's own background shows behind
        // the sheet content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // FindViewById must run after setContentView, because the dialog's findViewById searches
        // that content; init then depends on those views being non-null.
        FindViewById();
        init();
        dialog.show();
    }

    ///// FindViewById
    private void FindViewById(){
        txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        btnSetDefault = (Button) dialog.findViewById(R.id.btnSetDefault);
        imgClose = (ImageView) dialog.findViewById(R.id.imgClose);
    }

    ///// Init
    private void init(){
        //// Set Title
        txtTitle.setText(activity.getResources().getString(R.string.Msg_Set_Launcher)+" "+activity.getResources().getString(R.string.app_name)+" "+activity.getResources().getString(R.string.As_Default_Home));

        // Click Of Set Default Launcher Button
        btnSetDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the callback runs, so it is already closing when
                // the caller acts on the tap.
                dismissDialog();
                onDefaultLauncherClick.onDefaultLauncher();
            }
        });

        ///  Click Of Close Dialog Button
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    ///// Dismiss Dialog
    private void dismissDialog(){
        // dialog is only null before showDialog has run.
        if (dialog!=null){
            dialog.dismiss();
        }
    }
}
