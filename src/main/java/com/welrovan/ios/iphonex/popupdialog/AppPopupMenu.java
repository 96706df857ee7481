/*
 * Builds and shows a popup of action rows. Setters configure the rounded background, the gravity,
 * whether titles appear, and the two listeners, and addActionItem collects items. show rebuilds
 * the row views from that list into one vertical LinearLayout inside a focusable PopupWindow. A
 * row's click reports its position and action id, then dismisses the window. Every dismissal,
 * whether by a row or by a touch outside, ends in the OnDismissListener.
 */
package com.welrovan.ios.iphonex.popupdialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup menu shown below an anchor view: one row per ActionItem on a rounded background. A tap on
 * a row reports the item to the listener, then closes the popup.
 */
public class AppPopupMenu {

    private Context context;
    private PopupWindow popupWindow;
    private LinearLayout loutActions;
    /**
     * The layout already uses this drawable as its background, so the color and radius setters act
     * on it directly.
     */
    private GradientDrawable background = new GradientDrawable();
    private List<ActionItem> arrActionItems = new ArrayList<>();
    /**
     * Starts false, which gives icon-only rows.
     */
    private boolean hasActionTitles;
    /**
     * Starts at 0, Gravity.NO_GRAVITY, until setGravity is called.
     */
    private int gravity;
    private OnActionItemClickListener onActionItemClickListener;
    private OnDismissListener onDismissListener;

    public interface OnActionItemClickListener {
        void onItemClick(AppPopupMenu source, int pos, int actionId);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public AppPopupMenu(Context context) {
        this.context = context;
        loutActions = new LinearLayout(context);
        loutActions.setOrientation(LinearLayout.VERTICAL);
        loutActions.setBackground(background);
        // The last argument makes the window focusable, so it receives key events such as Back,
        // which dismisses it.
        popupWindow = new PopupWindow(loutActions, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the popup close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Fires on every dismissal and forwards to whichever listener is set at that moment.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
    }

    public void setBackgroundColor(int color) {
        background.setColor(color);
    }

    public void setBackgroundRadius(int radius) {
        background.setCornerRadius(radius);
    }

    /** Gravity of the popup against its anchor, as for PopupWindow.showAsDropDown. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setHasActionTitles(boolean hasActionTitles) {
        this.hasActionTitles = hasActionTitles;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setOnActionItemClickListener(OnActionItemClickListener onActionItemClickListener) {
        this.onActionItemClickListener = onActionItemClickListener;
    }

    /**
     * An item added after show appears only when show runs again.
     */
    public void addActionItem(ActionItem actionItem) {
        arrActionItems.add(actionItem);
    }

    /** Builds the rows from the items added so far and shows the popup below the anchor. */
    public void show(View anchor) {
        int padding = dpToPx(12);
        // Clearing first lets show run again without duplicating rows.
        loutActions.removeAllViews();
        for (int i = 0; i < arrActionItems.size(); i++) {
            // Copied into finals so that each row's click listener keeps its own index and item.
            final int pos = i;
            final ActionItem actionItem = arrActionItems.get(i);

            LinearLayout loutRow = new LinearLayout(context);
            loutRow.setGravity(Gravity.CENTER_VERTICAL);
            loutRow.setPadding(padding, padding, padding, padding);
            // A disabled row ignores taps, so its click listener does not run.
            loutRow.setEnabled(actionItem.isEnabled());

            ImageView imgIcon = new ImageView(context);
            imgIcon.setImageDrawable(actionItem.getIcon());
            // Icons are a fixed 24 dp square, and a 12 dp padding surrounds each row.
            loutRow.addView(imgIcon, new LinearLayout.LayoutParams(dpToPx(24), dpToPx(24)));

            if (hasActionTitles) {
                TextView txtTitle = new TextView(context);
                txtTitle.setText(actionItem.getTitle());
                txtTitle.setTextColor(Color.WHITE);
                txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                txtTitle.setPadding(padding, 0, 0, 0);
                loutRow.addView(txtTitle);
            }

            loutRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onActionItemClickListener != null) {
                        onActionItemClickListener.onItemClick(AppPopupMenu.this, pos, actionItem.getActionId());
                    }
                    // Dismissed after the callback, so the listener runs while the popup is still
                    // showing.
                    popupWindow.dismiss();
                }
            });
            loutActions.addView(loutRow);
        }
        // With zero offsets, the popup opens just below the anchor and is aligned by gravity.
        popupWindow.showAsDropDown(anchor, 0, 0, gravity);
    }

    private int dpToPx(int dp) {
        // Converts dp to pixels at the screen density and truncates the result; for example, 12 dp
        // at density 2.75 gives 33.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
