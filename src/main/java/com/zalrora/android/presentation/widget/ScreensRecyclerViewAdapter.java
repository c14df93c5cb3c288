/*
 * Adapts a ScreenList that mixes group headers and screen items into RecyclerView rows:
 * getItemViewType turns each item's type into a view type code, onCreateViewHolder inflates a
 * header row or a grid cell for that code, and onBindViewHolder fills the holder. Every header row
 * takes the same top padding, cached statically from the first header inflated, except the row at
 * position 0. How a screen cell is bound depends on selectionMode. onItemClick,
 * onCommentBadgeClick and bindScreen are empty in this class, so clicks and extra screen binding
 * do nothing unless a subclass overrides them.
 */
package com.zalrora.android.presentation.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.domain.model.ScreenGroup;
import com.zalrora.android.domain.model.ScreenList;
import com.zalrora.android.util.ScreenUrlUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

import rx.Subscription;

public class ScreensRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = ScreensRecyclerViewAdapter.class.getSimpleName();

    public ScreensRecyclerView screensView;
    /**
     * Holds ViewType.GROUP or ViewType.SCREEN and is read on each bind, so a change reaches only
     * rows bound after it.
     */
    public int selectionMode = ViewType.GROUP;
    public ScreenList screens;
    /**
     * A separate ScreenList filled from screens by snapshotScreens; it stays null until that
     * method or clearScreens runs.
     */
    public ScreenList snapshot;
    private Context context;
    public ScreensRecyclerViewAdapter(Context context, ScreensRecyclerView owner) {
        this.context = context;
        screens = new ScreenList();
        screensView = owner;

    }

    @Override
    public int getItemViewType(int position) {
        final ScreenList.Item item = screens.get(position);
        return item.getType().getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v;

        // Any code that does not decode to GROUP gets a screen grid cell.
        if (ScreenList.Type.valueOf(i) == ScreenList.Type.GROUP) {
            // The layout is inflated with no parent, so the layout params on its root element are
            // not applied.
            v = inflater.inflate(R.layout.list_item_screen_group_name, null);
            // Only the first header ever inflated sets the cached padding, and it does so before
            // any header is bound.
            GroupViewHolder.cachePaddingTop(v);
            viewHolder = new GroupViewHolder(v);
        } else {
            v = inflater.inflate(R.layout.grid_item_screen, null);
            viewHolder = new ScreenViewHolder(v);
        }
        return viewHolder;
    }

    public void onItemClick (final ScreenViewHolder holder) {}

    public void onCommentBadgeClick (final ScreenViewHolder holder) {}

    public void bindScreen(final ScreenViewHolder holder, final Screen screen) {}

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final ScreenList.Item item = (ScreenList.Item) screens.get(i);
        if (item.getType() == ScreenList.Type.GROUP) {
            int marginTop;
            // The first row has no gap above it, while every other header takes the padding cached
            // from the layout.
            if (i == 0) {
                marginTop = 0;
            } else {
                marginTop = GroupViewHolder.getCachedPaddingTop();
            }
                // Padding is set on every bind because a recycled header may last have been shown
                // at position 0.
                setPaddingTop(viewHolder.itemView, marginTop);
            final GroupViewHolder groupViewHolder = (GroupViewHolder) viewHolder;
            final ScreenGroup group = (ScreenGroup) item;
            groupViewHolder.groupName.setText(group.getName());
            final TextView groupQuantity = groupViewHolder.groupQuantity;
            final int quantity = screens.getGroupQuantity(group.getId());
            // A negative count is shown as "0", so -1 displays "0".
            groupQuantity.setText(quantity < 0 ? "0" : String.valueOf(quantity));
            // Headers stay INVISIBLE, keeping their space, unless the owning view's mDragging is
            // true.
            groupViewHolder.itemView.setVisibility(screensView.mDragging ? View.VISIBLE : View.INVISIBLE);
        } else if (item.getType() == ScreenList.Type.SCREEN) {
            final ScreenViewHolder screenHolder = (ScreenViewHolder) viewHolder;
            final Screen screen = (Screen) item;
            final int selectionMode = this.selectionMode;
            screenHolder.screen = screen;
            final Context context = screenHolder.itemView.getContext();
            String url = ScreenUrlUtils.getThumbnailUrl(screen, context);
            Picasso.with(context)
                    .load(url)
                    .a(R.drawable.no_screen)
                    .into(screenHolder.thumbnailImageView, null);
            switch (selectionMode) {
                case ViewType.SCREEN:
                    screenHolder.setChecked(screen.isChecked());
                    break;
                case ViewType.GROUP:
                    // In GROUP mode the check mark is hidden, and any listener left from an
                    // earlier bind is removed, so recycled holders don't pile up listeners.
                    screenHolder.checkLayout.setVisibility(View.GONE);
                    if (screenHolder.layoutListener != null) {
                        screenHolder.thumbnailImageView.removeOnLayoutChangeListener(screenHolder.layoutListener);
                    }
                    // Centres the comment badge vertically on the part of the view covered by the scaled thumbnail.
                    screenHolder.layoutListener = new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                            ImageView imageView = screenHolder.thumbnailImageView;
                            Drawable drawable = imageView.getDrawable();
                            int drawableWidth = drawable.getIntrinsicWidth();
                            // Worked example: a view 200 wide and 250 high with 10 top and 10
                            // bottom margin, and a 100x100 drawable, give ratio 2.0, a drawable
                            // height of 200, a height of 270 and an offset of 35.
                            float ratio = (float) view.getWidth() / drawableWidth;
                            int drawableHeight = (int) (drawable.getIntrinsicHeight() * ratio);
                            ScreensRecyclerViewAdapter.ScreenViewHolder viewHolder = (ScreensRecyclerViewAdapter.ScreenViewHolder) screenHolder;
                            // The image view's layout params must be FrameLayout params, or this
                            // cast throws.
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                            int height = view.getHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
                            // Capping the drawable height at the row height keeps the offset from
                            // going below zero.
                            if (drawableHeight > height) {
                                drawableHeight = height;
                            }
                            int offset = (height - drawableHeight) / 2;
                            viewHolder.commentBadgeRoot.setTranslationY(offset);
                        }
                    };
                    screenHolder.thumbnailImageView.addOnLayoutChangeListener(screenHolder.layoutListener);
                    break;
            }
            // The badge is hidden on every bind, so a recycled holder does not keep a badge from
            // the screen it showed before.
            screenHolder.commentBadgeRoot.setVisibility(View.GONE);
            // Both click listeners are set again on each bind and pass the holder, whose screen
            // field names the screen now bound.
            screenHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(screenHolder);
                }
            });
            screenHolder.commentBadgeRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCommentBadgeClick(screenHolder);
                }
            });
            // Any subscription left from an earlier bind is unsubscribed and cleared before
            // bindScreen runs for the new screen.
            if (screenHolder.subscription != null) {
                screenHolder.subscription.unsubscribe();
                screenHolder.subscription = null;
            }
            bindScreen(screenHolder, screen);
        }
    }

    @Override
    public int getItemCount() {
        return screens.size();
    }

    /**
     * After emptying the list and redrawing, this takes a snapshot, so snapshot becomes an empty
     * list.
     */
    public final void clearScreens() {
        if (screens != null) {
            screens.clear();
            notifyDataSetChanged();
            snapshotScreens();
        }
    }
    /**
     * Only SCREEN items are returned, so group headers are left out.
     */
    public final List<Screen> getScreens() {
        return screens.select(ScreenList.Type.SCREEN);
    }
    public static void setPaddingTop(View view, int paddingTop) {
        view.setPadding(view.getPaddingLeft(),                    paddingTop,
                        view.getPaddingRight(), view.getPaddingBottom());
    }

    public static final class GroupViewHolder extends RecyclerView.ViewHolder {

        /**
         * A value of -1 means nothing is cached yet; because the field is static, one value is
         * shared by every adapter.
         */
        private static int groupPaddingTop = -1;
        public TextView groupName;
        public TextView groupQuantity;

        public GroupViewHolder(View v) {
            super(v);
            groupName = (TextView) v.findViewById(R.id.group_name);
            groupQuantity = (TextView) v.findViewById(R.id.group_quantity);
        }

        public static void cachePaddingTop(View v) {
            if (groupPaddingTop == -1) {
                groupPaddingTop = v.getPaddingTop();
            }
        }

        /**
         * Returns -1 until some header has been inflated.
         */
        public static int getCachedPaddingTop() {
            return groupPaddingTop;
        }
    }

    public static class ScreenViewHolder extends RecyclerView.ViewHolder {
        @BindView (R.id.screen_grid_item_image_view)
        ImageView thumbnailImageView;
        @BindView(R.id.check_image)
        ImageView checkLayout;
        @BindView(R.id.comment_badge_image)
        public TextView commentBadge;
        @BindView(R.id.comment_badge_root)
        public ViewGroup commentBadgeRoot;
        public Screen screen;
        public Subscription subscription;
        View.OnLayoutChangeListener layoutListener;
        public ScreenViewHolder(View v) {
            super(v);
            // ButterKnife.bind fills the four @BindView fields from v, which is why those fields
            // are not private.
            ButterKnife.bind(this, v);
        }
        public final void setChecked(boolean checked) {
            // GONE also frees the check mark's space, where INVISIBLE would keep it.
            final int visibility = checked ? View.VISIBLE : View.GONE;
            checkLayout.setVisibility(visibility);
        }
        public final void resetElevation() {
            // setElevation exists only from API 21, so older releases skip this step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                thumbnailImageView.setElevation(0.0f);
            }
        }
    }

    /**
     * Only this position is reported as removed, so later rows shift up by one without being
     * rebound.
     */
    public final void removeItem(final int position) {
        screens.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Each call builds a new list, so a snapshot taken earlier is never changed by a later call.
     */
    public final void snapshotScreens() {
        snapshot = new ScreenList();
        snapshot.addAll(screens);
    }

    public static final class ViewType {

        public static final int GROUP = 1;
        public static final int SCREEN = 2;
        private static final int[] valuesArray = new int[] {
            GROUP, SCREEN
        };
        public static int[] values() {
            // A clone is returned so that callers cannot change the shared array.
            return valuesArray.clone();
        }
        protected ViewType() {}

    }
}
