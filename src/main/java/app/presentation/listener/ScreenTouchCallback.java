/*
 * ItemTouchHelper callback that lets the user drag screen rows in ScreensFragment's list. A drag
 * sets the recycler view's dragging flag, shows group rows and enlarges the row, and each move
 * updates the adapter's list. On release, clearView restores the row and compares the list with
 * the adapter's snapshot. If the order changed, it saves a new snapshot, sends the screen's group
 * change when there is one, and sends the new order through sortScreens. Once the drop animation
 * ends after a group change, group headers left with no screen under them are removed.
 */
package app.presentation.listener;

import app.logging.AppLogger;
import android.animation.Animator;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.data.remote.screen.ScreenRepository;
import app.domain.usecase.ScreenListLoader;
import app.domain.usecase.ScreenPutter;
import app.domain.usecase.ScreenRepositoryImpl;
import app.ui.handlers.ScreenListAdapter;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.domain.model.ScreenList;
import com.zalrora.android.presentation.fragment.ScreensFragment;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;


public class ScreenTouchCallback extends ItemTouchHelper.Callback {

    public final ScreensFragment fragment;

    public ScreenTouchCallback(ScreensFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A drag blocks clicks, shows the group rows as drop targets, stops pull-to-refresh and lifts
     * the row; clearView undoes each of these.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // On release ItemTouchHelper also calls this with the idle state and possibly a null
        // holder; only the drag branch touches viewHolder.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            fragment.mScreensRecyclerView.mDragging = true;
            fragment.mScreensRecyclerView.setGroupVisibility(true);
            fragment.mSwipeRefreshLayout.setEnabled(false);
            viewHolder.itemView.animate().scaleX(1.1f).scaleY(1.1f).setDuration(100).start();
        }
    }

    /**
     * Moves the dragged item in the adapter's list; the screen joins the group above its new place.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // If move rejects the pair, nothing is notified, and false tells ItemTouchHelper the move
        // did not happen.
        if (!fragment.adapter.screens.move(from, to)) {
            return false;
        }
        fragment.adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final View v = viewHolder.itemView;

        // The row's elevation saved under ItemTouchHelper's tag is put back and the tag cleared,
        // along with any leftover translation.
        Object oldElevation = v.getTag(R.id.item_touch_helper_previous_elevation);
        if (oldElevation instanceof Float) {
            v.setElevation((Float) oldElevation);
        }
        v.setTag(R.id.item_touch_helper_previous_elevation, null);
        v.setTranslationX(0f);
        v.setTranslationY(0f);

        boolean orderChanged;
        // With no saved snapshot the order counts as changed, so such a drop always saves a
        // snapshot and sends a sort.
        if (fragment.adapter.snapshot == null) {
            orderChanged = true;
        } else {
            orderChanged = !fragment.adapter.snapshot.orderEquals(fragment.adapter.screens);
        }
        // The group check only runs when the order changed, and it compares the current list with
        // the snapshot.
        boolean groupChanged = orderChanged && fragment.adapter.screens.hasChangedScreenGroup(
                fragment.adapter.snapshot);
        // The anonymous listener below reads this final copy.
        final boolean finalGroupChanged = groupChanged;
        v.animate()
         .scaleX(1.0f).scaleY(1.0f)
         .setDuration(100)
         .setListener(new Animator.AnimatorListener() {
             @Override
             public void onAnimationStart(Animator animation) {
                 // Intentionally left blank.
             }

             @Override
             public void onAnimationEnd(Animator animation) {
                 // Nothing below runs for a detached fragment.
                 if (fragment.isDetached()) {
                     return;
                 }
                 fragment.mScreensRecyclerView.mDragging = false;
                 fragment.mScreensRecyclerView.setGroupVisibility(false);
                 if (finalGroupChanged) {
                     // Drop every group header that is followed by another group header or ends the list.
                     ScreenListAdapter adapter = fragment.adapter;
                     int size = adapter.screens.size();
                     // Example with types GROUP, GROUP, SCREEN, GROUP. At i=0 the next row is a
                     // GROUP, so index 0 goes, size becomes 3, and i-- rechecks index 0. That row
                     // is now the GROUP before SCREEN, so it stays. The last GROUP has no next row
                     // and goes, leaving GROUP, SCREEN. size-- and i-- keep the loop in step with
                     // the shrinking list.
                     for (int i = 0; i < size; i++) {
                         ScreenList.Type type = adapter.screens.get(i).getType();
                         if (type == ScreenList.Type.GROUP) {
                             int next = i + 1;
                             if (next >= size) {
                                 adapter.screens.remove(i);
                                 adapter.notifyItemRangeRemoved(i, 1);
                             } else {
                                 if (adapter.screens.get(next).getType() != ScreenList.Type.GROUP) {
                                     continue;
                                 }
                                 adapter.screens.remove(i);
                                 adapter.notifyItemRangeRemoved(i, 1);
                             }
                             size--;
                             i--;
                         }
                     }
                     // After the removals, every attached holder is cleared and the whole list is
                     // rebound.
                     adapter.recyclerView.clearAttachedHolders();
                     adapter.notifyDataSetChanged();
                 }
             }

             @Override
             public void onAnimationCancel(Animator animation) {
                 // Intentionally left blank.
             }

             @Override
             public void onAnimationRepeat(Animator animation) {
                 // Intentionally left blank.
             }
         })
         .start();

        ((ScreenListAdapter.ScreenViewHolder) viewHolder).binding.getRoot().setElevation(0f);
        // Pull-to-refresh is enabled again as the drop animation starts, not when it ends.
        fragment.mSwipeRefreshLayout.setEnabled(true);

        // An unchanged order sends nothing and keeps the old snapshot.
        if (!orderChanged) {
            return;
        }

        // The snapshot is saved before the requests, so the next drag compares against this order.
        fragment.adapter.saveSnapshot();
        // This is the dropped row's place in the adapter after the moves.
        int position = viewHolder.getAdapterPosition();

        if (groupChanged) {
            ScreenList.Item item = fragment.adapter.screens.get(position);
            Screen screen;
            // If the dropped row is a group header, updateScreen is called with null.
            if (item.getType() == ScreenList.Type.GROUP) {
                screen = null;
            } else {
                screen = (Screen) item;
            }
            // The updated screen goes through ScreenPutter; onNext ignores the result.
            ScreenRepositoryImpl presenter = (ScreenRepositoryImpl) fragment.screenRepository;
            ((ScreenRepository) presenter.screenStore).updateScreen(screen)
                                     .flatMap(new ScreenPutter(presenter))
                                     .subscribeOn(Schedulers.io())
                                     .observeOn(AndroidSchedulers.mainThread())
                                     .subscribe(new Observer<Screen>() {
                                         @Override
                                         public void onCompleted() {
                                             // Intentionally left blank.
                                         }

                                         @Override
                                         public void onError(Throwable e) {
                                             // The failure is logged and shown, and the list is
                                             // loaded again so it drops the local group change.
                                             AppLogger.DEFAULT.error(e, "Failed to update the screen group.");
                                             Toast.makeText(fragment.context, R.string.error_failed_to_sort_screens,
                                                     Toast.LENGTH_SHORT).show();
                                             // The reload only runs while the fragment is added
                                             // and has a view.
                                             if (fragment.isAdded() && fragment.getView() != null) {
                                                 fragment.loadScreens(fragment.projectId);
                                             }
                                         }

                                         @Override
                                         public void onNext(Screen screen) {
                                         }
                                     });
        }

        // getSelectedScreens supplies the list sent as the new order. The sort is sent whether or
        // not a group update was sent, and the two requests are not ordered against each other.
        List<Screen> ids = fragment.adapter.getSelectedScreens();
        if (fragment.isAdded() && !fragment.isDetached()) {
            String projectId = fragment.projectId;
            ScreenRepositoryImpl presenter = (ScreenRepositoryImpl) fragment.screenRepository;
            ((ScreenRepository) presenter.screenStore).sortScreens(projectId, ids)
                                     .flatMap(new ScreenListLoader(presenter))
                                     .subscribeOn(Schedulers.io())
                                     .observeOn(AndroidSchedulers.mainThread())
                                     .subscribe(new ScreenSortObserver(fragment));
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder) {
        // valueOf maps the row's view type back to a ScreenList.Type and may return null.
        ScreenList.Type type = ScreenList.Type.valueOf(viewHolder.getItemViewType());
        if (type == null) {
            return 0;
        }
        // Only screens can be dragged; every other type returns 0.
        if (type != ScreenList.Type.SCREEN) {
            return 0;
        }
        // Dragging is allowed in all four directions. No swipe direction is granted, so
        // ItemTouchHelper starts no swipe.
        return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

}
