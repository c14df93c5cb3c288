/*
 * Connects taps and row binding in the screens list to ScreensFragment. Taps are ignored while the
 * recycler view is dragging. Otherwise an editable project opens ScreenPagerActivity at the tapped
 * screen, and a read-only project opens that screen's comments. Each bound row counts its comments
 * in the background and, back on the main thread, shows a badge when the total is not zero.
 */
package app.presentation.listener;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.data.repository2.CommentRepository;
import app.data.repository2.CountCommentsCallable;
import app.data.repository2.CountPinnedCommentsCallable;
import app.data.repository2.CountScreenCommentsCallable;
import app.domain.usecase.CommentCountBuilder;
import app.domain.usecase.ScreenRepositoryImpl;
import app.ui.handlers.ScreenListAdapter;
import app.support.FabAnimations;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.CommentCount;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.ScreenPagerActivity;
import com.zalrora.android.presentation.fragment.ScreensFragment;
import com.zalrora.android.presentation.widget.ScreensRecyclerView;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ScreenListClickAdapter extends ScreenListAdapter {

    public final ScreensFragment fragment;

    public ScreenListClickAdapter(ScreensFragment fragment, ScreensRecyclerView recyclerView) {
        super(recyclerView);
        this.fragment = fragment;
    }

    @Override
    public void onEditClick(ScreenViewHolder holder) {
        // mDragging is set by ScreenTouchCallback while a row is dragged, so a drop is not read as
        // a tap.
        if (fragment.mScreensRecyclerView.mDragging) {
            return;
        }
        ScreensFragment.openComments(fragment, fragment.projectId, holder.screen.getId());
    }

    @Override
    public void onScreenClick(ScreenViewHolder holder) {
        if (fragment.mScreensRecyclerView.mDragging) {
            return;
        }
        // Only projects that canEdit open the pager; others go to the screen's comments, as the
        // edit button does.
        if (fragment.project.canEdit()) {
            // A row being removed or rebound has no adapter position; the tap is ignored.
            int position = holder.getAdapterPosition();
            if (position < 0) {
                return;
            }
            Intent intent = new Intent(fragment.getActivity(), ScreenPagerActivity.class);
            intent.putExtra("INTENT_KEY_PROJECT_ID", fragment.projectId);
            // The list also holds group rows, so the adapter position is mapped through
            // getScreenIndex before it is passed on.
            intent.putExtra("INTENT_KEY_SCREEN_INDEX", screens.getScreenIndex(position));
            // hasOverlayTransitions holds whatever OverlayTransitionsObserver last stored.
            intent.putExtra("INTENT_KEY_OVERLAY", fragment.hasOverlayTransitions);
            fragment.startActivity(intent);
        } else {
            ScreensFragment.openComments(fragment, fragment.projectId, holder.screen.getId());
        }
    }

    @Override
    public void onScreenBound(final ScreenViewHolder holder, final Screen boundScreen) {
        // The repository must be a ScreenRepositoryImpl and its commentDb a CommentRepository, or
        // the casts throw ClassCastException.
        ScreenRepositoryImpl presenter = (ScreenRepositoryImpl) fragment.screenRepository;
        Screen screen = holder.screen;
        String projectId = screen.getProjectId();
        String screenId = screen.getId();
        // The counts use the screen the holder holds at bind time. Inside this method, the local
        // screens below is a Single and hides the adapter's screens field.
        Single all = Single.fromCallable(new CountCommentsCallable(
                (CommentRepository) presenter.commentDb, projectId, screenId, true));
        Single pins = Single.fromCallable(new CountPinnedCommentsCallable(
                (CommentRepository) presenter.commentDb, projectId, screenId, false, true));
        Single screens = Single.fromCallable(new CountScreenCommentsCallable(
                (CommentRepository) presenter.commentDb, projectId, screenId, false));
        // zip runs the three callables on io and passes their results to CommentCountBuilder. The
        // combined count is delivered on the main thread, and the Subscription is kept in
        // holder.subscription.
        holder.subscription = Single.zip(all, pins, screens, new CommentCountBuilder(presenter))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SingleSubscriber<CommentCount>() {
                                        // A failed count leaves the badge as it is.
                                        @Override
                                        public void onError(Throwable error) {
                                            // Intentionally left blank.
                                        }

                                        @Override
                                        public void onSuccess(CommentCount count) {
                                            if (count == null) {
                                                return;
                                            }

                                            // Rows are recycled, so by the time the counts arrive
                                            // the holder may show another screen. The result is
                                            // dropped unless its id still equals the screen this
                                            // bind was for.
                                            if (holder.screen == null ||
                                                    !TextUtils.equals(holder.screen.getId(), boundScreen.getId())) {
                                                return;
                                            }

                                            // A total of 0 leaves the badge untouched. For
                                            // example, a total of 3 with 0 unread shows 3 on
                                            // ic_comment_balloon_de, while any unread count above
                                            // 0 picks ic_comment_balloon_ac.
                                            if (count.getTotal() != 0L) {
                                                holder.binding.commentBadgeImage.setText(String.valueOf(count.getTotal()));
                                                if (count.getUnread() > 0L) {
                                                    holder.binding.commentBadgeImage.setBackgroundResource(R.drawable.ic_comment_balloon_ac);
                                                } else {
                                                    holder.binding.commentBadgeImage.setBackgroundResource(R.drawable.ic_comment_balloon_de);
                                                }
                                                holder.binding.commentBadgeRoot.setVisibility(View.VISIBLE);
                                                FabAnimations.scaleIn(holder.binding.commentBadgeRoot, 100L);
                                            }
                                        }
                                    });
    }


}
