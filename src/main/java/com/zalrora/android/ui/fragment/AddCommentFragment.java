/*
 * Shows one screen image with its stored comment points laid over it, and lets the user tap the
 * image to place a new point, type a message and post it as a Comment. onCreateView reads the
 * project and screen IDs from the arguments, loads the stored comments and the Screen, then shows
 * the image straight from a page source or, failing that, starts ScreenLoadTask, which loads a
 * bitmap, shows it and then starts ScreenImageTask to build a page source. Each time an image is
 * shown, layoutListener sizes the point layout to the image, installs the tap handler and, once
 * per view, places the stored points. The focus handler, the tap handler and the post callbacks
 * share commentMode, commentPointView and commentViews. The host activity must be a
 * CommentsActivity, because several helpers cast getActivity() to it.
 */
package com.zalrora.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.Unbinder;

import com.crashlytics.android.Crashlytics;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.zalrora.android.ProttException;
import com.zalrora.android.R;
import com.zalrora.android.util.AppConfig;
import com.zalrora.android.util.BitmapLoader;
import com.zalrora.android.util.FabAnimator;
import com.zalrora.android.util.PageBitmapSource;
import com.zalrora.android.manager.CommentManager;
import com.zalrora.android.manager.ScreenManager;
import com.zalrora.android.model.ormlite.Comment;
import com.zalrora.android.model.ormlite.Screen;
import com.zalrora.android.ui.CommentActivity;
import com.zalrora.android.ui.CommentsActivity;
import com.zalrora.android.ui.PreviewActivity;
import com.zalrora.android.ui.widget.CommentEditText;
import com.zalrora.android.ui.widget.CommentPointLayout;
import com.zalrora.android.ui.widget.ScreenImageView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import rx.Observer;

public class AddCommentFragment extends Fragment {
    private static final String TAG = AddCommentFragment.class.getName();

    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    private static final String BUNDLE_KEY_PROJECT_ID = "BUNDLE_KEY_PROJECT_ID";
    private static final String BUNDLE_KEY_SCREEN_ID = "BUNDLE_KEY_SCREEN_ID";

    /**
     * Loaded once per view in onCreateView and walked only on the first layoutListener run that
     * places points.
     */
    private List<Comment> comments;
    private Context context;

    /**
     * Comment point image
     */
    private Bitmap commentPointBitmap;
    /**
     * Project ID of the parent Project of the Screen for which Comments are to be loaded in this Comment page
     */
    private String projectId;
    /**
     * Screen ID of the Screen for which Comments are to be loaded in this Comment page
     */
    private String screenId;
    private InputMethodManager inputMethodManager;
    private Screen screen;

    /**
     * Maps each point view to its Comment: stored points are added at placement, and a new point
     * only after its post succeeds. The click listener looks a point up here, so a pending point
     * or a failed one opens nothing.
     */
    Map<View, Comment> commentViews;

    /**
     * Started by ScreenLoadTask.onPostExecute; like screenLoadTask, it is cancelled and cleared in
     * onDestroyView.
     */
    private ScreenImageTask screenImageTask;

    private ScreenLoadTask screenLoadTask;

    @BindView(R.id.screen_image_scroll) ScrollView mScreenScrollView;
    @BindView(R.id.screen_image_view) ScreenImageView mScreenImageView;
    @BindView(R.id.comment_point_layout) CommentPointLayout mCommentPointLayout;
    @BindView(R.id.comment_edit_layout) LinearLayout mCommentEditLayout;
    @BindView(R.id.comment_edit_text) CommentEditText mCommentEditText;
    @BindView(R.id.send_button) ImageButton mSendButton;
    @BindView(R.id.tap_to_comment_image_view) ImageView mDoubleTapImageView;
    @BindView(R.id.progress_spin) CircularProgressBar mCircularProgressBar;
    @BindView(R.id.play_fab) FloatingActionButton mPlayFloatingActionButton;

    private Unbinder unbinder;

    /**
     * Whether the next focus gain of the comment input is the initial one
     */
    public boolean firstFocus = true;

    /**
     * TextUtils.isEmpty is true for both null and "", so either one for either ID throws
     * IllegalArgumentException.
     */
    public static AddCommentFragment newInstance(String projectId, String screenId) {
        if (TextUtils.isEmpty(projectId)) {
            throw new IllegalArgumentException("Project ID is required.");
        }
        if (TextUtils.isEmpty(screenId)) {
            throw new IllegalArgumentException("Screen ID is required.");
        }
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_PROJECT_ID, projectId);
        bundle.putString(BUNDLE_KEY_SCREEN_ID, screenId);
        AddCommentFragment acf = new AddCommentFragment();
        acf.setArguments(bundle);
        return acf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application context outlives the activity; the managers and both background tasks
        // use it.
        context = getActivity().getApplicationContext();
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        commentViews = new HashMap<>();
        // The fragment instance can outlive its view, so the flag is reset here; otherwise a
        // recreated view would never get its stored points.
        commentPointsPlaced = false;
        View rootView = inflater.inflate(R.layout.fragment_add_comment, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        Bundle bundle = getArguments();
        projectId = bundle.getString(BUNDLE_KEY_PROJECT_ID);
        screenId = bundle.getString(BUNDLE_KEY_SCREEN_ID);

        // Only the width and height of this bitmap are used, to centre a point on a tap and to
        // convert between point positions and style coordinates.
        commentPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.comment_point);

        // load existing Comment Points
        comments = CommentManager.loadStyledComments(projectId, screenId, context);

        screen = ScreenManager.loadScreen(projectId, screenId, getActivity());

        // set double tap image
        mDoubleTapImageView.setImageResource(AppConfig.isJapanese() ?
                R.drawable.comment_tap_jp : R.drawable.comment_tap_en);

        // The back key while typing removes the pending point and resets the input, the same as
        // the keyboard button.
        mCommentEditText.setOnBackKeyPressedListener(new CommentEditText.OnBackKeyPressedListener() {
            @Override
            public void onBackKeyPressed(View v) {
                cancelComment(v);
            }
        });

        // try to get preloaded image bitmap
        PageBitmapSource source = BitmapLoader.loadPageSource(screen, context);
        // if it's not null, use as visual source
        if (source != null) {
            // Whether showScreenImage throws or the source is null, the image ends up being loaded
            // by ScreenLoadTask.
            try {
                // try to show image
                showScreenImage(source);

                // The tap hint is shown only once an image is set.
                mDoubleTapImageView.setVisibility(View.VISIBLE);
            } catch (ProttException e) {
                Crashlytics.logException(e);

                // start to load bitmap
                screenLoadTask = new ScreenLoadTask();
                screenLoadTask.execute((Void) null);
            }
        } else {
            // start to load bitmap
            screenLoadTask = new ScreenLoadTask();
            screenLoadTask.execute((Void) null);
        }

        // prepare input, disable keyboard
        prepareCommentInput();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (unbinder != null) {
            unbinder.unbind();
        }

        // cancel(true) keeps onPostExecute from running, so neither task touches the view fields
        // that unbind has just nulled.
        if (this.screenLoadTask != null) {
            this.screenLoadTask.cancel(true);
            this.screenLoadTask = null;
        }

        if (this.screenImageTask != null) {
            this.screenImageTask.cancel(true);
            this.screenImageTask = null;
        }
    }

    /**
     * Throws ProttException when the image view rejects the source; every caller catches it. Each
     * call registers layoutListener once, and the listener removes itself on its first run, so one
     * layout pass follows each image.
     */
    private void showScreenImage(PageBitmapSource source) throws ProttException {
        mScreenImageView.setScreen(screen, source);
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mScreenImageView.getLayoutParams();
        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mScreenImageView.setLayoutParams(imageParams);

        mScreenImageView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * The first focus gain comes from prepareCommentInput; it only clears firstFocus and enables
     * paging. A later gain enters comment mode: it hides the action bar, forces the keyboard,
     * enables input and the send button, blocks paging and hides the tabs. A later loss disables
     * input and leaves comment mode; the action bar and tabs come back in resetCommentInput.
     */
    @SuppressWarnings("ConstantConditions")
    @OnFocusChange(R.id.comment_edit_text)
    public void onCommentEditTextFocusChange(View v, boolean hasFocus) {
        // Focus can change while the fragment is not added, and then the helpers that cast
        // getActivity() could not run.
        if (!isAdded() || isDetached()) return;

        if (hasFocus) {
            if (firstFocus) {
                // this is the focus gained when initially opening the fragment
                firstFocus = false;
                commentMode = false;
                setPagingEnabled(true);
            } else {
                setActionBarVisible(false);
                // show keyboard
                inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                mCommentEditText.setEnabled(true);
                mSendButton.setEnabled(true);

                // enter comment mode
                commentMode = true;

                setPagingEnabled(false);
                setTabLayoutVisibility(View.GONE);
            }
        } else {
            // The field is null after unbind, so a focus loss during teardown is skipped.
            if (!firstFocus && mCommentEditText != null) {
                // disable input
                mCommentEditText.setEnabled(false);
                mSendButton.setEnabled(false);

                // enter view mode
                commentMode = false;

                setPagingEnabled(true);
            }
        }
    }

    @OnClick(R.id.keyboard_image_view)
    public void clickKeyboardButton(View view) {
        cancelComment(view);
    }

    /**
     * With empty text this acts like cancel. Otherwise it converts the pending point to 320-wide
     * style coordinates, posts the Comment and at once resets the input, without waiting for the
     * result.
     */
    @OnClick(R.id.send_button)
    public void sendComment(View view) {
        // only send comment when there is some text to send
        // cancel comment in the other case

        // get input from input field
        String commentText = mCommentEditText.getText().toString();

        if (TextUtils.isEmpty(commentText)) {
            // cancel comment
            cancelComment(view);
        } else {

            // calculate screen scale and comment point position
            float scale = mScreenImageView.getWidth() / 320.f;

            // Adds half the bitmap back to the point's top-left corner to get its centre, which
            // undoes the offset applied in the tap handler.
            float commentX = commentPointView.getX() + commentPointBitmap.getWidth() / 2.f;
            float commentY = commentPointView.getY() + commentPointBitmap.getHeight() / 2.f;

            // turn into Style coordinates (scaled down again by the same value)
            int commentStyleX = (int) (commentX / scale);
            // Example: a 640-wide image gives scale 2; a point at x 100 with a 40-wide bitmap has
            // centre 120, and 120 / 2 gives style x 60. The cast truncates toward zero.
            int commentStyleY = (int) (commentY / scale);

            // create Comment
            String projectId = this.projectId;
            final String screenId = AddCommentFragment.this.screenId;

            if (isAdded() && !isDetached()) {
                Comment comment = new Comment();
                comment.setProjectId(projectId);
                comment.setScreenId(screenId);
                comment.setMessage(commentText);

                // A point whose centre maps to zero or below on either axis leaves both style
                // fields unset on the Comment.
                if (commentStyleX > 0 && commentStyleY > 0) {
                    comment.setStyleLeft(commentStyleX);
                    comment.setStyleTop(commentStyleY);
                }

                // The point being sent, kept apart from any later pending point
                final View sentPointView = commentPointView;

                // finally post Comment to manager
                CommentManager.postComment(comment, new Observer<Comment>() {
                    @Override
                    public void onCompleted() {
                        // Under the Rx contract a success brings onNext and then onCompleted, and
                        // a failure brings only onError. Every callback captures sentPointView, so
                        // a newer tap that replaces commentPointView does not change which view is
                        // updated or removed.
                        if (!isAdded() || isDetached()) return;

                        // This repeats part of what resetCommentInput already did when the post
                        // was sent.
                        setPagingEnabled(true);
                        mCommentEditLayout.setVisibility(View.GONE);
                        if (mPlayFloatingActionButton
                                .getVisibility() != View.VISIBLE) {
                            FabAnimator
                                    .show(mPlayFloatingActionButton);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isAdded() || isDetached()) return;

                        // make sure the sent comment point view gets removed
                        mCommentPointLayout.removeView(sentPointView);
                        // The field is cleared only if it still holds the sent view, so a newer
                        // pending point keeps its reference.
                        if (commentPointView == sentPointView) {
                            commentPointView = null;
                        }

                        Toast.makeText(getActivity(),
                                R.string.error_failed_to_add_new_comment,
                                Toast.LENGTH_SHORT).show();

                        setPagingEnabled(true);
                        mCommentEditLayout.setVisibility(View.GONE);
                        if (mPlayFloatingActionButton.getVisibility() != View.VISIBLE) {
                            FabAnimator.show(mPlayFloatingActionButton);
                        }
                    }

                    @Override
                    public void onNext(Comment response) {
                        if (!isAdded() || isDetached()) return;

                        // force comment point image
                        ImageView imageView = (ImageView) sentPointView.findViewById(R.id.comment_point_image_view);
                        // Swaps the pending-point drawable for the standard one used by stored
                        // points.
                        imageView.setImageResource(R.drawable.comment_point);

                        // cache new comment
                        commentViews.put(sentPointView, response);
                    }
                }, context);
            }
            // Runs right after the post is issued, so the UI returns to view mode while the
            // request is still pending.
            resetCommentInput(view);
        }
    }

    /**
     * requestFocus must come first: that focus gain takes the firstFocus branch. Disabling
     * afterwards blocks typing until a later focus gain enables the field again.
     */
    public final void prepareCommentInput() {
        mCommentEditText.requestFocus();
        // block keyboard input
        mCommentEditText.setEnabled(false);
    }

    /**
     * Passes the same project and screen IDs this fragment was created with.
     */
    @OnClick(R.id.play_fab)
    public void startPreviewActivity() {
        Intent intent = new Intent(getActivity(), PreviewActivity.class);
        intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
        intent.putExtra("INTENT_KEY_SCREEN_ID", screenId);
        startActivity(intent);
    }

    /**
     * Throws ClassCastException if the host is not a CommentsActivity, like the two helpers below.
     */
    private void setPagingEnabled(boolean enabled) {
        ((CommentsActivity) getActivity()).setSwipeEnabled(enabled);
    }

    /**
     * If the activity has no support action bar, the call does nothing.
     */
    private void setActionBarVisible(boolean visible) {
        ActionBar supportActionBar = ((CommentsActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            if (visible) {
                supportActionBar.show();
            } else {
                supportActionBar.hide();
            }
        }
    }

    /**
     * Reaches directly into the host's public tab layout field.
     */
    private void setTabLayoutVisibility(int visibility) {
        ((CommentsActivity) getActivity()).mSlidingTabLayout
                .setVisibility(visibility);
    }

    /**
     * Reset pre-comment input values, hide keyboard
     * and return to previous state
     */
    private void resetCommentInput(View v) {
        // clear input
        mCommentEditText.setText("");
        // block keyboard input
        mCommentEditText.setEnabled(false);
        // disable comment send button
        mSendButton.setEnabled(false);

        // leave comment mode
        commentMode = false;

        // hide keyboard
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

        // show ActionBar
        setActionBarVisible(true);

        // Paging is restored before the edit layout hides and the FAB shows.
        setPagingEnabled(true);

        mCommentEditLayout.setVisibility(View.GONE);

        // show "play" FloatingActionButton
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms later, so the view may already be unbound; the null check covers
                // that.
                if (mPlayFloatingActionButton != null && mPlayFloatingActionButton
                        .getVisibility() != View.VISIBLE) {
                    FabAnimator
                            .show(mPlayFloatingActionButton);
                }
            }
        }, 200);

        // Tabs are restored last, matching the hide done on entering comment mode.
        setTabLayoutVisibility(View.VISIBLE);
    }

    /**
     * Remove comment point if its during comment input
     * and reset input to standard values
     */
    private void cancelComment(View v) {
        // Null when no point is pending; then only the input is reset.
        if (commentPointView != null) {
            mCommentPointLayout.removeView(commentPointView);
            commentPointView = null;
        }

        resetCommentInput(v);
    }

    /**
     * @return new comment point view with attached OnClickListener, already added to the comment point layout
     */
    private View createCommentPoint(float x, float y, int commentImage) {
        // The view is inflated without a parent, so addView supplies its layout params. x and y
        // are its top-left corner within the point layout.
        final View commentPoint =
                LayoutInflater.from(getActivity()).inflate(R.layout.comment_point, null);
        commentPoint.setX(x);
        commentPoint.setY(y);
        commentPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is read at click time, so a point added to commentViews later by onNext
                // becomes clickable without a new listener.
                Comment comment = commentViews.get(commentPoint);
                if (comment != null) {
                    Intent intent = new Intent(getActivity(), CommentActivity.class);
                    intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
                    intent.putExtra("INTENT_KEY_SCREEN_ID", screenId);
                    intent.putExtra("INTENT_KEY_COMMENT_ID", comment.getId());
                    startActivity(intent);
                }
            }
        });

        ImageView imageView = (ImageView) commentPoint.findViewById(R.id.comment_point_image_view);
        imageView.setImageResource(commentImage);

        mCommentPointLayout.addView(commentPoint);

        return commentPoint;
    }

    /**
     * True while a comment is being typed; it makes the tap handler ignore taps.
     */
    private boolean commentMode = false;

    /**
     * Whether the stored comment points have already been added to the point layout
     */
    private boolean commentPointsPlaced = false;

    /**
     * Sizes the comment point layout to the laid out screen image, handles taps
     * that add a new comment point and places the existing comment points
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        // The tap listener is installed again on every run, but stored points are placed only on
        // the first run for this view.
        @Override
        public void onGlobalLayout() {
            // Removed first so one layout pass runs it. Stored points are placed only on the
            // first run, so a later run does not add them again.
            mScreenImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // Sizing and centring the point layout like the image makes tap coordinates and point
            // positions relative to the image.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mScreenImageView.getWidth(), mScreenImageView.getHeight());
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mCommentPointLayout.setLayoutParams(params);
            mCommentPointLayout.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Returning false here means a tap during comment mode places no point.
                    if (commentMode) {
                        // do not allow to place a new comment point if
                        // another comment is opened
                        return false;
                    }

                    // hide the tap to comment hint
                    if (mDoubleTapImageView.getVisibility() == View.VISIBLE) {
                        mDoubleTapImageView.setVisibility(View.GONE);
                    }

                    // displays mCommentEditText
                    mCommentEditLayout.setVisibility(View.VISIBLE);

                    // hide play FAB
                    mPlayFloatingActionButton.setVisibility(View.INVISIBLE);

                    // calculate comment point position
                    final int x = (int) e.getX() - commentPointBitmap.getWidth() / 2;
                    // Example: a tap at (200, 300) with a 40×40 bitmap puts the point's corner at
                    // (180, 280), so its centre is on the tap.
                    final int y = (int) e.getY() - commentPointBitmap.getHeight() / 2;

                    // save view for possible removal
                    commentPointView = createCommentPoint(x, y, R.drawable.comment_point_current);

                    // Clearing focus runs the loss branch of the focus handler, which disables
                    // input and leaves comment mode, so the next focus gain takes the comment-mode
                    // branch.
                    mCommentEditText.clearFocus();

                    // scroll to the new comment point after a short delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Scrolls so that the point's top sits 200 px below the top of the
                            // scroll view.
                            mScreenScrollView.smoothScrollTo(0, y - 200);
                        }
                    }, 200);

                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Double taps are not consumed; only a confirmed single tap places a point.
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });

            // Guards the case where a later image, from ScreenImageTask, re-registers this
            // listener.
            if (commentPointsPlaced) {
                return;
            }
            commentPointsPlaced = true;

            // scale from the 320 wide style coordinates to the displayed image width
            final float scale = mScreenImageView.getWidth() / 320.f;

            for (final Comment comment : comments) {
                // Example: style left 100 on a 480-wide image gives scale 1.5, so 150 minus half
                // of a 40-wide bitmap is 130.
                final float x = ((float) comment.getStyleLeft() * scale) - commentPointBitmap.getWidth() / 2.f;
                final float y = ((float) comment.getStyleTop() * scale) - commentPointBitmap.getHeight() / 2.f;

                // The cast truncates fractional positions toward zero.
                View view = createCommentPoint((int) x, (int) y, R.drawable.comment_point);
                commentViews.put(view, comment);
            }
        }
    };

    /**
     * View which shows up on tap to mark a comment point
     */
    View commentPointView;

    /**
     * Gets the bitmap that ScreenLoadTask loaded. In the background it preloads the screen and
     * builds a page source; on success that source replaces the shown image. If the view rejects
     * it, the screen is cached and the bitmap is shown again.
     */
    private final class ScreenImageTask extends AsyncTask<Bitmap, Void, Boolean> {
        private Bitmap screenBitmap;
        private PageBitmapSource preparedScreen;

        @Override
        protected Boolean doInBackground(Bitmap... params) {
            // Cancellation is checked only here, before the load starts.
            if (!isAdded() || isDetached() || isCancelled()) {
                return false;
            }
            screenBitmap = params[0];

            Boolean success;

            try {
                // load the screen image and prepare it as page source
                ScreenManager.preloadScreen(screen, context);
                preparedScreen = BitmapLoader.loadPageSource(screen, context);
                // Reports success only when a page source was produced; each caught exception also
                // reports false.
                success = preparedScreen != null;
            } catch (ExecutionException e) {
                success = false;
            } catch (InterruptedException e) {
                success = false;
            } catch (IOException e) {
                success = false;
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // On failure the image from ScreenLoadTask stays in place.
            if (!isAdded() || isDetached() || isCancelled() || !success) {
                return;
            }

            // clear the previously shown image
            mScreenImageView.clearImages();
            try {
                mScreenImageView.setImageBitmap(preparedScreen);
                // Re-registers the listener: the point layout is resized to the new image, but
                // stored points are skipped because they are already placed.
                mScreenImageView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            } catch (ProttException e) {
                Crashlytics.logException(e);
                BitmapLoader.cacheScreen(screen, getContext());
                try {
                    if (screenBitmap != null) {
                        // screenBitmap is null when ScreenLoadTask failed to load it, and then no
                        // image is shown.
                        showScreenImage(PageBitmapSource.of(getContext(), 1).withBitmap(screenBitmap));
                    }
                } catch (ProttException e2) {
                    // ignored
                }
            }
        }
    }

    /**
     * Load screen image bitmap
     */
    private final class ScreenLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null when loadBitmap throws.
         */
        private Bitmap commentBitmap;

        /**
         * Runs on the main thread before the load, so the spinner appears at once.
         */
        @Override
        protected void onPreExecute() {
            // show progress spin here
            mCircularProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (!isAdded() || isDetached() || isCancelled()) {
                return null;
            }

            try {
                // Any of the three exceptions is swallowed, and onPostExecute still runs with a
                // null bitmap.
                commentBitmap = BitmapLoader.loadBitmap(screen, context);
            } catch (ExecutionException | InterruptedException | IOException e) {
                // leave the bitmap unset
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            if (!isAdded() || isDetached() || isCancelled()) {
                return;
            }

            try {
                // The spinner is hidden whether or not the image is accepted, but the tap hint
                // shows only on success.
                showScreenImage(PageBitmapSource.of(getContext(), 1).withBitmap(commentBitmap));
                mCircularProgressBar.setVisibility(View.GONE);
                mDoubleTapImageView.setVisibility(View.VISIBLE);
            } catch (ProttException e) {
                Crashlytics.logException(e);
                mCircularProgressBar.setVisibility(View.GONE);
            }

            // ScreenImageTask starts even when showing failed, and gets the same possibly-null
            // bitmap.
            screenImageTask = new ScreenImageTask();
            screenImageTask.execute(commentBitmap);
        }
    }
}
