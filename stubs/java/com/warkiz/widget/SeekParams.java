/*
 * Stand-in for com.warkiz.widget.SeekParams of the outside seek bar library: a small replacement
 * written from its callers in this app. It carries one change of an IndicatorSeekBar.
 */
package com.warkiz.widget;

public class SeekParams {

    // True when the change came from the user's touch.
    public boolean fromUser;

    // The new value, in the IndicatorSeekBar's range.
    public int progress;
}
