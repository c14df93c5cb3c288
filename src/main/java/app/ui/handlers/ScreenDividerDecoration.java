/*
 * Spaces the screens list and draws sticky group headers over it. onDrawOver walks the visible
 * children from bottom to top. For each child that starts a new group, or is the top-most screen
 * row, it draws that group's header above the child and pushes it up against the header drawn just
 * below. Headers come from getHeaderView, which builds each group's row once through the adapter's
 * own view holders, measures it to the list width and caches it by group id.
 */
package app.ui.handlers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.ScreenList;
import com.zalrora.android.presentation.widget.ScreensRecyclerView;

import java.util.HashMap;
import java.util.Map;

public class ScreenDividerDecoration extends RecyclerView.ItemDecoration {
    public final int margin;
    public final int doubleMargin;
    public final Map<String, View> viewCache = new HashMap<>();

    public ScreenDividerDecoration(Context context) {
        margin = context.getResources().getDimensionPixelSize(R.dimen.screen_list_item_margin);
        doubleMargin = margin * 2;
    }

    // Draws the sticky group headers over the list
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Skip the whole pass while a screen is dragged: the group rows then show themselves.
        if (!(parent instanceof ScreensRecyclerView) || ((ScreensRecyclerView) parent).mDragging) {
            return;
        }

        int childCount = parent.getChildCount();
        ScreenListAdapter adapter = (ScreenListAdapter) parent.getAdapter();
        if (childCount <= 0 || adapter.getItemCount() <= 0) {
            return;
        }

        // Top of the header drawn last, that is, the one below; MAX_VALUE means none has been
        // drawn yet, so the bottom-most header is never pushed.
        int topBound = Integer.MAX_VALUE;
        int previousViewIndex = childCount - 1;

        for (int i = childCount - 1; i >= 0; i--) {
            View view = parent.getChildAt(i);
            int position = -1;
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);

            if (holder != null) {
                position = holder.getAdapterPosition();
            }

            // -1 is RecyclerView.NO_POSITION, for example a child being removed; such a child gets
            // no header.
            if (position == -1) {
                continue;
            }

            ScreenList.Type type = ScreenList.Type.valueOf(adapter.getItemViewType(position));

            // Children with no group, or in the same group as the item before them, get no header,
            // except the top-most child when it is a screen row, which always shows its group's
            // header.
            if ((i != 0 || type != ScreenList.Type.SCREEN) && noDivider(position, adapter)) {
                // Only for the bottom-most child: a group row there is drawn again itself, at its
                // own bounds, once getHeaderView has cached that group's header.
                if (i == previousViewIndex && type == ScreenList.Type.GROUP) {
                    View header = getHeaderView(parent, adapter, position);
                    if (header != null) {
                        Rect bounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        c.save();
                        c.translate(bounds.left, bounds.top);
                        view.draw(c);
                        c.restore();
                    }
                }
                continue;
            }

            int groupIndex = adapter.screens.guessPreviousGroupIndex(position);

            View header = getHeaderView(parent, adapter, groupIndex);
            if (header == null) {
                continue;
            }

            int headerLeft = parent.getLeft() + parent.getPaddingLeft() + margin;
            // The header sits directly above the child; for example, child top 30, header height
            // 50 and bottom padding 4 give -24.
            int headerTop = view.getTop() - (header.getHeight() + header.getPaddingBottom());
            int paddingAdjustment = groupIndex == 0 ? header.getPaddingTop() : -header.getPaddingTop();
            // Clamps the header at the top: with top padding 6, the first group stops at 6 and
            // later groups stop at -6.
            headerTop = Math.max(headerTop, paddingAdjustment);
            Rect bounds = new Rect(headerLeft, headerTop, headerLeft + header.getWidth(), headerTop + header.getHeight());

            int offscreenBy = bounds.bottom - topBound;
            // The header is pushed up to meet the one below; for example, top bound 40 and bottom
            // 56 move it up by 16 px.
            if (offscreenBy > 0) {
                bounds.offset(0, topBound - bounds.bottom);
            }

            c.save();
            c.translate(bounds.left, bounds.top);
            header.draw(c);
            c.restore();

            topBound = bounds.top;
        }
    }

    public final View getHeaderView(RecyclerView parent, ScreenListAdapter adapter, int position) {
        if (position < 0) {
            return null;
        }

        ScreenList.Item group = adapter.screens.get(position);
        if (group.getType() != ScreenList.Type.GROUP) {
            return null;
        }

        View view = viewCache.get(group.getId());
        // A cached header is returned without rebinding, so it keeps the data bound when it was
        // built.
        if (view != null) {
            return view;
        }

        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, group.getType().getViewType());
        adapter.onBindViewHolder(holder, position);
        view = holder.itemView;

        // getChildMeasureSpec reads these params, so a row without any gets match-parent width and
        // wrap-content height.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int widthPadding = parent.getPaddingLeft() + parent.getPaddingRight() + margin * 2;
        // A match-parent header measures to at most the list width minus padding and both margins;
        // for example, 1080 - 0 - 16 = 1064 px.
        int childWidth = ViewGroup.getChildMeasureSpec(widthMeasureSpec, widthPadding, view.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightMeasureSpec, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

        view.measure(childWidth, childHeight);
        view.layout(parent.getPaddingLeft() + margin, 0, parent.getPaddingLeft() + margin + view.getMeasuredWidth(), view.getMeasuredHeight());
        viewCache.put(group.getId(), view);

        return view;
    }

    // True when the item at this position does not start a new group
    private boolean noDivider(int position, ScreenListAdapter adapter) {
        int groupIndex = adapter.screens.guessPreviousGroupIndex(position);
        return groupIndex == -1 || groupIndex == adapter.screens.guessPreviousGroupIndex(position - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A margin of 8 px gives offsets 8, 0, 8, 16: both sides, none on top, double below.
        outRect.set(margin, 0, margin, doubleMargin);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {}
}
