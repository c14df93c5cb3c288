/*
 * Binds CommentsFragment's view fields to views found by id in its inflated layout and routes four
 * clicks, each through a DebouncingOnClickListener, to clickCommentEditText,
 * onClickKeyboardButton, reload and sendComment. ButterKnife.bind in the fragment's onCreateView
 * returns it as the Unbinder. The four clicked views are kept so that unbind can detach their
 * listeners after nulling the fragment's fields.
 */
package com.zalrora.android.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrora.android.R;
import com.zalrora.android.ui.widget.CommentEditText;

public class CommentsFragment_ViewBinding<T extends CommentsFragment> implements Unbinder {
    /**
     * Cleared in unbind; null means the bindings are already gone.
     */
    protected T target;
    /**
     * These four views are held only so unbind can remove their click listeners.
     */
    private View commentEditText;
    private View keyboardImageView;
    private View reloadButton;
    private View sendButton;

    public CommentsFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
        // quoted text names the field in that error.
        target.mProgressSpin = Utils.findRequiredViewAsType(source, R.id.progress_spin, "field 'mProgressSpin'", ProgressBar.class);
        target.mNoCommentsView = Utils.findRequiredView(source, R.id.no_comments, "field 'mNoCommentsView'");
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mCommentListView = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'mCommentListView'", ListView.class);
        // One lookup serves both the field and the click handler; castView then checks the view's
        // type.
        View view = Utils.findRequiredView(source, R.id.comment_edit_text, "field 'mCommentEditText' and method 'clickCommentEditText'");
        target.mCommentEditText = Utils.castView(view, R.id.comment_edit_text, "field 'mCommentEditText'", CommentEditText.class);
        this.commentEditText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.clickCommentEditText();
            }
        });
        view = Utils.findRequiredView(source, R.id.keyboard_image_view, "field 'mKeyboardImageView' and method 'onClickKeyboardButton'");
        target.mKeyboardImageView = Utils.castView(view, R.id.keyboard_image_view, "field 'mKeyboardImageView'", ImageView.class);
        this.keyboardImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                // The clicked view is passed on; the fragment uses its window token in
                // hideKeyboard.
                target.onClickKeyboardButton(v);
            }
        });
        // The reload button has no field on the fragment; only its click is wired.
        view = Utils.findRequiredView(source, R.id.reload_button, "method 'reload'");
        this.reloadButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.reload();
            }
        });
        // The send button is likewise bound only for its click, which passes the button as the
        // view.
        view = Utils.findRequiredView(source, R.id.send_button, "method 'sendComment'");
        this.sendButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.sendComment(v);
            }
        });
    }

    /**
     * A second call throws IllegalStateException, because target is set to null at the end of the
     * first call.
     */
    @Override
    public final void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            t.mProgressSpin = null;
            t.mNoCommentsView = null;
            t.mSwipeRefreshLayout = null;
            t.mCommentListView = null;
            t.mCommentEditText = null;
            t.mKeyboardImageView = null;
            // Detaching the listener stops later taps from reaching a fragment whose view fields
            // are now null.
            this.commentEditText.setOnClickListener(null);
            this.commentEditText = null;
            this.keyboardImageView.setOnClickListener(null);
            this.keyboardImageView = null;
            this.reloadButton.setOnClickListener(null);
            this.reloadButton = null;
            this.sendButton.setOnClickListener(null);
            this.sendButton = null;
            this.target = null;
        }
    }
}
