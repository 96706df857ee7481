package com.welrovan.ios.iphonex.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to a squircle, the superellipse |x|^4 + |y|^4 = 1 stretched to the view's size.
 */
public class SquircleView extends ImageView {

    private Path squirclePath = new Path();

    public SquircleView(Context context) {
        super(context);
    }

    public SquircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Points of the curve at each degree: x = sign(cos t)|cos t|^(2/4), y likewise with sin t.
        float rx = w / 2f, ry = h / 2f;
        squirclePath.reset();
        for (int i = 0; i < 360; i++) {
            double cos = Math.cos(Math.toRadians(i)), sin = Math.sin(Math.toRadians(i));
            float x = (float) (rx + rx * Math.signum(cos) * Math.sqrt(Math.abs(cos)));
            float y = (float) (ry + ry * Math.signum(sin) * Math.sqrt(Math.abs(sin)));
            if (i == 0) {
                squirclePath.moveTo(x, y);
            } else {
                squirclePath.lineTo(x, y);
            }
        }
        squirclePath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(squirclePath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
