/*
 * Completes a comment edit, and dismisses the shared progress dialog first on both outcomes. On
 * failure it logs the error, shows a toast and re-enables the save button. On success it hides the
 * keyboard and finishes the activity with RESULT_OK and an intent that holds the comment and its
 * list position.
 */
package app.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.CommentEditActivity;

import app.support.DialogUtils;

import rx.SingleSubscriber;
import timber.log.Timber;

public class EditCommentSubscriber extends SingleSubscriber<Comment> {

    public final CommentEditActivity activity;

    public EditCommentSubscriber(CommentEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onError(Throwable e) {
        DialogUtils.dismissProgress();
        Timber.w(e);
        Toast.makeText(activity, R.string.error_failed_to_edit_comment, Toast.LENGTH_SHORT).show();
        // The button is re-enabled only while the activity is still live, so the user can retry
        // the save.
        if (!activity.isFinishing()) {
            activity.mSaveButton.setEnabled(true);
        }
    }

    @Override
    public void onSuccess(Comment comment) {
        DialogUtils.dismissProgress();
        if (!activity.isFinishing()) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.mEditText.getWindowToken(), 0);
            Intent data = new Intent();
            // The receiver finds these values under the keys "position" and "comment".
            data.putExtra("position", activity.commentPosition);
            data.putExtra("comment", comment);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}
