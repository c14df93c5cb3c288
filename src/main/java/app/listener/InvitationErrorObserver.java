/*
 * Handles the reply to sending project member invitations. Success closes the progress dialog and
 * finishes the screen. Failure logs the error, shows a message, closes the dialog and re-enables
 * the send button so the user can try again.
 */
package app.listener;

import android.text.TextUtils;
import android.widget.Toast;

import app.support.DialogUtils;
import app.support.ErrorMessages;
import com.zalrora.android.R;
import com.zalrora.android.presentation.ProjectMemberInvitationActivity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import timber.log.Timber;

public class InvitationErrorObserver implements Observer<List> {
	public final ProjectMemberInvitationActivity activity;

	public InvitationErrorObserver(ProjectMemberInvitationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompleted() {

	}

	@Override
	public void onError(Throwable e) {
		Timber.e(e);
		String responseBody = ErrorMessages.readResponseBody(e);
		String limitError = null;

		// A body that is not a JSON object lands in the outer catch and leaves limitError null.
		try {
			JSONObject error = new JSONObject(responseBody);

			try {
				Iterator<String> iterator = error.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					// Only the first message of the "limit" array is kept; for example
					// {"limit":["Too many members"]} yields "Too many members".
					if (key.equals("limit")) {
						JSONArray messages = error.getJSONArray("limit");
						limitError = messages.getString(0);
						break;
					}
				}
			} catch (JSONException e1) {
				Timber.e(e1);
			}
		} catch (JSONException e1) {
			Timber.e(e1);
		}

		// Without a limit message the generic failure text shows briefly, while a limit message
		// shows for the long duration.
		if (TextUtils.isEmpty(limitError)) {
			Toast.makeText(activity.getApplicationContext(), R.string.error_failed_to_send_invitations, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity.getApplicationContext(), limitError, Toast.LENGTH_LONG).show();
		}

		DialogUtils.dismissProgress();
		activity.mSendButton.setEnabled(true);
	}

	@Override
	public void onNext(List projectPermissions) {
		DialogUtils.dismissProgress();
		activity.finish();
	}
}
