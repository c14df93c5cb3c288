/*
 * Edits the text of one comment passed in the intent as a Parcelable. onCreate sets a cancelled
 * result, reads the comment and its position, remembers the original message and fills the field.
 * A text watcher shows a required-field error and keeps save disabled while the field is empty.
 * Saving unchanged text just finishes; changed text goes to the remote editComment, then through
 * CommentDbUpdateFunc, and EditCommentSubscriber handles the outcome.
 */
package com.zalrora.android.presentation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.domain.usecase.CommentDbUpdateFunc;
import app.domain.usecase.CommentRepository;
import app.domain.usecase.CommentRepositoryImpl;
import app.listener.BaseLogoutActivity;
import app.listener.EditCommentSubscriber;
import app.support.DialogUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.material.textfield.TextInputLayout;
import com.zalrora.android.R;
import com.zalrora.android.domain.model.Comment;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentEditActivity extends BaseLogoutActivity {

    /**
     * Equals RESULT_CANCELED and is set in onCreate, so the caller gets it unless something later
     * sets another result.
     */
    public static final int DEFAULT_RESULT = RESULT_CANCELED;

    @BindView(R.id.edit_text)
    public EditText mEditText;
    @BindView(R.id.text_input_layout)
    public TextInputLayout mTextInputLayout;
    @BindView(R.id.save_button)
    public Button mSaveButton;

    public CommentRepository presenter;
    public Comment comment;
    /**
     * -1 when the caller sent no "position" extra.
     */
    public int commentPosition;
    /**
     * Baseline for deciding whether a save needs a request at all.
     */
    public String originalMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any early exit, so a missing comment also reports a cancelled result.
        setResult(DEFAULT_RESULT);
        setContentView(R.layout.activity_edit_comment);
        ButterKnife.bind(this, getWindow().getDecorView());
        presenter = new CommentRepositoryImpl(this);
        // Without a "comment" extra the screen shows a toast and finishes before any view is
        // filled.
        if (!getIntent().hasExtra("comment")) {
            Toast.makeText(this, "No targeted comment found.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        commentPosition = getIntent().getIntExtra("position", -1);
        comment = getIntent().getParcelableExtra("comment");
        originalMessage = comment.getMessage();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mEditText.setText(comment.getMessage());
        // Cursor goes after the last character, e.g. index 5 for "Hello".
        mEditText.setSelection(comment.getMessage().length());
    }

    @OnClick(R.id.save_button)
    public void onClickSaveButton(View view) {
        // Disabled on entry so repeated taps cannot send two edits.
        mSaveButton.setEnabled(false);
        String message = mEditText.getText().toString();
        // Empty text re-enables the button and returns with no error shown; the text watcher
        // normally keeps save disabled in this state anyway.
        if (TextUtils.isEmpty(message)) {
            mSaveButton.setEnabled(true);
            return;
        }
        // Unchanged text, e.g. "Hi" kept as "Hi", finishes with the cancelled result and sends no
        // request.
        if (TextUtils.equals(message, originalMessage)) {
            finish();
            return;
        }
        // The parcelled comment is changed in place before the request.
        comment.setMessage(message);
        Comment comment = this.comment;
        // The progress dialog is shown before the request starts.
        DialogUtils.showProgress(R.string.message_updating, this);
        // The edit result goes through CommentDbUpdateFunc. toSingle() then requires exactly one
        // emission, otherwise the subscriber gets an error. The work runs on the io scheduler and
        // is observed on the main thread.
        CommentRepositoryImpl repository = (CommentRepositoryImpl) presenter;
        ((app.data.remote.screen.CommentRepository) repository.commentRemote).editComment(comment)
                .flatMap(new CommentDbUpdateFunc(repository))
                .toSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EditCommentSubscriber(this));
    }

    @OnTextChanged(R.id.edit_text)
    public void onEditTextChanged(CharSequence s) {
        // Runs on every edit: an empty field shows the error and disables save, and any text
        // clears the error and enables it.
        if (s.length() == 0) {
            mTextInputLayout.setErrorEnabled(true);
            mTextInputLayout.setError(getString(R.string.error_field_required));
            mSaveButton.setEnabled(false);
        } else {
            mSaveButton.setEnabled(true);
            mTextInputLayout.setErrorEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Up uses plain finish and consumes the event; the result stays whatever was last
                // set.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
