package com.welrovan.ios.iphonex.slideuplayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel that slides down from the top over the main content. The first child is the main
 * content and the second child is the panel. Collapsed, the panel sits fully above the top edge
 * and is invisible; expanded, it covers the layout. A downward drag that starts in the top band
 * opens it, an upward drag closes it, and on release it settles to the nearer state.
 */
public class SlidingUpPanelLayout extends FrameLayout {

    /**
     * Height in px of the top band where an opening drag must start.
     */
    private static final int TOP_EDGE_HEIGHT = 300;
    private static final int SETTLE_DURATION = 300;

    public enum PanelState {
        COLLAPSED, DRAGGING, EXPANDED
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    public interface ShowViewTypeListener {
        void onShowViewType(boolean showType, float mActivePointerY, float mInitialMotionY);
    }

    private final List<PanelSlideListener> panelSlideListeners = new ArrayList<>();
    private ShowViewTypeListener showViewTypeListener;
    private PanelState panelState = PanelState.COLLAPSED;
    /**
     * 0 is collapsed and 1 is expanded.
     */
    private float slideOffset = 0f;
    private float dragStartOffset;
    private boolean isTouchEnabled = true;
    private boolean isDragging = false;
    private boolean isOpening;
    private float mInitialMotionX, mInitialMotionY, mActivePointerY;
    private final int touchSlop;
    private ValueAnimator settleAnimator;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        panelSlideListeners.add(listener);
    }

    /**
     * The activity is not needed by this layout; the listener hears, during each opening drag,
     * whether it started in the right half (control center, true) or the left half (false).
     */
    public void setShowViewTypeListener(Activity activity, ShowViewTypeListener listener) {
        showViewTypeListener = listener;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        isTouchEnabled = touchEnabled;
    }

    public PanelState getPanelState() {
        return panelState;
    }

    /**
     * Slides to COLLAPSED or EXPANDED, or jumps there before the first layout. DRAGGING is ignored.
     */
    public void setPanelState(PanelState state) {
        if (state == PanelState.DRAGGING) {
            return;
        }
        if (getHeight() == 0) {
            setSlideOffset(state == PanelState.EXPANDED ? 1f : 0f);
            setStateInternal(state);
        } else {
            smoothSlideTo(state);
        }
    }

    private View getPanel() {
        return getChildAt(1);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Taps on empty parts of the open panel must not reach the content below.
        getPanel().setClickable(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updatePanelPosition();
    }

    private void updatePanelPosition() {
        View panel = getPanel();
        panel.setTranslationY(-(1f - slideOffset) * panel.getBottom());
        panel.setVisibility(slideOffset > 0f ? View.VISIBLE : View.INVISIBLE);
    }

    private void setSlideOffset(float offset) {
        slideOffset = offset;
        updatePanelPosition();
        for (PanelSlideListener listener : panelSlideListeners) {
            listener.onPanelSlide(getPanel(), offset);
        }
    }

    private void setStateInternal(PanelState newState) {
        if (newState == panelState) {
            return;
        }
        PanelState previousState = panelState;
        panelState = newState;
        for (PanelSlideListener listener : panelSlideListeners) {
            listener.onPanelStateChanged(getPanel(), previousState, newState);
        }
    }

    private void smoothSlideTo(final PanelState target) {
        if (settleAnimator != null) {
            settleAnimator.removeAllListeners();
            settleAnimator.cancel();
        }
        float targetOffset = target == PanelState.EXPANDED ? 1f : 0f;
        if (slideOffset == targetOffset) {
            setStateInternal(target);
            return;
        }
        settleAnimator = ValueAnimator.ofFloat(slideOffset, targetOffset);
        settleAnimator.setDuration((long) (SETTLE_DURATION * Math.abs(targetOffset - slideOffset)));
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSlideOffset((float) animation.getAnimatedValue());
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                settleAnimator = null;
                setStateInternal(target);
            }
        });
        settleAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isTouchEnabled) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !isDragging) {
            startDragIfNeeded(ev);
        }
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isTouchEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging || startDragIfNeeded(ev)) {
                    mActivePointerY = ev.getY();
                    float offset = dragStartOffset + (mActivePointerY - mInitialMotionY) / getPanel().getBottom();
                    setSlideOffset(Math.max(0f, Math.min(1f, offset)));
                    if (isOpening && showViewTypeListener != null) {
                        showViewTypeListener.onShowViewType(mInitialMotionX > getWidth() / 2f, mActivePointerY, mInitialMotionY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    isDragging = false;
                    smoothSlideTo(slideOffset >= 0.5f ? PanelState.EXPANDED : PanelState.COLLAPSED);
                }
                break;
        }
        return true;
    }

    private void onDown(MotionEvent ev) {
        mInitialMotionX = ev.getX();
        mInitialMotionY = ev.getY();
        isDragging = false;
    }

    /**
     * A vertical move past the touch slop starts a drag: downwards from the top band when
     * collapsed, upwards when expanded unless the content under the finger can still scroll.
     */
    private boolean startDragIfNeeded(MotionEvent ev) {
        float dx = ev.getX() - mInitialMotionX;
        float dy = ev.getY() - mInitialMotionY;
        if (settleAnimator != null || Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        boolean open = panelState == PanelState.COLLAPSED && dy > 0 && mInitialMotionY < TOP_EDGE_HEIGHT;
        boolean close = panelState == PanelState.EXPANDED && dy < 0
                && !canScrollUnder(getPanel(), mInitialMotionX, mInitialMotionY);
        if (!open && !close) {
            return false;
        }
        isDragging = true;
        isOpening = open;
        dragStartOffset = slideOffset;
        getParent().requestDisallowInterceptTouchEvent(true);
        setStateInternal(PanelState.DRAGGING);
        return true;
    }

    /**
     * Whether a visible view under (x, y), given in the parent's coordinates of view, can scroll
     * its content further up.
     */
    private boolean canScrollUnder(View view, float x, float y) {
        if (view.getVisibility() != View.VISIBLE || x < view.getLeft() || x >= view.getRight()
                || y < view.getTop() || y >= view.getBottom()) {
            return false;
        }
        if (view.canScrollVertically(1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUnder(group.getChildAt(i), x - view.getLeft() + view.getScrollX(),
                        y - view.getTop() + view.getScrollY())) {
                    return true;
                }
            }
        }
        return false;
    }
}
