package com.evravel.app.widget.behavior;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Moves the header between fully shown (expanded, translation 0) and the offset (collapsed, moved
 * up). collapse() moves it with an animation; nothing drags it. The listener hears each step and
 * both ends.
 */
public class HeaderBehavior extends CoordinatorLayout.Behavior<View> {

    public interface OnPagerStateListener {
        void onPagerScrolled(boolean isTouch, int scrollX, int scrollY);

        void onPagerOpened();

        void onPagerClosed();
    }

    private View header;
    /**
     * The translation the header ends at when collapsed.
     */
    private int offset;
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

    /** The page turns dragging off; the header has no drag to turn off. */
    public void setDraggable(boolean draggable) {
    }

    public boolean isExpanded() {
        // Before the first layout there is no header, and that counts as not expanded.
        return header != null && header.getTranslationY() == 0;
    }

    public void collapse() {
        // Starts from the header's current translation, so a call mid-move or when already
        // collapsed still ends at offset.
        ValueAnimator animator = ValueAnimator.ofFloat(header.getTranslationY(), offset);
        animator.addUpdateListener(a -> moveTo((float) a.getAnimatedValue()));
        animator.start();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        header = child;
        // Returning false keeps the parent's default layout; this only remembers the view.
        return false;
    }

    private void moveTo(float y) {
        header.setTranslationY(y);
        if (listener == null) {
            return;
        }
        // The last animation frame is exactly offset, so the final step reports closed. Offset is
        // checked first, so an offset of 0 always reports closed. A step at exactly 0 reports
        // opened.
        if (y == offset) {
            listener.onPagerClosed();
        } else if (y == 0) {
            listener.onPagerOpened();
        } else {
            // scrollY is the translation cut to an int; for example, -120.7 gives -120.
            listener.onPagerScrolled(false, 0, (int) y);
        }
    }
}
