/*
 * A grid layout manager that returns a fixed extra layout space, read from the display height once
 * at construction, for every layout pass whatever the scroll state.
 */
package com.zalrora.android.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zalrora.android.util.AppConfig;

public class ScreensPreLoadLayoutManager extends GridLayoutManager {

    private final int extraLayoutSpace;

    public ScreensPreLoadLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        // Lays out one screen height beyond the visible area in advance
        extraLayoutSpace = AppConfig.getScreenHeight(context);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return extraLayoutSpace;
    }
}
