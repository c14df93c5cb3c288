/*
 * Shows the comments for one project screen and lets the user post new ones. onCreateView reads
 * the two ids from the arguments bundle that newInstance sets, loads stored comments through
 * CommentManager.loadComments and draws them with updateCommentList. Swipe refresh and the reload
 * button both call loadComments, which runs LoadCommentsTask to sync comments off the main thread
 * into the shared comments field and redraw on success. sendComment posts a new Comment and puts
 * it at the top of the list when the observer's onNext fires. keyboardShown is shared by the edit
 * text, the keyboard button and hideKeyboard to track the soft keyboard.
 */
package com.zalrora.android.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalrora.android.R;
import com.zalrora.android.manager.CommentManager;
import com.zalrora.android.model.ormlite.Comment;
import com.zalrora.android.ui.CommentsActivity;
import com.zalrora.android.ui.widget.CommentEditText;
import com.zalrora.android.ui.widget.CommentListAdapter;

import java.sql.SQLException;
import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;

public class CommentsFragment extends Fragment {

    private static final String TAG = CommentsFragment.class.getName();

    @BindView(R.id.comment_edit_text)
    CommentEditText mCommentEditText;
    @BindView(R.id.progress_spin)
    ProgressBar mProgressSpin;
    @BindView(R.id.no_comments)
    View mNoCommentsView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.comment_list)
    ListView mCommentListView;
    @BindView(R.id.keyboard_image_view)
    ImageView mKeyboardImageView;

    /**
     * Both ids are checked before anything is built; TextUtils.isEmpty treats null as empty, so a
     * null or "" id throws IllegalArgumentException.
     */
    public static CommentsFragment newInstance(String projectId, String screenId) {
        if (TextUtils.isEmpty(projectId)) {
            throw new IllegalArgumentException("Project ID is required.");
        } else if (TextUtils.isEmpty(screenId)) {
            throw new IllegalArgumentException("Screen ID is required.");
        }

        // These keys must match the ones read back in onCreateView.
        Bundle args = new Bundle();
        args.putString("BUNDLE_KEY_PROJECT_ID", projectId);
        args.putString("BUNDLE_KEY_SCREEN_ID", screenId);
        CommentsFragment commentsFragment = new CommentsFragment();
        commentsFragment.setArguments(args);
        return commentsFragment;
    }

    /**
     * Application context captured in onCreateView; passed to every CommentManager call, including
     * the one on the background thread.
     */
    private Context appContext;

    /**
     * Created on the first updateCommentList call and then reused across refreshes; sendComment
     * also inserts into it directly.
     */
    CommentListAdapter adapter;

    /**
     * Last loaded list: set from local storage in onCreateView and overwritten by
     * LoadCommentsTask.doInBackground on a worker thread, then read by updateCommentList on the
     * main thread.
     */
    private List<Comment> comments;

    private InputMethodManager inputMethodManager;

    private String projectId;
    private String screenId;

    /**
     * Set by clickCommentEditText and onClickKeyboardButton and cleared by hideKeyboard; it
     * decides which branch the keyboard button takes.
     */
    private boolean keyboardShown = false;

    /**
     * Unbinding nulls every bound view field, so code running after onDestroyView must check for
     * null views.
     */
    private Unbinder unbinder;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        appContext = getActivity().getApplicationContext();
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        View rootView = inflater.inflate(R.layout.fragment_comments, container, false /* attachToRoot */);
        unbinder = ButterKnife.bind(this, rootView);

        Bundle args = getArguments();
        projectId = args.getString("BUNDLE_KEY_PROJECT_ID");
        screenId = args.getString("BUNDLE_KEY_SCREEN_ID");

        // The first list comes from local storage only; the network sync happens on refresh or
        // reload.
        comments = CommentManager.loadComments(projectId, screenId, appContext);

        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.fallback_accent));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments();
            }
        });

        // The empty view starts hidden; updateCommentList then decides whether it or the list is
        // shown.
        mNoCommentsView.setVisibility(View.GONE);
        updateCommentList();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Rebuilds the adapter from the comments field. With a null or empty list the list view is
     * hidden and the empty view is shown; with, say, 3 comments all 3 are added and the list is
     * shown. The spinner is hidden in both cases.
     */
    private void updateCommentList() {
        if (adapter == null) {
            adapter = new CommentListAdapter(getActivity());
            mCommentListView.setAdapter(adapter);
        } else {
            adapter.clear();
            // Reattaches only when the list view holds another adapter, such as a newly inflated
            // list view after the view was recreated while this fragment kept its adapter.
            if (mCommentListView.getAdapter() != adapter) {
                mCommentListView.setAdapter(adapter);
            }
        }

        if (comments != null && comments.size() > 0) {
            adapter.addAll(comments);
            mCommentListView.setVisibility(View.VISIBLE);
            mNoCommentsView.setVisibility(View.GONE);
        } else {
            mCommentListView.setVisibility(View.GONE);
            mNoCommentsView.setVisibility(View.VISIBLE);
        }

        // The spinner field is null once the view has been unbound.
        if (mProgressSpin != null) {
            mProgressSpin.setVisibility(View.GONE);
        }
    }

    @OnClick
    public void reload() {
        // The spinner stays up until LoadCommentsTask.onPostExecute hides it.
        mProgressSpin.setVisibility(View.VISIBLE);
        loadComments();
    }

    @OnClick
    public void clickCommentEditText() {
        // Records the keyboard as shown, so the next keyboard-button tap takes the hide branch.
        mKeyboardImageView.setImageResource(R.drawable.ic_keyboard_hide_grey600_24dp);
        keyboardShown = true;
    }

    /**
     * An empty message posts nothing, but hideKeyboard still runs. The new comment appears only
     * when the server returns it through onNext.
     */
    @OnClick
    public void sendComment(View view) {
        String message = mCommentEditText.getText().toString();
        if (!TextUtils.isEmpty(message)) {
            // Ids are copied at send time into the values given to the new Comment.
            String projectId = this.projectId;
            String screenId = this.screenId;

            // Posting only starts while the fragment is attached to its activity.
            if (isAdded() && !isDetached()) {
                Comment newComment = new Comment();
                newComment.setProjectId(projectId);
                newComment.setScreenId(screenId);
                newComment.setMessage(message);

                CommentManager.postComment(newComment, new Observer<Comment>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The callback can arrive after the fragment has left its activity, when
                        // getActivity would return null.
                        if (isAdded() && !isDetached()) {
                            Toast.makeText(getActivity(), R.string.error_failed_to_add_new_comment, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(Comment comment) {
                        // The list view field is null after unbind, so the insert is skipped once
                        // the view is gone.
                        if (isAdded() && !isDetached() && mCommentListView != null) {
                            // Index 0 puts the newest comment on top. The comments field is not
                            // changed here; a later updateCommentList rebuilds the adapter from
                            // that field alone.
                            adapter.insert(comment, 0);
                            adapter.notifyDataSetChanged();
                            mCommentListView.smoothScrollToPosition(0);
                        }
                    }
                }, appContext);
            }
        }

        // The message was already read into a local variable, so clearing the text in hideKeyboard
        // does not affect the post.
        hideKeyboard(view);
    }

    /**
     * Toggles the keyboard: if it is shown, hideKeyboard runs; if not, the edit text gets focus,
     * the icon switches, and the keyboard is shown.
     */
    @OnClick
    public void onClickKeyboardButton(View view) {
        if (keyboardShown) {
            hideKeyboard(view);
        } else {
            mCommentEditText.requestFocus();
            mKeyboardImageView.setImageResource(R.drawable.ic_keyboard_hide_grey600_24dp);
            inputMethodManager.showSoftInput(mCommentEditText, InputMethodManager.SHOW_FORCED);
            keyboardShown = true;
        }
    }

    /**
     * Hides both the list and the empty view while the sync runs; projectId and screenId reach the
     * task as params[0] and params[1].
     */
    final void loadComments() {
        mNoCommentsView.setVisibility(View.GONE);
        mCommentListView.setVisibility(View.GONE);

        new LoadCommentsTask().execute(projectId, screenId);
    }

    /**
     * Resets the icon, clears the text, hides the keyboard using the clicked view's window token
     * and re-enables swiping in the host. The cast assumes the host is a CommentsActivity and
     * throws ClassCastException otherwise.
     */
    private void hideKeyboard(View view) {
        mKeyboardImageView.setImageResource(R.drawable.ic_keyboard_grey600_24dp);
        mCommentEditText.setText("");
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0 /* flags */);
        ((CommentsActivity) getActivity()).setSwipeEnabled(true);
        keyboardShown = false;
    }

    /**
     * Inner class, so it reads and writes the fragment's fields. It returns true only when
     * syncComments returns without a RetrofitError or SQLException.
     */
    private final class LoadCommentsTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            mCommentListView.setVisibility(View.GONE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String projectId = params[0];
            String screenId = params[1];
            boolean success;

            try {
                // The result is written straight into the shared field from the worker thread;
                // onPostExecute then reads it on the main thread.
                comments = CommentManager.syncComments(projectId, screenId, new ErrorHandler() {
                    // Rethrow so the failure reaches the catch below.
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        throw cause;
                    }
                }, appContext);
                success = true;
            } catch (RetrofitError e) {
                // On failure the comments field keeps its earlier value.
                success = false;
            } catch (SQLException e) {
                success = false;
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // A null swipe layout means the view was unbound; unbind nulls all view fields
            // together, so returning here avoids touching any of them.
            if (mSwipeRefreshLayout == null) {
                return;
            }
            // Stops the swipe indicator started by a pull, and hides the spinner shown by reload.
            mSwipeRefreshLayout.setRefreshing(false);
            mProgressSpin.setVisibility(View.GONE);

            if (success) {
                updateCommentList();
            } else {
                // On failure the empty view is shown even if earlier comments were listed.
                mCommentListView.setVisibility(View.GONE);
                mNoCommentsView.setVisibility(View.VISIBLE);
            }
        }
    }
}
