package com.evravel.app.widget.behavior;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Moves the header between fully shown (expanded, translation 0) and the offset (collapsed, moved
 * up). While draggable, list scrolls move it; collapse() moves it with an animation. The listener
 * hears each step and both ends.
 */
public class HeaderBehavior extends CoordinatorLayout.Behavior<View> {

    public interface OnPagerStateListener {
        void onPagerScrolled(boolean isTouch, int scrollX, int scrollY);

        void onPagerOpened();

        void onPagerClosed();
    }

    private View header;
    private int offset;
    private boolean draggable = true;
    private OnPagerStateListener listener;

    public HeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPagerStateListener(OnPagerStateListener listener) {
        this.listener = listener;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isExpanded() {
        return header != null && header.getTranslationY() == 0;
    }

    public void collapse() {
        ValueAnimator animator = ValueAnimator.ofFloat(header.getTranslationY(), offset);
        animator.addUpdateListener(a -> moveTo((float) a.getAnimatedValue(), false));
        animator.start();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        header = child;
        return false;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        return draggable && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        float y = child.getTranslationY();
        // scrolling up first collapses the header; scrolling down opens it once the list is at its top
        if (dy > 0 || !target.canScrollVertically(-1)) {
            float moved = Math.max(offset, Math.min(0, y - dy));
            consumed[1] = (int) (y - moved);
            moveTo(moved, true);
        }
    }

    private void moveTo(float y, boolean isTouch) {
        header.setTranslationY(y);
        if (listener == null) {
            return;
        }
        if (y == offset) {
            listener.onPagerClosed();
        } else if (y == 0) {
            listener.onPagerOpened();
        } else {
            listener.onPagerScrolled(isTouch, 0, (int) y);
        }
    }
}
