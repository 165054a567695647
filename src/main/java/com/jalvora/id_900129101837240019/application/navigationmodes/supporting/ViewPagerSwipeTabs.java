/*
 * Calls an optional listener: onAttached on every attachment to a window, and onFirstLayout once,
 * after the first layout pass that happens while a listener is set.
 */
package com.jalvora.id_900129101837240019.application.navigationmodes.supporting;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that reports when it is attached to its window and when it has been laid out first.
 */
public class ViewPagerSwipeTabs extends ViewPager {

    private OnAttachedToWindowListener listener;
    private boolean laidOut = false;

    public ViewPagerSwipeTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAttachedToWindowListener(OnAttachedToWindowListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onAttached();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // With no listener set, laidOut stays false, so a listener set later still gets
        // onFirstLayout at the next layout pass.
        if (!laidOut && listener != null) {
            laidOut = true;
            listener.onFirstLayout();
        }
    }

    public interface OnAttachedToWindowListener {
        void onAttached();

        void onFirstLayout();
    }
}
