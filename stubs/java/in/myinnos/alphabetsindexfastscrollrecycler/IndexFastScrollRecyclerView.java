/*
 * Stands in for in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView from the
 * outside fast-scroll library, which no registry here serves. A small replacement written from the
 * callers: a RecyclerView with a letter index bar on the right, built from the adapter's
 * SectionIndexer; touching a letter scrolls to the first item of that section.
 */
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class IndexFastScrollRecyclerView extends RecyclerView {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF barRect = new RectF();
    private float density;
    private boolean isIndexBarVisible = true;
    private boolean isPreviewVisible = true;
    private float transparentValue = 0.6f;
    private float indexbarMargin = 5;   // dp
    private int strokeWidth = 2;        // dp
    private int indexTextSize = 12;     // sp
    private Object[] sections;
    private float sectionHeight;
    private int touchedSection = -1;    // the section under the finger, -1 when the bar is not touched

    public IndexFastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setIndexBarVisibility(boolean visible) {
        isIndexBarVisible = visible;
        invalidate();
    }

    /** Opacity of the bar's background, from 0 (clear) to 1 (opaque). */
    public void setIndexBarTransparentValue(float value) {
        transparentValue = value;
        invalidate();
    }

    /** Space in dp between the bar and the list's edges. */
    public void setIndexbarMargin(float margin) {
        indexbarMargin = margin;
        invalidate();
    }

    /** Width in dp of the bar's outline; 0 draws none. */
    public void setIndexBarStrokeWidth(int width) {
        strokeWidth = width;
        invalidate();
    }

    /** Size in sp of the index letters. */
    public void setIndexTextSize(int size) {
        indexTextSize = size;
        invalidate();
    }

    /** Whether the touched letter is shown large in the middle of the list. */
    public void setPreviewVisibility(boolean visible) {
        isPreviewVisible = visible;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        sections = getAdapter() instanceof SectionIndexer ? ((SectionIndexer) getAdapter()).getSections() : null;
        if (!isIndexBarVisible || sections == null || sections.length == 0) {
            return;
        }
        // The bar is centred vertically; each letter gets one and a half text heights, less if the
        // list is too short for that.
        float margin = indexbarMargin * density;
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, indexTextSize, getResources().getDisplayMetrics());
        sectionHeight = Math.min((getHeight() - 2 * margin) / sections.length, textSize * 1.5f);
        float barTop = (getHeight() - sectionHeight * sections.length) / 2;
        barRect.set(getWidth() - margin - 2 * textSize, barTop, getWidth() - margin, barTop + sectionHeight * sections.length);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAlpha((int) (transparentValue * 255));
        canvas.drawRoundRect(barRect, textSize, textSize, paint);
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth * density);
            paint.setColor(Color.WHITE);
            canvas.drawRoundRect(barRect, textSize, textSize, paint);
            paint.setStyle(Paint.Style.FILL);
        }

        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        float baselineShift = (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), barRect.centerX(), barRect.top + sectionHeight * (i + 0.5f) - baselineShift, paint);
        }

        if (isPreviewVisible && touchedSection >= 0) {
            float previewSize = textSize * 5;
            RectF previewRect = new RectF((getWidth() - previewSize) / 2, (getHeight() - previewSize) / 2,
                    (getWidth() + previewSize) / 2, (getHeight() + previewSize) / 2);
            paint.setColor(Color.BLACK);
            paint.setAlpha(150);
            canvas.drawRoundRect(previewRect, textSize, textSize, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize * 3);
            canvas.drawText(String.valueOf(sections[touchedSection]), previewRect.centerX(),
                    previewRect.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A press on the bar is kept from the rows so that the bar receives the whole gesture.
        return (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isOnIndexBar(ev.getX(), ev.getY()))
                || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchedSection = isOnIndexBar(ev.getX(), ev.getY()) ? 0 : -1;
        }
        if (touchedSection < 0) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touchedSection = -1;
        } else {
            // Dragging along the bar keeps scrolling to the letter under the finger.
            touchedSection = Math.max(0, Math.min(sections.length - 1, (int) ((ev.getY() - barRect.top) / sectionHeight)));
            scrollToSection(touchedSection);
        }
        invalidate();
        return true;
    }

    private boolean isOnIndexBar(float x, float y) {
        return isIndexBarVisible && sections != null && sections.length > 0 && barRect.contains(x, y);
    }

    private void scrollToSection(int section) {
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            getLayoutManager().scrollToPosition(position);
        }
    }
}
