/*
 * Grid layout manager that asks RecyclerView to lay out one extra display height of content beyond
 * the visible area, so screens just off screen are bound before scrolling reaches them.
 */
package com.zalrora.android.presentation.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.AppHelper;

public class ScreensPreLoadLayoutManager extends GridLayoutManager {

    public final int preloadPixels;

    public ScreensPreLoadLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        // Measured once; updateLayoutManager builds a new manager, which re-reads the height after
        // rotation.
        preloadPixels = AppHelper.getDisplayHeight(context);
    }

    @Override
    public int getExtraLayoutSpace(RecyclerView.State state) {
        return preloadPixels;
    }
}
