/*
 * Stand-in for com.warkiz.widget.IndicatorSeekBar of the outside seek bar library: a small
 * replacement written from its callers in this app. It wraps an android.widget.SeekBar whose
 * values run from MIN to MAX, the app icon size in dp.
 */
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

public class IndicatorSeekBar extends FrameLayout {

    public static final int MIN = 40;
    public static final int MAX = 100;

    private SeekBar seekBar;
    private OnSeekChangeListener onSeekChangeListener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBar = new SeekBar(context);
        // The inner bar counts from 0, so its values are shifted by MIN.
        seekBar.setMax(MAX - MIN);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (onSeekChangeListener != null) {
                    SeekParams seekParams = new SeekParams();
                    seekParams.fromUser = fromUser;
                    seekParams.progress = MIN + progress;
                    onSeekChangeListener.onSeeking(seekParams);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (onSeekChangeListener != null) {
                    onSeekChangeListener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (onSeekChangeListener != null) {
                    onSeekChangeListener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    // Values outside MIN..MAX are clamped by the inner bar.
    public void setProgress(float progress) {
        seekBar.setProgress(Math.round(progress) - MIN);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        onSeekChangeListener = listener;
    }
}
