/*
 * Shows one comment followed by its replies and lets the user post a new reply. onCreate reads the
 * project, screen and comment IDs from the Intent and loads that comment and its replies through
 * CommentDao. It sorts only the replies, puts the parent first and fills the list adapter; a
 * database failure shows a toast and closes the activity. sendComment builds a Comment replying to
 * the same comment ID and posts it through CommentManager. Each emitted comment is appended to the
 * adapter, which is refreshed on completion. The input is cleared and the keyboard hidden as soon
 * as posting starts, without waiting for the result.
 */
package com.zalrora.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrora.android.R;
import com.zalrora.android.manager.CommentManager;
import com.zalrora.android.model.ormlite.Comment;
import com.zalrora.android.model.ormlite.CommentDao;
import com.zalrora.android.model.ormlite.comparator.CommentComparator;
import com.zalrora.android.ui.widget.CommentListAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rx.Observer;

public class CommentActivity extends BaseActivity {
    private static final String TAG = CommentActivity.class.getSimpleName();

    @BindView(R.id.comment_list_view) ListView mCommentListView;
    @BindView(R.id.comment_edit_text) EditText mCommentEditText;

    /**
     * These IDs are set once in onCreate from the Intent and reused by sendComment, so every reply
     * sent from this screen carries the same project, screen and parent IDs.
     */
    private String projectId;
    private String screenId;
    private String commentId;

    /**
     * Used by sendComment to close the soft keyboard after sending.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Built in onCreate only when loading succeeds. sendComment's callbacks append to it and
     * refresh it.
     */
    CommentListAdapter commentAdapter;

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment);
        ButterKnife.bind(this);

        inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

        final Intent intent = getIntent();
        projectId = intent.getStringExtra("INTENT_KEY_PROJECT_ID");
        screenId = intent.getStringExtra("INTENT_KEY_SCREEN_ID");
        // ID of the {@link Comment} which the current one replies to.
        commentId = intent.getStringExtra("INTENT_KEY_COMMENT_ID");

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.title_comment);
        }

        final CommentDao commentDao = new CommentDao(getApplicationContext());
        try {
            // The parent comment is looked up by all three IDs, but its replies by the comment ID
            // alone.
            final Comment comment = commentDao.find(projectId, screenId, commentId);
            final List<Comment> comments = new ArrayList<>();
            // The parent goes in first so it heads the list above its replies.
            comments.add(comment);

            final List<Comment> replies = commentDao.findReplies(commentId);
            // Only the replies are sorted, so the parent stays at the top; what true selects is
            // defined by CommentComparator.
            Collections.sort(replies, new CommentComparator(true));
            comments.addAll(replies);

            commentAdapter = new CommentListAdapter(this);
            // The adapter receives the combined list before it is attached to the ListView.
            commentAdapter.addAll(comments);
            mCommentListView.setAdapter(commentAdapter);

        } catch (final SQLException e) {
            e.getMessage();

            Toast.makeText(getApplicationContext(), R.string.error_failed_to_find_comments, Toast.LENGTH_SHORT).show();
            // The activity closes because there is nothing to show.
            finish();
        }
    }

    @Override public boolean onOptionsItemSelected(final MenuItem item) {
        // Up closes this screen with finish, and super still handles the item.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.send_comment_button)
    public void sendComment(final View view) {
        final String text = mCommentEditText.getText().toString();
        // Empty input is ignored silently, with no error shown.
        if (TextUtils.isEmpty(text)) return;

        final Comment comment = new Comment();
        comment.setProjectId(projectId);
        comment.setScreenId(screenId);
        // The new comment replies to the comment shown at the top, whose ID came from the Intent.
        comment.setReplyFromId(commentId);
        comment.setMessage(text);
        // The creation time comes from the device clock when Send is pressed.
        comment.setCreatedAt(new Date());
        CommentManager.postComment(comment, new Observer<Comment>() {
            @Override public void onCompleted() {
                commentAdapter.notifyDataSetChanged();
            }

            @Override public void onError(final Throwable throwable) {
                Toast.makeText(CommentActivity.this.getApplicationContext(), R.string.error_failed_to_reply_message, Toast.LENGTH_SHORT).show();
            }

            @Override public void onNext(final Comment replyComment) {
                // Each emitted comment is appended after the sorted replies, without re-sorting.
                commentAdapter.add(replyComment);
            }
        }, getApplicationContext());

        // The field is cleared right away, so the text is gone even if posting later fails. view
        // is the clicked send button, and its window token is what lets the keyboard be hidden.
        mCommentEditText.setText("");
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
