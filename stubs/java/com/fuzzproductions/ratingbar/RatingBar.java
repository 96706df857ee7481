/*
 * Stand-in for com.fuzzproductions.ratingbar.RatingBar of the outside rating bar library: a small
 * replacement written from its callers in this app. It draws five stars, and a touch picks a whole
 * number of stars from 1 to 5.
 */
package com.fuzzproductions.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RatingBar extends View {

    private static final int STAR_COUNT = 5;

    private int rating = 0;
    private OnRatingBarChangeListener onRatingBarChangeListener;
    private Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path starPath = new Path();

    public interface OnRatingBarChangeListener {
        void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser);
    }

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        filledPaint.setColor(Color.rgb(255, 193, 7));
        emptyPaint.setColor(Color.LTGRAY);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        onRatingBarChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed size each star takes 36dp.
        int starSize = Math.round(36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(starSize * STAR_COUNT, widthMeasureSpec), resolveSize(starSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = (float) getWidth() / STAR_COUNT;
        float radius = Math.min(cellWidth, getHeight()) / 2f * 0.9f;
        for (int i = 0; i < STAR_COUNT; i++) {
            buildStar(cellWidth * i + cellWidth / 2f, getHeight() / 2f, radius);
            canvas.drawPath(starPath, i < rating ? filledPaint : emptyPaint);
        }
    }

    // A five-pointed star: ten points alternating between the outer and the inner radius.
    private void buildStar(float centerX, float centerY, float radius) {
        starPath.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            float x = centerX + (float) (r * Math.cos(angle));
            float y = centerY + (float) (r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The star under the finger and all stars before it are chosen.
                int touchedRating = (int) Math.ceil(event.getX() / getWidth() * STAR_COUNT);
                touchedRating = Math.max(1, Math.min(STAR_COUNT, touchedRating));
                if (touchedRating != rating) {
                    rating = touchedRating;
                    invalidate();
                    if (onRatingBarChangeListener != null) {
                        onRatingBarChangeListener.onRatingChanged(this, rating, true);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
