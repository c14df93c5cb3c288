/*
 * RecyclerView adapter for a ScreenList that mixes group header rows and screen thumbnail rows.
 * Each entry's item type picks the view type, and onCreateViewHolder maps it back to inflate
 * either a group header or a data-bound thumbnail. onBindViewHolder then fills that holder. Group
 * headers show the group's name and screen count and are visible only while the owning
 * ScreensRecyclerView is dragging. Screen rows follow the edit mode and pass clicks and bind
 * events to hook methods for subclasses to override.
 */
package app.ui.handlers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ScreenThumbnailBinding;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.domain.model.ScreenGroup;
import com.zalrora.android.domain.model.ScreenList;
import com.zalrora.android.domain.model.ScreenList.Item;
import com.zalrora.android.domain.model.ScreenList.Type;
import com.zalrora.android.presentation.widget.ScreensRecyclerView;

import java.util.List;

import rx.Subscription;

public class ScreenListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Its mDragging flag is read on each group bind to decide header visibility.
     */
    public ScreensRecyclerView recyclerView;

    /**
     * Read on every screen bind, so a change only shows on rows that are bound again.
     */
    public ScreenEditMode editMode = ScreenEditMode.DEFAULT;
    public ScreenList screens = new ScreenList();
    /**
     * Assigned only by saveSnapshot, and null until that is called.
     */
    public ScreenList snapshot;

    public ScreenListAdapter(ScreensRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return screens.size();
    }

    /**
     * The view type comes from the item type. Type.valueOf in onCreateViewHolder must map it back to the same Type.
     */
    @Override
    public int getItemViewType(int position) {
        Item item = screens.get(position);
        return item.getType().getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Type type = Type.valueOf(viewType);
        if (type == Type.GROUP) {
            View v = inflater.inflate(R.layout.list_item_screen_group_name, parent, false);
            // The top padding of the first header ever inflated is kept in a static field shared
            // by all instances, so headers can later be reset to it.
            if (GroupViewHolder.groupPaddingTop == -1) {
                GroupViewHolder.groupPaddingTop = v.getPaddingTop();
            }
            return new GroupViewHolder(v);
        } else {
            ScreenThumbnailBinding binding = DataBindingUtil.inflate(inflater, R.layout.grid_item_screen, parent, false);
            return new ScreenViewHolder(binding);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Item item = screens.get(position);
        if (item.getType() == Type.GROUP) {
            // The first header sits flush with the top while any other gets the stored padding
            // back; a recycled holder may still carry the zero padding it had at position 0.
            int top = position == 0 ? 0 : GroupViewHolder.groupPaddingTop;
            setTopPadding(holder.itemView, top);
            GroupViewHolder gvh = (GroupViewHolder) holder;
            ScreenGroup groupItem = (ScreenGroup) item;
            gvh.groupName.setText(groupItem.getName());
            int quantity = screens.getGroupQuantity(groupItem.getId());
            // Any negative count is shown as 0.
            gvh.groupQuantity.setText(quantity < 0 ? "0" : String.valueOf(quantity));
            // INVISIBLE rather than GONE keeps the header's space in the grid while not dragging.
            gvh.itemView.setVisibility(recyclerView.mDragging ? View.VISIBLE : View.INVISIBLE);
        } else if (item.getType() == Type.SCREEN) {
            ScreenViewHolder screenHolder = (ScreenViewHolder) holder;
            Screen screen = (Screen) item;

            ScreenEditMode mode = this.editMode;
            screenHolder.screen = screen;
            screenHolder.binding.setScreen(screen);
            switch (mode) {
                case DEFAULT:
                    screenHolder.binding.checkImage.setVisibility(View.GONE);
                    break;
                case EDIT:
                    screenHolder.binding.checkImage.setVisibility(screen.isChecked() ? View.VISIBLE : View.GONE);
                    break;
            }
            // The comment badge is hidden on every bind; onScreenBound runs after this and may
            // show it again.
            screenHolder.binding.commentBadgeRoot.setVisibility(View.GONE);
            // Applies the new screen at once rather than on the next frame, so a recycled row does
            // not briefly show its previous screen.
            screenHolder.binding.executePendingBindings();
            // Listeners are replaced on each bind and capture this holder, whose screen field was
            // just set, so the hooks see the current screen.
            screenHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onScreenClick(screenHolder);
                }
            });
            screenHolder.binding.commentBadgeRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEditClick(screenHolder);
                }
            });

            // Any subscription left from the row's previous screen is cancelled before
            // onScreenBound, so a recycled row starts with none.
            Subscription subscription = screenHolder.subscription;
            if (subscription != null) {
                subscription.unsubscribe();
                screenHolder.subscription = null;
            }
            onScreenBound(screenHolder, screen);
        }
    }

    /**
     * Changes only the top padding and keeps the left, right and bottom values as they are.
     */
    public final void setTopPadding(View v, int top) {
        int left = v.getPaddingLeft();
        int right = v.getPaddingRight();
        int bottom = v.getPaddingBottom();
        v.setPadding(left, top, right, bottom);
    }

    /**
     * Replaces any earlier snapshot with a new ScreenList holding the current entries.
     */
    public void saveSnapshot() {
        snapshot = new ScreenList();
        snapshot.addAll(screens);
    }

    /**
     * Called when a screen row is clicked; empty here, for subclasses to override.
     */
    public void onScreenClick(ScreenViewHolder holder) {

    }

    /**
     * Called when a row's comment badge is clicked; empty here.
     */
    public void onEditClick(ScreenViewHolder holder) {

    }

    /**
     * Asks the list for its SCREEN entries through select.
     */
    public List<Screen> getSelectedScreens() {
        return screens.select(Type.SCREEN);
    }

    /**
     * Called last in each screen bind, after any old subscription is cancelled; a subclass can
     * store a new one in holder.subscription.
     */
    public void onScreenBound(ScreenViewHolder holder, Screen screen) {

    }

    public enum ScreenEditMode {
        DEFAULT,
        EDIT
    }

    public static class ScreenViewHolder extends RecyclerView.ViewHolder {
        public ScreenThumbnailBinding binding;
        public Screen screen;
        /**
         * Cancelled and cleared each time the holder is bound again.
         */
        public Subscription subscription;

        public ScreenViewHolder(ScreenThumbnailBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        /**
         * -1 means not yet measured; it is set once from the first header inflated.
         */
        public static int groupPaddingTop = -1;

        public TextView groupName;
        public TextView groupQuantity;

        public GroupViewHolder(View v) {
            super(v);
            groupName = (TextView) v.findViewById(R.id.group_name);
            groupQuantity = (TextView) v.findViewById(R.id.group_quantity);
        }
    }
}
