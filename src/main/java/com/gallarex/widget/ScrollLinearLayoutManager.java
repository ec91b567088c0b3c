package com.gallarex.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager whose own scrolling can be switched off, for lists placed
 * inside a scrolling screen (the outer view then does the scrolling).
 */
public class ScrollLinearLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public ScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both must hold, so a horizontal orientation never scrolls vertically even when enabled.
        return scrollEnabled && super.canScrollVertically();
    }
}
