/*
 * RecyclerView decoration that reserves headerOffset pixels above each section's first item and
 * paints that section's header there. getItemOffsets makes the gap, and onDrawOver draws into it
 * on every frame. A single TextView is reused: for each header it gets its text, is measured and
 * laid out, and is drawn. The SectionCallback decides which adapter positions start a section and
 * what text each position's header shows.
 */
package com.welrovan.ios.iphonex.custom;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a section header above every item that starts a section. When sticky, the header of the
 * first visible item stays pinned at the top until the next section's header covers it.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    private int headerOffset;
    private boolean sticky;
    private SectionCallback sectionCallback;
    /**
     * Built on the first draw, since only then is a Context from the RecyclerView at hand. It is
     * never attached to a window and is only drawn by hand.
     */
    private TextView txtHeader;

    public interface SectionCallback {
        boolean isSection(int position);

        CharSequence getSectionHeader(int position);
    }

    public HeaderItemDecoration(int headerHeight, boolean sticky, SectionCallback sectionCallback) {
        this.headerOffset = headerHeight;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no gap.
        if (position != RecyclerView.NO_POSITION && sectionCallback.isSection(position)) {
            outRect.top = headerOffset;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (txtHeader == null) {
            txtHeader = new TextView(parent.getContext());
            txtHeader.setTextColor(Color.WHITE);
            txtHeader.setBackgroundColor(0x66000000);
            txtHeader.setTypeface(Typeface.DEFAULT_BOLD);
            // The text is half the header height, so a 48 px header gets 24 px text.
            txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerOffset / 2f);
            txtHeader.setGravity(Gravity.CENTER_VERTICAL);
            txtHeader.setPadding(headerOffset / 2, 0, headerOffset / 2, 0);
            txtHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerOffset));
        }

        // Children are drawn top to bottom, so a later section's header is drawn over the pinned one.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // Only the first child on screen gets the pinned header. It shows whatever
            // getSectionHeader returns for that position, even when the child does not start a
            // section.
            boolean isPinned = sticky && i == 0;
            if (isPinned || sectionCallback.isSection(position)) {
                txtHeader.setText(sectionCallback.getSectionHeader(position));
                // A view outside the hierarchy gets no layout pass, so it is measured and laid out
                // here at the parent's width and the header height before each draw.
                txtHeader.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(headerOffset, View.MeasureSpec.EXACTLY));
                txtHeader.layout(0, 0, parent.getWidth(), headerOffset);
                int top = child.getTop() - headerOffset;
                c.save();
                // A pinned header stops at the top edge: a first child at top 20 under a 48 px
                // header would put it at -28, so it is drawn at 0. Every other header sits
                // directly above its item.
                c.translate(0, isPinned ? Math.max(0, top) : top);
                txtHeader.draw(c);
                c.restore();
            }
        }
    }
}
