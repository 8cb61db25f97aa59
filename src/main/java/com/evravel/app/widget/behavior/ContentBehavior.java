/*
 * onMeasureChild makes the content as tall as the parent minus toolbarHeight, and onLayoutChild
 * puts it under the header. follow then shifts it, and onDependentViewChanged repeats follow each
 * time the header moves. Both setters need calling before layout, since both values default to 0.
 */
package com.evravel.app.widget.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lays the content out under the header view and makes it follow the header's moves, stopping
 * under the toolbar; the content is as tall as the space under the toolbar.
 */
public class ContentBehavior extends CoordinatorLayout.Behavior<View> {

    private int headerViewId;
    private int toolbarHeight;

    public ContentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderViewId(int headerViewId) {
        this.headerViewId = headerViewId;
    }

    public void setToolbarHeight(int toolbarHeight) {
        this.toolbarHeight = toolbarHeight;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Tying the content to the header by id is what makes CoordinatorLayout call
        // onDependentViewChanged when the header moves.
        return dependency.getId() == headerViewId;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed,
                                  int parentHeightMeasureSpec, int heightUsed) {
        int height = View.MeasureSpec.getSize(parentHeightMeasureSpec) - toolbarHeight;
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY), heightUsed);
        // Returning true tells CoordinatorLayout this child has been measured, so it skips its own
        // measuring.
        return true;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        View header = parent.findViewById(headerViewId);
        if (header == null) {
            // Without a header, false leaves the layout to CoordinatorLayout.
            return false;
        }
        child.layout(parent.getPaddingLeft(), header.getBottom(),
                parent.getPaddingLeft() + child.getMeasuredWidth(), header.getBottom() + child.getMeasuredHeight());
        follow(header, child);
        return true;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        follow(dependency, child);
        return true;
    }

    private void follow(View header, View child) {
        // The header's visible bottom, floored at the toolbar: a bottom of 600 translated by -500
        // with toolbarHeight 150 gives max(100, 150) = 150.
        float top = Math.max(header.getBottom() + header.getTranslationY(), toolbarHeight);
        child.setTranslationY(top - child.getTop());
    }
}
