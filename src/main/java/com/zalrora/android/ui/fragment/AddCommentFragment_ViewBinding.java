/*
 * Binds the fragment's views and listeners. The constructor looks up each required view by ID in
 * the inflated root and stores it in the fragment's field. It wires focus and click listeners that
 * forward to the fragment's handler methods. unbind nulls the fields and removes the listeners,
 * and may be called only once.
 */
package com.zalrora.android.ui.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.zalrora.android.R;
import com.zalrora.android.ui.widget.CommentEditText;
import com.zalrora.android.ui.widget.CommentPointLayout;
import com.zalrora.android.ui.widget.ScreenImageView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class AddCommentFragment_ViewBinding<T extends AddCommentFragment> implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    protected T target;

    /**
     * These four views are kept only so that unbind can detach their listeners.
     */
    private View commentEditTextView;
    private View sendButtonView;
    private View playButtonView;
    private View keyboardButtonView;

    public AddCommentFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws when the ID is missing or the view has the wrong type, and the message names the
        // field given here.
        target.mScreenScrollView = Utils.findRequiredViewAsType(source, R.id.screen_image_scroll, "field 'mScreenScrollView'", ScrollView.class);
        target.mScreenImageView = Utils.findRequiredViewAsType(source, R.id.screen_image_view, "field 'mScreenImageView'", ScreenImageView.class);
        target.mCommentPointLayout = Utils.findRequiredViewAsType(source, R.id.comment_point_layout, "field 'mCommentPointLayout'", CommentPointLayout.class);
        target.mCommentEditLayout = Utils.findRequiredViewAsType(source, R.id.comment_edit_layout, "field 'mCommentEditLayout'", LinearLayout.class);
        // The description names both the field and the focus method, for use in the error message.
        view = Utils.findRequiredView(source, R.id.comment_edit_text, "field 'mCommentEditText' and method 'onCommentEditTextFocusChange'");
        target.mCommentEditText = Utils.castView(view, R.id.comment_edit_text, "field 'mCommentEditText'", CommentEditText.class);
        commentEditTextView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onCommentEditTextFocusChange(v, hasFocus);
            }
        });
        view = Utils.findRequiredView(source, R.id.send_button, "field 'mSendButton' and method 'sendComment'");
        target.mSendButton = Utils.castView(view, R.id.send_button, "field 'mSendButton'", ImageButton.class);
        sendButtonView = view;
        // The debouncing listener drops a repeat click that arrives before the previous one has
        // been processed, so a quick double press sends once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendComment(v);
            }
        });
        target.mDoubleTapImageView = Utils.findRequiredViewAsType(source, R.id.tap_to_comment_image_view, "field 'mDoubleTapImageView'", ImageView.class);
        target.mCircularProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_spin, "field 'mCircularProgressBar'", CircularProgressBar.class);
        view = Utils.findRequiredView(source, R.id.play_fab, "field 'mPlayFloatingActionButton' and method 'startPreviewActivity'");
        target.mPlayFloatingActionButton = Utils.castView(view, R.id.play_fab, "field 'mPlayFloatingActionButton'", FloatingActionButton.class);
        playButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startPreviewActivity();
            }
        });
        // Needs no field; the view is bound only for its click handler.
        view = Utils.findRequiredView(source, R.id.keyboard_image_view, "method 'clickKeyboardButton'");
        keyboardButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickKeyboardButton(v);
            }
        });
    }

    @Override
    public final void unbind() {
        T target = this.target;
        // A second call fails here instead of dereferencing the already-cleared views below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // After this, every view field of the fragment is null, which is why delayed fragment code
        // checks for null.
        target.mScreenScrollView = null;
        target.mScreenImageView = null;
        target.mCommentPointLayout = null;
        target.mCommentEditLayout = null;
        target.mCommentEditText = null;
        target.mSendButton = null;
        target.mDoubleTapImageView = null;
        target.mCircularProgressBar = null;
        target.mPlayFloatingActionButton = null;

        // Detaching the listeners stops later focus or click events from reaching the fragment.
        commentEditTextView.setOnFocusChangeListener(null);
        commentEditTextView = null;
        sendButtonView.setOnClickListener(null);
        sendButtonView = null;
        playButtonView.setOnClickListener(null);
        playButtonView = null;
        keyboardButtonView.setOnClickListener(null);
        keyboardButtonView = null;

        // Cleared last, once every binding has been undone.
        this.target = null;
    }
}
