package com.welrovan.ios.iphonex.custom.squircleview.views;

import android.content.Context;
import android.util.AttributeSet;

import com.welrovan.ios.iphonex.custom.SquircleView;

/**
 * The squircle icon view used on API 23 and above; it clips exactly as SquircleView does.
 */
public class SquircleImageView extends SquircleView {

    public SquircleImageView(Context context) {
        super(context);
    }

    public SquircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
