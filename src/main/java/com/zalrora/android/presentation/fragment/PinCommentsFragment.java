/*
 * Shows one project screen's image with comment pins laid over it. The user can drop a new pin and
 * post a comment at that spot, or reply to a pin's thread while the bottom sheet reports
 * collapsed. onAttach builds the repository, and onActivityCreated starts the screen and account
 * loads. setupScreenImage sizes the image views and registers screenLayoutListener, which sizes
 * the pin layout and calls refreshComments to reload pins from the local store. The static helpers
 * take the fragment as an argument so the observer classes can call back into it. Several fields
 * are shared across lifecycle callbacks, animations and callbacks: commentSubscription,
 * softInputShown, toolbarHeight and toolbarAnimator.
 */
package com.zalrora.android.presentation.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.support.AppHelper;
import app.data.repository2.CountClosedCommentsCallable;
import app.data.repository2.CountCommentsCallable;
import app.data.repository2.StyleLookupCallable;
import app.data.repository2.FindScreenWithDeviceCallable;
import app.data.remote.screen.ScreenRepository;
import app.data.remote.screen.ScreenThumbnailCallable;
import app.domain.usecase.CommentCountCombiner;
import app.domain.usecase.CommentCreator;
import app.domain.usecase.CommentMapper;
import app.domain.usecase.CommentReopener;
import app.domain.usecase.CommentRepository;
import app.domain.usecase.CommentRepositoryImpl;
import app.domain.usecase.CommentListFlattenFunc;
import app.domain.usecase.ScreenCommitFunc;
import app.ui.handlers.CommentDeleteUndoBar;
import app.presentation.handlers.CommentPopup;
import app.presentation.listener.AddCommentObserver;
import app.presentation.listener.CommentLayoutAnimator;
import app.presentation.listener.CommentPinsObserver;
import app.presentation.listener.CommentReplyObserver;
import app.presentation.listener.CommentSingleSubscriber;
import app.presentation.listener.CommentsLoadSubscriber;
import app.presentation.listener.PinCommentsAccountObserver;
import app.presentation.listener.PinCommentsBitmapObserver;
import app.presentation.listener.PinCommentsLoadMapper;
import app.presentation.listener.PinCommentsLoadSubscriber;
import app.presentation.listener.PinCommentsScreenObserver;
import app.presentation.listener.ScreenImageObserver;
import app.presentation.listener.ScrollToPinRunnable;
import app.support.FabAnimations;
import app.tracking.ActivityListener;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.google.android.gms.common.images.Size;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.zalrora.android.R;
import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.domain.model.CommentCount;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.CommentsActivity;
import com.zalrora.android.presentation.CommentsActivity.CommentsActivityAdapterHolder;
import com.zalrora.android.presentation.ScreenCommentsActivity;
import com.zalrora.android.presentation.widget.CommentEditText;
import com.zalrora.android.presentation.widget.CommentPinView;
import com.zalrora.android.presentation.widget.CommentPinsLayout;
import com.zalrora.android.presentation.widget.CommentsBottomSheet;
import com.zalrora.android.presentation.widget.ScreenImageView;
import com.zalrora.android.preview.view.ObservableScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.Date;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * RxFragment supplies bindToLifecycle and bindUntilEvent, which cut the Rx chains below off at
 * matching lifecycle events so results are not delivered to a torn-down fragment.
 */
public class PinCommentsFragment extends RxFragment {

    public static final String TAG = PinCommentsFragment.class.getSimpleName();

    /**
     * Read from the arguments in onCreateView. Used to build new pin comments and the comment
     * queries, and by the refresh that the resolve switch triggers.
     */
    @NonNull public String projectId;

    @NonNull public String screenId;

    public Unbinder unbinder;

    /**
     * Assigned a CommentRepositoryImpl in onAttach. Nearly every method casts it back to
     * CommentRepositoryImpl to reach its stores, so assigning any other implementation would throw
     * ClassCastException at those casts.
     */
    @NonNull public CommentRepository presenter;

    /**
     * Holds the application context rather than the activity, so the repository and preference
     * reads never keep a destroyed activity alive.
     */
    @NonNull public Context context;

    /**
     * Stays null unless the host context implements NavigatorProvider. onOptionsItemSelected casts
     * it to CommentsActivityAdapterHolder, so a provider must return that type for the
     * screen-comments action to work.
     */
    public CommentsHost navigator;

    /**
     * Not assigned in this class, but setupScreenImage and loadScreenThumbnail read it, so it must
     * be set before either of them runs.
     */
    @Nullable public Screen screen;

    /**
     * Replaced each time the options menu is created. The old instance is only read to carry its
     * checked state over to the new one.
     */
    public SwitchCompat showResolveSwitch;

    /**
     * Holds the latest send request. PinEventListener.isSubmitting treats it as in flight until it
     * is unsubscribed.
     */
    public Subscription commentSubscription;

    /**
     * Only read here, through PinEventListener.isEditing. Nothing in this class writes it.
     */
    public boolean commentEditing;

    public CommentPopup commentPopup;

    /**
     * Pin bitmap diameter in pixels. computePinPoint halves it to find a pin's centre.
     */
    @BindDimen(R.dimen.comment_pin_bitmap_size) public int mPinBitmapSize;

    /**
     * After onDestroyView calls unbind, ButterKnife sets these bound views back to null. That is
     * why the delayed and animation callbacks below check them for null.
     */
    @BindView(R.id.comment_bottom_sheet) public CommentsBottomSheet mBottomSheet;
    @BindView(R.id.progress_bar) public CircularProgressBar mCircularProgressBar;
    @BindView(R.id.close_button) public ImageButton mCloseButton;
    @BindView(R.id.edit_comment_layout) public LinearLayout mCommentEditLayout;
    @BindView(R.id.edit_comment) public CommentEditText mCommentEditText;
    @BindView(R.id.pins_layout) public CommentPinsLayout mCommentPinsLayout;
    @BindView(R.id.double_tap) public ImageView mDoubleTapImageView;
    @BindView(R.id.play_responder_button) public FloatingActionButton mPlayFloatingActionButton;
    @BindView(R.id.screen_image_thumb) public ImageView mScreenImageThumb;
    @BindView(R.id.screen_image_view) public ScreenImageView mScreenImageView;
    @BindView(R.id.scroll) public ObservableScrollView mScreenScrollView;
    @BindView(R.id.send_button) public ImageButton mSendButton;
    @BindView(R.id.toolbar) public Toolbar mToolbar;
    @BindView(R.id.view_space) public View mViewSpace;

    @Override @NonNull
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // Fetched before the views are bound, and before any keyboard call in this class, so
        // hideKeyboard and showCommentInput can rely on it once the view exists.
        this.inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        // Attaching it here as well would add it twice.
        View view = inflater.inflate(R.layout.fragment_pin_comment, container, false);
        this.unbinder = ButterKnife.bind(this, view);

        // The arguments Bundle must be present, or getString throws a NullPointerException. A
        // missing key leaves the id null despite its @NonNull mark.
        Bundle arguments = getArguments();
        this.projectId = arguments.getString("BUNDLE_KEY_PROJECT_ID");
        this.screenId = arguments.getString("BUNDLE_KEY_SCREEN_ID");

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The fragment's own toolbar becomes the activity's action bar. animateToolbar later
        // resizes it and shows or hides it through that action bar.
        activity.setSupportActionBar(this.mToolbar);

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.title_comments);
        }

        // Load the screen of this project.
        CommentRepositoryImpl repository = (CommentRepositoryImpl) this.presenter;
        // The screen lookup runs on the io scheduler, and its result reaches
        // PinCommentsScreenObserver on the main thread. The chain is tied to the fragment
        // lifecycle.
        app.data.repository2.ScreenRepository screenStore = (app.data.repository2.ScreenRepository) repository.screenDb;
        // Observable.fromCallable emits the callable's single result and then completes. An
        // exception thrown by the callable goes to the observer's error path.
        Observable.fromCallable(new FindScreenWithDeviceCallable(screenStore, this.projectId, this.screenId))
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new PinCommentsScreenObserver(this));

        // Load the local account.
        repository.accountDb.getAccount().toSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new PinCommentsAccountObserver(this));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // onAttach runs before onCreateView and onActivityCreated, so the context and presenter
        // are ready for every later callback.
        this.context = context.getApplicationContext();

        this.presenter = new CommentRepositoryImpl(this.context);

        // Without this interface, navigator stays null and the screen-comments menu action
        // silently does nothing.
        if (context instanceof NavigatorProvider) {
            this.navigator = ((NavigatorProvider) context).getNavigator();
        }

        // Enable the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // This method runs again after every supportInvalidateOptionsMenu, including the one in
        // onStop, so everything below has to tolerate being rebuilt.
        inflater.inflate(R.menu.menu_pin_comments, menu);

        // Setup resolved switch.
        boolean lastChecked = this.showResolveSwitch != null && this.showResolveSwitch.isChecked();

        // lastChecked is read from the previous switch before it is replaced, so the user's toggle
        // survives a menu rebuild. On the first call the field is null and the switch starts
        // unchecked.
        MenuItem showClosedMenuItem = menu.findItem(R.id.menu_item_show_resolve);
        this.showResolveSwitch = (SwitchCompat) showClosedMenuItem.getActionView();
        this.showResolveSwitch.setChecked(lastChecked);
        // The listener ignores isChecked and simply re-runs refreshComments with the fragment's
        // ids.
        this.showResolveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshComments(PinCommentsFragment.this, projectId, screenId);
            }
        });

        // Setup screen comments action button.
        View screenCommentsMenuItem = menu.findItem(R.id.menu_item_screen_comments).getActionView();

        ImageView imageView = (ImageView) screenCommentsMenuItem.findViewById(R.id.image_comment);
        imageView.setImageResource(R.drawable.ic_comment_screen);

        // A menu item with a custom action view does not route clicks to onOptionsItemSelected by
        // itself. The click is forwarded through performIdentifierAction so the switch below
        // handles it.
        screenCommentsMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.performIdentifierAction(R.id.menu_item_screen_comments, 0);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Consumed with no action, because toggling is handled by the switch's own listener.
            case R.id.menu_item_show_resolve:
                return true;

            // The ids for the new screen come from the host activity's fields, not from this
            // fragment's projectId and screenId.
            case R.id.menu_item_screen_comments:
                if (this.navigator != null) {
                    CommentsActivity activity = ((CommentsActivityAdapterHolder) this.navigator).activity;
                    activity.startActivity(new Intent(activity, ScreenCommentsActivity.class)
                            .putExtra("INTENT_KEY_PROJECT_ID", activity.mProjectId)
                            .putExtra("INTENT_KEY_SCREEN_ID", activity.mScreenId));
                }
                return true;
        }

        // Any other item, such as home/up, returns false so the activity can handle it.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // unbinder is null if onCreateView never ran. Unbinding clears the bound views, which the
        // DESTROY_VIEW bindings in sendComment also rely on.
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // unreadBadge and resolveItem are final because the async callbacks below capture them.
        // They belong to the menu instance that exists at the time of this call.
        final View unreadBadge = menu.findItem(R.id.menu_item_screen_comments)
                .getActionView().findViewById(R.id.image_unread_badge);
        final MenuItem resolveItem = menu.findItem(R.id.menu_item_show_resolve);

        CommentRepositoryImpl repository = (CommentRepositoryImpl) this.presenter;
        app.data.repository2.CommentRepository commentStore = (app.data.repository2.CommentRepository) repository.commentDb;
        // Both counts run on the io scheduler and CommentCountCombiner merges them into one
        // CommentCount. The first callable's trailing true is passed to the repository as is. The
        // result arrives on the main thread.
        Single.zip(
                Single.fromCallable(new CountCommentsCallable(commentStore, this.projectId, this.screenId, true)),
                Single.fromCallable(new CountClosedCommentsCallable(commentStore, this.projectId, this.screenId)),
                new CommentCountCombiner(repository))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<CommentCount>() {
                    @Override
                    public void onError(Throwable error) {
                        // If either count fails, the badge and the resolve switch are both hidden
                        // rather than left in a stale state.
                        unreadBadge.setVisibility(View.GONE);
                        resolveItem.setVisible(false);
                    }

                    @Override
                    public void onSuccess(CommentCount count) {
                        // The old visibility is captured before it is changed, because the
                        // scale-in decision depends on the state before this update.
                        int oldVisibility = unreadBadge.getVisibility();
                        unreadBadge.setVisibility(count.getScreenUnread() > 0 ? View.VISIBLE : View.GONE);

                        if (oldVisibility != View.VISIBLE) {
                            FabAnimations.scaleIn(unreadBadge, 100L);
                        }
                        // The show-resolved switch only appears when at least one closed comment
                        // exists. For example, getClosed() == 0 hides it.
                        resolveItem.setVisible(count.getClosed() > 0);
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen cancels a pending pin or handles the bottom sheet. hideKeyboard(true)
        // also restores the toolbar, so it is visible when the fragment returns.
        handleBackPress();
        hideKeyboard(true);

        // The undo bar is created outside this class, so it may still be null here.
        if (this.undoBar != null) {
            this.undoBar.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Rebuilds the menu when the fragment comes back, which runs the badge and resolved counts
        // again.
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Empty text does nothing. While the bottom sheet reports collapsed, the text becomes a reply
     * to the sheet's root comment. Otherwise it becomes a new pin comment, but only if the last
     * pin is still pending. When neither case holds, nothing is sent.
     */
    @OnClick(R.id.send_button)
    public void sendComment() {
        String message = this.mCommentEditText.getText().toString();

        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (this.mBottomSheet.isCollapsed()) {
            final Comment parent = this.mBottomSheet.getRootComment();
            if (parent == null) {
                return;
            }

            // Each registered analytics service is told about the reply before the request is
            // built.
            for (ActivityListener listener : AppHelper.getAnalytics(this).services) {
                listener.onReplyPinComment();
            }

            // Hide comment input and keyboard.
            this.mCommentEditText.setText("");
            this.mCommentEditText.setEnabled(false);
            this.mSendButton.setEnabled(false);
            hideKeyboard(false);

            // Comment to be pushed.
            Comment comment = new Comment();
            comment.setProjectId(parent.getProjectId());
            comment.setScreenId(parent.getScreenId());
            comment.setReplyFromId(parent.getId());
            comment.setMessage(message);
            comment.setCreatedAt(new Date());

            CommentRepositoryImpl repository = (CommentRepositoryImpl) this.presenter;
            // The reply is created remotely, then CommentCreator flatMaps the result and
            // CommentReopener runs as a side effect with the parent. The work runs on io and stops
            // at DESTROY_VIEW, so CommentReplyObserver never receives a result after the views are
            // unbound.
            this.commentSubscription = ((app.data.remote.screen.CommentRepository) repository.commentRemote).createComment(comment)
                    .flatMap(new CommentCreator(repository))
                    .doOnNext(new CommentReopener(repository, parent))
                    .subscribeOn(Schedulers.io())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommentReplyObserver(this, message, parent));
        } else if (this.mCommentPinsLayout.isLastPinPending()) {
            // A pending pin with no view returns silently and leaves the input enabled.
            CommentPinView commentPinView = this.mCommentPinsLayout.getLastCommentView();

            if (commentPinView == null) {
                return;
            }

            for (ActivityListener listener : AppHelper.getAnalytics(this).services) {
                listener.onCreatePinComment();
            }

            // Converts the pin's on-screen position into image coordinates on a 320-wide base. See
            // computePinPoint.
            Point imagePoint = computePinPoint(commentPinView);
            String projectId = this.projectId;
            String screenId = this.screenId;

            int styleLeft = imagePoint.x;
            int styleTop = imagePoint.y;

            // Hide comment input.
            this.mCommentEditText.setText("");
            this.mCommentEditText.setEnabled(false);
            this.mSendButton.setEnabled(false);

            // Comment to be pushed.
            Comment comment = new Comment();
            comment.setProjectId(projectId);
            comment.setScreenId(screenId);
            comment.setMessage(message);

            // The position is attached only when both coordinates are positive. A pin whose point
            // truncates to 0 on either axis is sent without styleLeft or styleTop.
            if (styleLeft > 0 && styleTop > 0) {
                comment.setStyleLeft(styleLeft);
                comment.setStyleTop(styleTop);
            }

            // No subscribeOn is applied here, so the thread the work runs on is whatever
            // addComment itself uses. Results are delivered on the main thread until DESTROY_VIEW.
            this.commentSubscription = ((CommentRepositoryImpl) this.presenter).addComment(comment)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AddCommentObserver(this, message, commentPinView));
        }
    }

    /**
     * Registered by setupScreenImage. It runs once the image view has been laid out with its new
     * size, so getWidth and getHeight are real values rather than 0.
     */
    public ViewTreeObserver.OnGlobalLayoutListener screenLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so each registration triggers exactly one
                    // resize and one refresh, even though global layout fires repeatedly.
                    mScreenImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Resize pin layout to size of screen image.
                    mCommentPinsLayout.setLayoutParams(
                            new Size(
                                    mScreenImageView.getWidth(), mScreenImageView.getHeight()));
                    // A fresh PinEventListener is attached on every layout pass, giving the pin
                    // layout access to the fragment's submitting, editing and tutorial state.
                    mCommentPinsLayout.setEventListener(new PinEventListener());

                    // Refresh comments.
                    refreshComments(PinCommentsFragment.this, projectId, screenId);
                }
            };

    /**
     * Returns true when it consumed the back action. A pending pin takes priority: its input is
     * hidden with animation and the pin is removed. Failing that, a collapsed bottom sheet gets
     * collapse(). Only when neither applies is softInputShown reset and false returned, so the
     * caller can proceed.
     */
    public final boolean handleBackPress() {
        if (this.mCommentPinsLayout.isLastPinPending()) {
            hideCommentInput(false, true);
            this.mCommentPinsLayout.removeLastPin();
            return true;
        }

        if (this.mBottomSheet.isCollapsed()) {
            this.mBottomSheet.collapse();
            return true;
        }

        this.softInputShown = false;

        return false;
    }

    public final void hideKeyboard(boolean clearToolbar) {
        // The flag is cleared even when the edit text is gone and the keyboard call is skipped.
        this.softInputShown = false;

        if (this.mCommentEditText != null) {
            this.inputMethodManager
                    .hideSoftInputFromWindow(this.mCommentEditText.getWindowToken(), 0);
        }

        // Callers pass false when they restore the toolbar themselves, as hideCommentInput does.
        if (clearToolbar) {
            animateToolbar(true);
        }
    }

    /**
     * Static, so observers can call it with the fragment. It reads fragment.screen, which must
     * already be set.
     */
    public static void setupScreenImage(PinCommentsFragment fragment, @NonNull Bitmap bitmap) {
        // Resize screen image view to match the screen.
        fragment.mScreenImageView.setLayoutParams(
                fragment.mScreenImageView.computeLayoutParams(fragment.screen));

        // Match both views' width to screen, and center it horizontally.
        RelativeLayout.LayoutParams screenParams =
                (RelativeLayout.LayoutParams) fragment.mScreenImageView.getLayoutParams();
        // The centring rule is added after computeLayoutParams replaces the params, because an
        // earlier rule would be lost with the old params object.
        screenParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        fragment.mScreenImageView.setLayoutParams(screenParams);

        ViewGroup.LayoutParams thumbParams = fragment.mScreenImageThumb.getLayoutParams();
        // The thumbnail's width is copied from the image's computed width, so both views line up
        // horizontally.
        thumbParams.width = screenParams.width;
        fragment.mScreenImageThumb.setLayoutParams(thumbParams);

        // Show the bitmap in the thumbnail view.
        fragment.mScreenImageThumb.setImageBitmap(bitmap);

        // Once layout is ready, size the pin layout and load comments.
        fragment.mScreenImageView.getViewTreeObserver().addOnGlobalLayoutListener(fragment.screenLayoutListener);
    }

    /**
     * Loads the screen and passes it with the bitmap to the screen image observer.
     */
    public static void loadScreenAndPins(PinCommentsFragment fragment, Screen screen, @NonNull Bitmap screenBitmap) {
        // downloadMissingImage runs remotely, ScreenCommitFunc flatMaps the result into the
        // repository, and ScreenImageObserver receives it on the main thread together with the
        // existing bitmap. The chain ends with the fragment lifecycle.
        CommentRepositoryImpl repository = (CommentRepositoryImpl) fragment.presenter;
        ((ScreenRepository) repository.screenRemote).downloadMissingImage(screen)
                .flatMap(new ScreenCommitFunc(repository))
                .subscribeOn(Schedulers.io())
                .compose(fragment.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ScreenImageObserver(fragment, screenBitmap, screen));
    }

    /**
     * The thumbnail is built on the io scheduler from fragment.screen, and the bitmap is delivered
     * to PinCommentsBitmapObserver on the main thread.
     */
    public static void loadScreenThumbnail(PinCommentsFragment fragment) {
        CommentRepositoryImpl repository = (CommentRepositoryImpl) fragment.presenter;
        ScreenRepository screenRepository = (ScreenRepository) repository.screenRemote;
        Observable.fromCallable(new ScreenThumbnailCallable(screenRepository, fragment.screen))
                .subscribeOn(Schedulers.io())
                .compose(fragment.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PinCommentsBitmapObserver(fragment));
    }

    public static void handleCommentAction(PinCommentsFragment fragment, int action, Comment comment) {
        // Action 0 reloads the thread that the given comment roots and maps it through
        // PinCommentsLoadMapper. Every other action value deletes the comment. Neither chain sets
        // a subscribeOn or a lifecycle binding, so threading comes from the repository calls.
        if (action == 0) {
            ((CommentRepositoryImpl) fragment.presenter)
                    .fetchComments(comment.getProjectId(), comment.getScreenId(), comment.getId())
                    .flatMap(new PinCommentsLoadMapper(fragment))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PinCommentsLoadSubscriber(fragment));
        } else {
            ((CommentRepositoryImpl) fragment.presenter).deleteComment(comment)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommentSingleSubscriber(fragment));
        }
    }

    public static void fetchRootComment(
            PinCommentsFragment fragment, CommentPinView commentPinView, Action1 nextAction) {
        // A pin with no root comment is skipped without calling nextAction. Otherwise nextAction
        // is handed on to CommentsLoadSubscriber together with the pin view.
        Comment comment = commentPinView.getRoot();
        if (comment != null) {
            ((CommentRepositoryImpl) fragment.presenter)
                    .fetchComments(comment.getProjectId(), comment.getScreenId(), comment.getId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommentsLoadSubscriber(fragment, commentPinView, nextAction));
        }
    }

    // region Comment Animation

    public int toolbarHeight;

    /**
     * Set true only when showCommentInput succeeds in focusing the edit text. Cleared by
     * hideKeyboard and by handleBackPress when it declines the back action.
     */
    public boolean softInputShown = false;

    /**
     * Kept so animateToolbar can ignore new requests while a toolbar animation is still running.
     * toolbarHeight, the toolbar height saved on first collapse, is the value it animates to and
     * from.
     */
    public ValueAnimator toolbarAnimator;

    public InputMethodManager inputMethodManager;

    /**
     * Created outside this class. It is only dismissed here, in onPause.
     */
    public CommentDeleteUndoBar undoBar;

    /**
     * keepPin decides whether the close button shows. focusComment decides whether the keyboard
     * opens and the toolbar collapses. scrollY goes to ScrollToPinRunnable.
     */
    public static void showCommentInput(
            PinCommentsFragment fragment, final int scrollY, boolean focusComment, boolean keepPin) {
        // Show close button if requested.
        fragment.mCloseButton.setVisibility(keepPin ? View.VISIBLE : View.GONE);

        // Show comment field if it's not visible.
        if (fragment.mCommentEditLayout.getVisibility() != View.VISIBLE) {
            // The animator runs from the layout's current height down to 0 over 200 ms, and
            // CommentLayoutAnimator applies each value. The layout is made visible right after
            // start so its first frame is already visible.
            ValueAnimator commentAnimator = ValueAnimator
                    .ofFloat(fragment.mCommentEditLayout.getHeight(), 0);
            commentAnimator.setDuration(200);
            commentAnimator.addUpdateListener(new CommentLayoutAnimator(fragment));
            commentAnimator.start();
            fragment.mCommentEditLayout.setVisibility(View.VISIBLE);
        }

        // Hide play button.
        fragment.mPlayFloatingActionButton.setVisibility(View.INVISIBLE);

        // The keyboard opens and the toolbar collapses only when focus is actually granted. If
        // requestFocus fails, softInputShown stays false.
        if (focusComment && fragment.mCommentEditText != null) {
            if (fragment.mCommentEditText.requestFocus()) {
                fragment.inputMethodManager.showSoftInput(fragment.mCommentEditText, InputMethodManager.SHOW_FORCED);
                fragment.softInputShown = true;
                fragment.animateToolbar(false);
            }
        }

        // new Handler() binds to the calling thread's Looper, so this method must run on the main
        // thread. The 300 ms delay lets the 200 ms input animation and the layout settle before
        // scrolling to the pin.
        Handler handler = new Handler();
        handler.postDelayed(new ScrollToPinRunnable(fragment, scrollY), 300);
    }

    public final void hideCommentInput(boolean clearFocus, boolean animate) {
        if (clearFocus) {
            hideKeyboard(false);
        }

        // The toolbar is always restored, even if the input was already hidden.
        animateToolbar(true);

        // INVISIBLE, unlike GONE, keeps the layout's space, so its height stays measurable for the
        // next slide-in in showCommentInput.
        if (this.mCommentEditLayout.getVisibility() == View.VISIBLE) {
            // Reverse animation.
            if (animate) {
                // Slides the layout down by its own height over 200 ms. Translation is reset at
                // the end so the next show starts from a clean offset.
                ValueAnimator animator = ValueAnimator.ofFloat(0, this.mCommentEditLayout.getHeight());
                animator.setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        mCommentEditLayout.setTranslationY(value);
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mCommentEditLayout.setTranslationY(0);
                        mCommentEditLayout.setVisibility(View.INVISIBLE);
                    }
                });

                animator.start();
            } else {
                this.mCommentEditLayout.setTranslationY(0);
                this.mCommentEditLayout.setVisibility(View.INVISIBLE);
            }
        }

        // The 200 ms delay matches the hide animation. The null check covers the button being
        // unbound if the view is destroyed before the delay expires.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPlayFloatingActionButton != null) {
                    if (mPlayFloatingActionButton.getVisibility() != View.VISIBLE) {
                        FabAnimations.show(mPlayFloatingActionButton);
                    }
                }
            }
        }, 200);
    }

    /**
     * The call is dropped if there is no action bar or toolbar params, if an animation is already
     * running, or if the bar is already in the requested state. Example: with a 56 px toolbar,
     * collapsing saves 56, animates the height 56→0 and then hides the bar. Showing calls show()
     * first and animates 0→56.
     */
    public final void animateToolbar(final boolean show) {
        // Collapse toolbar if commenting, or expand it if clearing.
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar == null || this.mToolbar == null || this.mToolbar.getLayoutParams() == null) {
            return;
        }

        // While an animation is running, new requests are dropped rather than queued. A show
        // requested mid-collapse is therefore lost until the next call.
        if (this.toolbarAnimator != null && this.toolbarAnimator.isRunning()) {
            return;
        }

        if (actionBar.isShowing() == show) {
            return;
        }

        if (show) {
            // Showing needs a saved height. If the toolbar was never collapsed, toolbarHeight is
            // still 0 and there is nothing to animate back to.
            if (this.toolbarHeight == 0) {
                return;
            }

            // No duration is set, so ValueAnimator's default of 300 ms applies.
            this.toolbarAnimator = ValueAnimator.ofInt(0, this.toolbarHeight);

            this.toolbarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The toolbar may be unbound mid-animation after onDestroyView, so each frame
                    // checks for null before touching it.
                    if (mToolbar == null) {
                        return;
                    }

                    int value = (Integer) valueAnimator.getAnimatedValue();
                    mToolbar.getLayoutParams().height = value;
                    mToolbar.requestLayout();
                }
            });
            this.toolbarAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The action bar is shown as the animation starts, so the toolbar grows
                    // visibly rather than appearing only at full height.
                    actionBar.show();
                }
            });
            this.toolbarAnimator.start();
        } else {

            // Save current toolbar height if it hasn't been saved yet.
            if (this.toolbarHeight == 0) {
                // The height is captured only once, from the fully laid-out toolbar. Later
                // collapses reuse it, because a partly animated toolbar would report a smaller
                // height.
                this.toolbarHeight = this.mToolbar.getHeight();
            }

            this.toolbarAnimator = ValueAnimator.ofInt(this.toolbarHeight, 0);

            this.toolbarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (mToolbar == null) {
                        return;
                    }

                    int value = (Integer) valueAnimator.getAnimatedValue();
                    mToolbar.getLayoutParams().height = value;
                    mToolbar.requestLayout();
                }
            });
            this.toolbarAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The action bar is hidden only after the height reaches 0, so the toolbar can
                    // be seen shrinking.
                    actionBar.hide();
                }
            });
            this.toolbarAnimator.start();
        }
    }

    public static void updateTutorialVisibility(PinCommentsFragment fragment) {
        // The preference defaults to true, so the double-tap hint shows until
        // PinEventListener.hideTutorial stores false.
        fragment.mDoubleTapImageView.setVisibility(PreferenceManager.getDefaultSharedPreferences(fragment.context)
                .getBoolean("PROTT_PIN_COMMENT_TUTORIAL", true) ? View.VISIBLE : View.GONE);
    }

    public static void refreshComments(
            final PinCommentsFragment fragment, @NonNull final String projectId, @NonNull final String screenId) {

        // Reads only the local comment store, not the remote one. StyleLookupCallable runs the
        // query, CommentListFlattenFunc splits the result into single items, CommentMapper maps
        // each, and toList collects them. CommentPinsObserver gets one list on the main thread.
        // This chain has no lifecycle binding.
        CommentRepositoryImpl repository = (CommentRepositoryImpl) fragment.presenter;
        app.data.repository2.CommentRepository commentStore = (app.data.repository2.CommentRepository) repository.commentDb;
        Observable.fromCallable(new StyleLookupCallable(commentStore, projectId, screenId))
                .flatMap(new CommentListFlattenFunc(repository))
                .flatMap(new CommentMapper(repository))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommentPinsObserver(fragment));
    }

    /**
     * The result is a point in a 320-wide coordinate space. Example: image width 640 gives a ratio
     * of 2.0, and a 48 px pin gives a radius of 24. With a pin view at x=100 and a layout margin
     * of 10, pinX = 100 - 10 + 24 = 114 and x = (int)(114 / 2.0) = 57. The same ratio is used for
     * y, and the casts truncate toward zero.
     */
    public final Point computePinPoint(CommentPinView commentPinView) {
        // Ratio of the image width to a base width of 320.
        float widthRatio = this.mScreenImageView.getWidth() / 320f;

        float pinRadius = this.mPinBitmapSize / 2f;
        // The pin view's position is its top-left corner inside the margined pin layout.
        // Subtracting the margin and adding the radius gives the pin's centre relative to the
        // image.
        float pinX = commentPinView.getX() - this.mCommentPinsLayout.margin + pinRadius;
        float pinY = commentPinView.getY() - this.mCommentPinsLayout.margin + pinRadius;

        return new Point((int) (pinX / widthRatio), (int) (pinY / widthRatio));
    }

    /**
     * CommentPinsLayout queries this listener for state it cannot see itself: the tutorial
     * overlay, an in-flight send and edit mode.
     */
    public class PinEventListener implements CommentPinsLayout.PinEventListener {
        public final PinCommentsFragment fragment = PinCommentsFragment.this;

        @Override
        public boolean hideTutorial() {
            // Returns true only on the call that actually hides the hint, which also stores false
            // so it stays hidden on later visits. Every later call returns false.
            if (PinCommentsFragment.this.mDoubleTapImageView.getVisibility() == View.VISIBLE) {
                PinCommentsFragment.this.mDoubleTapImageView.setVisibility(View.GONE);
                AppHelper.putBoolean("PROTT_PIN_COMMENT_TUTORIAL", false, PinCommentsFragment.this.context);
                return true;
            }

            return false;
        }

        @Override
        public boolean isSubmitting() {
            // False before the first send, when the field is null, and after the send subscription
            // finishes or is unsubscribed.
            return commentSubscription != null && !commentSubscription.isUnsubscribed();
        }

        public boolean isEditing() {
            return commentEditing;
        }

    }

    /**
     * Handles taps on the screen area. Its onDown returns true so the GestureDetector keeps
     * tracking the gesture and can confirm single taps.
     */
    public final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Consume the down event so that further gestures are delivered.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Comparing the tap with the image view's hit rectangle, which is in its parent's
            // coordinates, separates taps on the image from taps beside it. With no bound image
            // view the rectangle is empty, so every tap counts as outside.
            Rect viewRect;

            if (PinCommentsFragment.this.mScreenImageView == null) {
                viewRect = new Rect();
            } else {
                viewRect = new Rect();
                PinCommentsFragment.this.mScreenImageView.getHitRect(viewRect);
            }

            if (!viewRect.contains(
                    (int) e.getX(), (int) e.getY())) {
                // An outside tap acts like back: it cancels a pending pin or handles the bottom
                // sheet. Only when that consumed the tap are the keyboard and toolbar reset and
                // the event marked handled.
                if (handleBackPress()) {
                    hideKeyboard(true);
                    return true;
                }
            }

            return false;
        }
    };

    // endregion Comment Animation

    // region Interfaces

    public interface CommentsHost {
    }

    /**
     * The host implements this so onAttach can fetch the navigator that the screen-comments menu
     * action needs.
     */
    public interface NavigatorProvider {

        CommentsHost getNavigator();
    }

    // endregion Interfaces
}
