/*
 * Builds and runs a star-rating dialog over a host activity. showDialog stores the app settings,
 * inflates the layout, binds the views, wires the listeners and then shows the dialog. With a
 * network available, the main button does one of two things. A rating above 3 opens the store page
 * for the package and marks the app as rated in shared preferences. A rating of 3 or less switches
 * the dialog to a feedback form, whose text is encrypted with the given key and posted to the
 * feedback URL. The latest rating is kept in a one-element array shared by the listeners, and
 * setSharedPref and setDialogListener supply values that are read only when the user taps.
 */
package com.custom.rateusdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.custom.rateusdialog.custom.SBViewCorner;
import com.custom.rateusdialog.utils.CryptLib;
import com.custom.rateusdialog.utils.GetFeedbackUrl;
import com.custom.rateusdialog.utils.LibraryInterface;
import com.custom.rateusdialog.utils.Utils;
import com.fuzzproductions.ratingbar.RatingBar;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class RateUsDialog {

    //variables
    private Dialog dialog;
    private ImageView emoji;
    private LinearLayout feedback_layout,rate_submit_layout,feeback_layout_submit;
    private LinearLayout llRateLayout;
    private TextView msg1,submit,text_quote,text_error,title_txt,notNow1;
    private RatingBar ratingBar;
    private EditText feedback;
    private TextView button;
    private Activity activity;

    private SBViewCorner sbViewCorner;

    //string
    private String strAppName;
    private String strPackageName;
    private String strSharedPref;
    private String strIsRatedKey;
    private String strEncryptionKey;

    //integer
    private int themeColor;

    /**
     * When false, feedBackSubmit sends a fixed package name instead of strPackageName.
     */
    private boolean isActiveLivePackageName = false;

    /**
     * The activity is used for the dialog window, resources, toasts, preferences and the HTTP
     * post; nothing else happens until showDialog.
     */
    public RateUsDialog(Activity context) {
        activity = context;
    }

    /**
     * Fields are assigned first because FindViewById builds the title from strAppName, and the
     * views must be bound before init attaches listeners to them. Each call builds a new Dialog
     * and replaces the stored one.
     */
    public void showDialog(String AppName, String PackageName,String EncryptionKey,int ThemeColor,boolean isActiveLivePackageName) {
        this.strAppName = AppName;
        this.strPackageName = PackageName;
        this.strEncryptionKey = EncryptionKey;
        this.themeColor = ThemeColor;
        this.isActiveLivePackageName = isActiveLivePackageName;

        sbViewCorner = new SBViewCorner();

        dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_rating);
        dialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
        dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

        FindViewById();
        init();

        dialog.show();

    }

    /**
     * Names the preferences file and boolean key that are set to true once the user goes to the
     * store or submits feedback; if this is not called before then, both are null when written.
     */
    public void setSharedPref(String SharedPref,String isRatedKey){
        strSharedPref = SharedPref;
        strIsRatedKey = isRatedKey;
    }

    private LibraryInterface.OnFetchingFeedbackUrl onFetchingFeedbackUrl;

    /**
     * The listener is handed to GetFeedbackUrl on each submit and stays null if this is never
     * called.
     */
    public void setDialogListener(final LibraryInterface.OnFetchingFeedbackUrl onFetchingFeedbackUrl){
        this.onFetchingFeedbackUrl = onFetchingFeedbackUrl;
    }

    /**
     * Must run after setContentView, since every lookup reads the dialog's inflated content.
     */
    private void FindViewById(){
        notNow1 = dialog.findViewById(R.id.notNow1);
        notNow1.setVisibility(View.VISIBLE);
        feedback = dialog.findViewById(R.id.feedback);
        title_txt = dialog.findViewById(R.id.title_txt);
        title_txt.setText("Like "+strAppName+"?");
        llRateLayout = dialog.findViewById(R.id.llRateLayout);
        msg1 = dialog.findViewById(R.id.msg1);
        submit = dialog.findViewById(R.id.submit);
        text_quote = dialog.findViewById(R.id.text_quote);
        text_error = dialog.findViewById(R.id.text_error);
        feedback_layout = dialog.findViewById(R.id.feedback_layout);
        feeback_layout_submit = dialog.findViewById(R.id.feeback_layout_submit);
        rate_submit_layout = dialog.findViewById(R.id.rate_submit_layout);
        emoji = dialog.findViewById(R.id.rateEmojiIcon);
        ratingBar = dialog.findViewById(R.id.ratingBar);
        button = dialog.findViewById(R.id.button);
    }

    private void init() {


        // Both buttons get rounded corners in the theme colour: a _20sdp radius for submit and a
        // _5sdp radius for the main button.
        sbViewCorner.setCorner(submit,themeColor,activity.getResources().getDimensionPixelSize(R.dimen._20sdp),SBViewCorner.CornerTypeEnum.C_ALL);
        sbViewCorner.setCorner(button,themeColor,activity.getResources().getDimensionPixelSize(R.dimen._5sdp),SBViewCorner.CornerTypeEnum.C_ALL);




        // A one-element array lets the anonymous listeners below both write and read the current
        // rating; it starts at 0, which the main button treats as a low rating.
        final float[] floatrating = {0};
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean userTriggered) {
                floatrating[0] = rating;

                // This is an exact float comparison, so only the whole ratings 1 to 5 get their
                // own emoji; 0 or a fractional value such as 2.5 falls through to emoji_0.
                if (rating == 1) {
                    emoji.setImageResource(R.drawable.emoji_1);
                } else if (rating == 2) {
                    emoji.setImageResource(R.drawable.emoji_2);
                } else if (rating == 3) {
                    emoji.setImageResource(R.drawable.emoji_3);
                } else if (rating == 4) {
                    emoji.setImageResource(R.drawable.emoji_4);
                } else if (rating == 5) {
                    emoji.setImageResource(R.drawable.emoji_5);
                }else {
                    emoji.setImageResource(R.drawable.emoji_0);
                }

                // Only a high rating resets the layout: if the feedback form was opened at 2 and
                // the rating is raised to 4, the form is hidden and the rate prompt and title come
                // back. Lowering the rating leaves the layout as it is until the button is
                // pressed.
                if(rating > 3){
                    feedback_layout.setVisibility(View.GONE);
                    rate_submit_layout.setVisibility(View.VISIBLE);
                    feeback_layout_submit.setVisibility(View.GONE);
                    msg1.setText(activity.getResources().getString(R.string.rate_txt));
                    title_txt.setText("Like "+strAppName+"?");
                }

            }
        });

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Offline, neither branch runs; the user only sees a toast and the dialog stays
                // open.
                if (Utils.isNetworkAvailable(activity)) {

                    // A rating of 3 or less, including 0 when the bar was never touched, swaps the
                    // rating prompt for the feedback form instead of sending the user to the
                    // store.
                    if(floatrating[0] <= 3){
                        msg1.setText(activity.getString(R.string.feedback_txt));
                        title_txt.setText(R.string.feedback_title);
                        msg1.setGravity(Gravity.CENTER);
                        submit.setVisibility(View.VISIBLE);
                        rate_submit_layout.setVisibility(View.GONE);
                        ratingBar.setVisibility(View.VISIBLE);
                        feedback_layout.setVisibility(View.VISIBLE);
                        feeback_layout_submit.setVisibility(View.VISIBLE);

                    }else{

                        Utils.showRateUsPlayStore(activity,strPackageName);

                        // The flag is written right after the store is launched, so the user
                        // counts as rated whether or not they rate there.
                        Utils.setBooleanPreferences(activity,strSharedPref,strIsRatedKey,true);

                        if(dialog != null) {
                            dialog.dismiss();
                        }
                    }

                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.Msg_Internet_Connection), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Not now closes both the dialog and the host activity.
        notNow1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String feedbackTxt = feedback.getText().toString();

                // Empty text only reveals the error label, and nothing is sent or stored; text
                // made only of spaces counts as non-empty.
                if (feedbackTxt.length() == 0) {
                    text_error.setVisibility(View.VISIBLE);
                } else {
                    // The post is asynchronous: the flag is set and the dialog is dismissed after
                    // 200 ms without waiting for the server reply, which goes to GetFeedbackUrl.
                    feedBackSubmit(floatrating[0], feedbackTxt);

                    Utils.setBooleanPreferences(activity,strSharedPref,strIsRatedKey,true);

                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(activity, activity.getResources().getString(R.string.Msg_ThankYou_Feedback), Toast.LENGTH_LONG).show();
                        }
                    }, 200);
                }
            }
        });

        feedback.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the error label as soon as any text is typed; clearing the text again does
                // not bring the label back until the next submit.
                if (s.toString().length() > 0) {
                    if (text_error.getVisibility() == View.VISIBLE)
                        text_error.setVisibility(View.GONE);
                }
            }
        });

    }

    private int resolveThemeColor(int resId) {
        TypedValue colorValue = resolveThemeAttr(resId);
        final int colorRes = colorValue.resourceId != 0 ? colorValue.resourceId : colorValue.data;
        return ContextCompat.getColor(activity, colorRes);
    }

    private TypedValue resolveThemeAttr(int resId) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = activity.getTheme();
        theme.resolveAttribute(resId, typedValue, true);
        return typedValue;
    }

    /**
     * Builds a JSON body, encrypts its text with strEncryptionKey through CryptLib, and posts the
     * result as text/plain to the feedback_url string resource.
     */
    private void feedBackSubmit(float rating,String feedbackTxt) {
        AsyncHttpClient client = new AsyncHttpClient();

        client.addHeader("id","YOUR_REVIEW_CLIENT_ID");

        JSONObject params = new JSONObject();

        try {
            // The (int) cast truncates, so a rating of 3.5 is sent as the string "3".
            params.put("star", String.valueOf((int)rating));
            if(isActiveLivePackageName) {
                params.put("package", strPackageName);
            }else{
                params.put("package", "com.example.test");
            }
            params.put("text", feedbackTxt);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            CryptLib _crypt = new CryptLib();
            String key = strEncryptionKey;
            String base64Body = _crypt.encryptPlainTextWithRandomIV(params.toString(), key);

            // getBytes() without a charset uses the platform default encoding.
            ByteArrayEntity entity1 = new ByteArrayEntity(base64Body.getBytes());

            // The response timeout is 30000 ms, which is 30 seconds; the key and listener go to
            // GetFeedbackUrl, which handles the reply.
            client.setResponseTimeout(30000);
            client.post(activity, activity.getResources().getString(R.string.feedback_url),entity1, "text/plain",new GetFeedbackUrl(activity,key,onFetchingFeedbackUrl));

        } catch (Exception e) {
            // Any failure in encrypting or posting only prints a trace; submit's click handler
            // still marks the app as rated and closes the dialog.
            e.printStackTrace();
        }
    }

}
