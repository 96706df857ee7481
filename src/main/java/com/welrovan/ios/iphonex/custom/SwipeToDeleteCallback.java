/*
 * ItemTouchHelper callback that allows horizontal swipes only and refuses drag moves. On each
 * frame of a swipe, onChildDraw paints the red strip and the centred delete icon on the uncovered
 * side. It then lets the default drawing move the row by dX.
 */
package com.welrovan.ios.iphonex.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipes rows left or right and draws a red delete background with a delete icon behind the
 * swiped row. The subclass decides what onSwiped removes.
 */
public abstract class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private final ColorDrawable background = new ColorDrawable(Color.RED);
    private final Drawable deleteIcon;

    public SwipeToDeleteCallback(Context context) {
        // Zero drag directions turns reordering off, and LEFT | RIGHT allows swipes both ways.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        deleteIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_delete);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // No drag directions are set, so false simply reports that nothing moved.
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        int iconSize = deleteIcon.getIntrinsicHeight();
        int iconTop = itemView.getTop() + (itemView.getHeight() - iconSize) / 2;
        // The margin equals the vertical gap, so the icon sits as far from the row's edge as from
        // its top and bottom; for example, a 96 px row with a 48 px icon gives 24 px on each side.
        int iconMargin = (itemView.getHeight() - iconSize) / 2;
        // The background covers the strip the row has uncovered, on the side it moves away from.
        if (dX > 0) {
            background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX, itemView.getBottom());
            deleteIcon.setBounds(itemView.getLeft() + iconMargin, iconTop, itemView.getLeft() + iconMargin + iconSize, iconTop + iconSize);
        } else {
            // For dX below 0 the row moves left, so with right at 1080 and dX -200 the strip spans
            // 880 to 1080.
            background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
            deleteIcon.setBounds(itemView.getRight() - iconMargin - iconSize, iconTop, itemView.getRight() - iconMargin, iconTop + iconSize);
        }
        background.draw(c);
        // At dX 0 the else branch gives the strip zero width, and the icon is skipped so it does
        // not show at rest.
        if (dX != 0) {
            deleteIcon.draw(c);
        }
        // The default implementation sets the row's translation to dX and dY, and the row is then
        // drawn over the background painted above.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
