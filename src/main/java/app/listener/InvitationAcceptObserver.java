/*
 * Receives the result of accepting a project invitation on the main screen. On success the
 * progress dialog closes, the accepted item is removed from the adapter's list with a removal
 * notice, and the project list reloads for the current organization. On failure a short error
 * toast shows before the dialog closes.
 */
package app.listener;

import android.widget.Toast;

import app.support.DialogUtils;
import com.zalrora.android.R;
import com.zalrora.android.domain.model.ProjectInvitation;
import com.zalrora.android.domain.model.ProjectItem;
import com.zalrora.android.presentation.MainActivity;
import com.zalrora.android.presentation.widget.ProjectListAdapter;

import rx.Observer;

public class InvitationAcceptObserver implements Observer<ProjectInvitation> {
	public final MainActivity activity;
	public final ProjectItem item;

	public InvitationAcceptObserver(MainActivity activity, ProjectItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onCompleted() {

	}

	@Override
	public void onError(Throwable e) {
		Toast.makeText(activity, R.string.error_failed_to_accept_project_invitation, Toast.LENGTH_SHORT).show();
		DialogUtils.dismissProgress();
	}

	@Override
	public void onNext(ProjectInvitation invitation) {
		DialogUtils.dismissProgress();
		ProjectListAdapter adapter = activity.adapter;
		// The index is read before the removal, because the item is no longer in the list
		// afterwards.
		int position = adapter.items.indexOf(item);
		adapter.items.remove(item);
		adapter.notifyItemRemoved(position);
		activity.loadProjectList(activity.currentOrganization);
	}
}
