package com.custom.rateusdialog.custom;

import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

/**
 * Gives a TextView a solid, rounded background.
 */
public class SBViewCorner {

    public enum CornerTypeEnum {
        C_ALL
    }

    public void setCorner(TextView view, int color, int radiusPx, CornerTypeEnum type) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // C_ALL, the only type, rounds all four corners.
        drawable.setCornerRadius(radiusPx);
        view.setBackground(drawable);
    }
}
