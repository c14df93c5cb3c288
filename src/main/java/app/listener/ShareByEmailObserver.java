/*
 * Handles the result of sharing a project by email. Success closes the progress dialog and calls
 * the activity's onShareCompleted. Failure shows a short error toast, re-enables the share button
 * for another attempt and closes the dialog.
 */
package app.listener;

import android.widget.Toast;

import app.support.DialogUtils;
import com.zalrora.android.R;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.presentation.ShareProjectByEmailActivity;

import rx.Observer;

public class ShareByEmailObserver implements Observer<Project> {
	public final ShareProjectByEmailActivity activity;

	public ShareByEmailObserver(ShareProjectByEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onError(Throwable e) {
		Toast.makeText(activity.context, R.string.error_failed_to_share_url_by_email, Toast.LENGTH_SHORT).show();
		activity.mShareByEmailButton.setEnabled(true);
		DialogUtils.dismissProgress();
	}

	@Override
	public void onNext(Project project) {
		DialogUtils.dismissProgress();
		activity.onShareCompleted();
	}
}
