/*
 * Vertical slider whose whole state is one int kept within 0..max. onDraw clips to a rounded
 * rectangle and paints the filled share from the bottom. Touch events turn the finger's height
 * into a value through updateFromTouch, which clamps it, redraws through setValue, and reports a
 * change to the listener between the start and stop tracking callbacks. Values set from code
 * through setValue or setMax are not reported.
 */
package com.welrovan.ios.iphonex.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical slider drawn as a rounded box, filled from the bottom in proportion to value / max.
 * Dragging sets the value and reports it; setValue only redraws.
 */
public class BoxedVertical extends View {

    /**
     * onDraw divides by max, so max is expected to stay positive.
     */
    private int max = 100;
    private int value = 0;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF boxRect = new RectF();
    private OnValuesChangeListener onValuesChangeListener;

    public interface OnValuesChangeListener {
        void onPointsChanged(BoxedVertical boxedPoints, int points);

        void onStartTrackingTouch(BoxedVertical boxedPoints);

        void onStopTrackingTouch(BoxedVertical boxedPoints);
    }

    public BoxedVertical(Context context) {
        this(context, null);
    }

    public BoxedVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.argb(120, 60, 60, 60));
        fillPaint.setColor(Color.WHITE);
    }

    public void setOnBoxedPointsChangeListener(OnValuesChangeListener onValuesChangeListener) {
        this.onValuesChangeListener = onValuesChangeListener;
    }

    /**
     * The value runs from 0 to max, e.g. 255 for brightness or the media stream's top volume step.
     */
    public void setMax(int max) {
        this.max = max;
        // Clamps the current value again against the new max; for example, value 200 becomes 100
        // when max drops to 100.
        setValue(value);
    }

    public void setValue(int value) {
        // For example, -5 becomes 0, and 300 with max 255 becomes 255.
        this.value = Math.max(0, Math.min(max, value));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boxRect.set(0, 0, getWidth(), getHeight());
        // The corner radius is a quarter of the width, so a 40 px wide box gets 10 px corners.
        float radius = getWidth() / 4f;
        clipPath.reset();
        clipPath.addRoundRect(boxRect, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawRect(boxRect, backgroundPaint);
        // The fill's top is the height minus the value's share of it. For example, height 200,
        // value 64 and max 255 give 200 - 50.2 = 149.8, which fills about the bottom 50 px.
        canvas.drawRect(0, getHeight() - getHeight() * value / (float) max, getWidth(), getHeight(), fillPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The panel around the slider must not take this drag as its own.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (onValuesChangeListener != null) {
                    onValuesChangeListener.onStartTrackingTouch(this);
                }
                updateFromTouch(event.getY());
                // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lets the parent intercept touches again once the drag ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (onValuesChangeListener != null) {
                    onValuesChangeListener.onStopTrackingTouch(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The top edge is max and the bottom edge is 0; a changed value is reported.
     */
    private void updateFromTouch(float y) {
        // The height above the touch point is scaled to 0..max; for example, height 200, max 100
        // and y 50 give round(150 * 100 / 200) = 75. A finger above or below the view gives a
        // value out of range, so the next line clamps it.
        int newValue = Math.round((getHeight() - y) * max / getHeight());
        newValue = Math.max(0, Math.min(max, newValue));
        // An unchanged value is not reported, so a move within one step sends nothing.
        if (newValue != value) {
            setValue(newValue);
            if (onValuesChangeListener != null) {
                onValuesChangeListener.onPointsChanged(this, newValue);
            }
        }
    }
}
