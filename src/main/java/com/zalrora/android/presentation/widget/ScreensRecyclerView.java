/*
 * RecyclerView for a grid of screens and group headers, driven through a ScreenListAdapter. Every
 * ScreenDividerDecoration added to it is tracked, so that their view caches can be emptied when
 * layout bounds change or the screen list is replaced or cleared. updateLayoutManager picks the
 * column count from orientation and installs the preloading grid, in which group items span a
 * whole row. Methods that reach the adapter do nothing when it is not a ScreenListAdapter.
 */
package com.zalrora.android.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.handlers.ScreenDividerDecoration;
import app.ui.handlers.ScreenListAdapter;
import app.support.DialogUtils;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.ScreenList;

import java.util.ArrayList;
import java.util.List;

public class ScreensRecyclerView extends RecyclerView {
    /**
     * Only ScreenDividerDecoration instances are recorded here, in the order they were added;
     * other decorations go straight to the superclass.
     */
    public final List<ScreenDividerDecoration> attachedHolders = new ArrayList<>();
    public boolean mDragging;

    public ScreensRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ScreenListAdapter getScreensRecyclerViewAdapter() {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null) return null;
        if (adapter instanceof ScreenListAdapter) return (ScreenListAdapter) adapter;
        return null;
    }

    @Override
    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        // Routed through the two-argument overload with -1, RecyclerView's append value, so
        // tracking happens in one place.
        addItemDecoration(decor, -1);
    }

    @Override
    public void addItemDecoration(RecyclerView.ItemDecoration decor, int index) {
        if (decor instanceof ScreenDividerDecoration) {
            // Any other index inserts at the same place in the tracking list, and an out-of-range
            // index throws here before the superclass sees the decoration.
            if (index == -1) attachedHolders.add((ScreenDividerDecoration) decor);
            else attachedHolders.add(index, (ScreenDividerDecoration) decor);
        }
        super.addItemDecoration(decor, index);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Caches are emptied only when the bounds actually changed, not on every layout pass.
        if (changed) {
            clearAttachedHolders();
        }
    }

    /**
     * Clears, then refills, notifying and saving a snapshot after each step, so the adapter passes
     * through an empty state before holding the new list. With null screens only the caches are
     * emptied.
     */
    public void setScreens(ScreenList list) {
        clearAttachedHolders();
        ScreenListAdapter adapter = getScreensRecyclerViewAdapter();
        if (adapter == null) return;
        if (adapter.screens != null) {
            adapter.screens.clear();
            adapter.notifyDataSetChanged();
            adapter.saveSnapshot();
        }
        if (adapter.screens != null) {
            adapter.screens.addAll(list);
            adapter.notifyDataSetChanged();
            adapter.saveSnapshot();
        }
    }

    public void clearAttachedHolders() {
        for (ScreenDividerDecoration holder : attachedHolders) {
            holder.viewCache.clear();
        }
    }

    public void clearScreens() {
        clearAttachedHolders();
        ScreenListAdapter adapter = getScreensRecyclerViewAdapter();
        if (adapter == null) return;
        if (adapter.screens != null) {
            adapter.screens.clear();
            adapter.notifyDataSetChanged();
            adapter.saveSnapshot();
        }
    }

    public void updateLayoutManager() {
        // A no-op until a ScreenListAdapter is set, so the adapter must be attached before this
        // call.
        if (getScreensRecyclerViewAdapter() == null) return;
        Context context = getContext();
        int columnCount;
        if (DialogUtils.isPortrait(context)) {
            columnCount = getResources().getInteger(R.integer.screen_grid_column_count_portrait);
        } else {
            columnCount = getResources().getInteger(R.integer.screen_grid_column_count_landscape);
        }
        GridLayoutManager layoutManager = new ScreensPreLoadLayoutManager(context, columnCount);
        // With 3 columns a group item takes 3 spans and each screen item 1.
        layoutManager.setSpanSizeLookup(new ScreenSpanSizeLookup(columnCount));
        setLayoutManager(layoutManager);
    }

    /**
     * Touches only the children currently attached; INVISIBLE keeps the group row's space, so the
     * grid does not reflow.
     */
    public final void setGroupVisibility(boolean isVisible) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child == null) continue;
            RecyclerView.ViewHolder holder = getChildViewHolder(child);
            ScreenList.Type type = ScreenList.Type.valueOf(holder.getItemViewType());
            if (type == ScreenList.Type.GROUP) {
                holder.itemView.setVisibility(isVisible ? VISIBLE : INVISIBLE);
            }
        }
    }

    public class ScreenSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        public final int spanCount;

        public ScreenSpanSizeLookup(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public int getSpanSize(int position) {
            ScreenListAdapter adapter = getScreensRecyclerViewAdapter();
            if (adapter == null) return 1;
            ArrayList items = adapter.screens;
            // The empty check returns before get(position) can be reached on an empty list.
            if (items.size() == 0) return 1;
            // Only group items fill the whole row
            if (((ScreenList.Item) items.get(position)).getType() != ScreenList.Type.GROUP) return 1;
            return spanCount;
        }
    }

}
