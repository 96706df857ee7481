/*
 * Stand-in for com.warkiz.widget.OnSeekChangeListener of the outside seek bar library: a small
 * replacement written from its callers in this app.
 */
package com.warkiz.widget;

public interface OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
