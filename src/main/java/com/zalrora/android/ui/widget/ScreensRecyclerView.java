/*
 * A recycler view that shows screens in a grid where group items span a full row and the others
 * take one cell. updateLayoutManager picks the column count for the current orientation and
 * installs a new grid manager, while setScreens and resetAdapter refill or empty the adapter.
 * Group header decorations added to the view are tracked so their cached views can be cleared when
 * data or bounds change. The adapter steps act only when the adapter is a ScreensAdapter.
 */
package com.zalrora.android.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.zalrora.android.R;
import com.zalrora.android.util.ProgressDialogs;
import com.zalrora.android.model.ormlite.ScreenList;

import java.util.ArrayList;
import java.util.List;

public class ScreensRecyclerView extends RecyclerView {

    private final List<GroupHeaderDecoration> decorations = new ArrayList<GroupHeaderDecoration>();

    public boolean groupHeadersVisible;

    public ScreensRecyclerView(Context context) {
        super(context);

    }

    public ScreensRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreensRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public final void updateLayoutManager() {
        // Without a matching adapter no manager is set, so this must follow setting the adapter;
        // the column count is fixed when this runs.
        if (getScreensRecyclerViewAdapter() != null) {
            Context context = getContext();
            final int spanCount;
            if (ProgressDialogs.isPortrait(context)) {
                spanCount = getResources().getInteger(R.integer.screen_grid_column_count_portrait);
            } else {
                spanCount = getResources().getInteger(R.integer.screen_grid_column_count_landscape);
            }
            ScreensPreLoadLayoutManager layoutManager = new ScreensPreLoadLayoutManager(getContext(), spanCount);
            layoutManager.setSpanSizeLookup(new GroupSpanSizeLookup(spanCount));
            setLayoutManager(layoutManager);
        }
    }

    public void setScreens(ScreenList screens) {
        // Header caches are emptied first, then the items are replaced, the adapter is notified,
        // and group headers are rebuilt from the new list.
        clearDecorations();
        ScreensAdapter adapter = getScreensRecyclerViewAdapter();
        if (adapter != null) {
            adapter.clearItems();
            if (adapter.items != null) {
                adapter.items.addAll(screens);
                adapter.notifyDataSetChanged();
                adapter.updateGroupHeaders();
            }
        }
    }

    public final void resetAdapter() {
        clearDecorations();
        ScreensAdapter adapter = getScreensRecyclerViewAdapter();
        if (adapter != null) {
            adapter.clearItems();
        }
    }

    private ScreensAdapter getScreensRecyclerViewAdapter() {
        Adapter adapter = getAdapter();
        if (adapter == null || !(adapter instanceof ScreensAdapter)) {
            return null;
        }
        return (ScreensAdapter) adapter;
    }

    public final class GroupSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        private final int groupSpanSize;

        public GroupSpanSizeLookup(int groupSpanSize) {
            this.groupSpanSize = groupSpanSize;
        }

        /**
         * Example: with 3 columns, a GROUP item returns 3 and fills a whole row, while any other
         * type returns 1; an empty list also returns 1.
         */
        @Override
        public final int getSpanSize(int position) {
            ScreensAdapter adapter = getScreensRecyclerViewAdapter();

            if (adapter == null) {
                return 1;
            }

            ScreenList data = adapter.items;

            if (data.size() == 0) {
                return 1;
            }

            switch (data.get(position).getType()) {
                case GROUP:
                    return this.groupSpanSize;
                default:
                    return 1;
            }
        }
    }

    @Override
    public void addItemDecoration(ItemDecoration decor) {
        super.addItemDecoration(decor);
    }

    @Override
    public void addItemDecoration(ItemDecoration decor, int index) {
        // Only group header decorations are kept in the local list; an index of -1 appends, any
        // other index is used as given.
        if (decor instanceof GroupHeaderDecoration) {
            if (index == -1) {
                this.decorations.add((GroupHeaderDecoration) decor);
            } else {
                this.decorations.add(index, (GroupHeaderDecoration) decor);
            }
        }

        super.addItemDecoration(decor, index);
    }

    /**
     * Empties each tracked decoration's view cache but leaves the decorations attached.
     */
    public final void clearDecorations() {
        for (GroupHeaderDecoration decoration : decorations) {
            decoration.views.clear();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Only a change in bounds clears the caches; a relayout at the same bounds keeps them.
        if (changed) {
            clearDecorations();
        }
    }

    /**
     * Changes only children attached at the time of the call, so rows bound later are not
     * affected. Hidden headers use INVISIBLE, which keeps their space so the grid does not shift.
     */
    public final void setGroupHeadersVisible(boolean visible) {
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            View child = getChildAt(i);

            if (child != null) {
                ViewHolder viewHolder = getChildViewHolder(child);
                // The holder's view type number is turned back into a ScreenList type to find
                // group rows.
                final ScreenList.Type type = ScreenList.Type.valueOf(viewHolder.getItemViewType());

                if (type == ScreenList.Type.GROUP) {
                    viewHolder.itemView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }
    }
}
