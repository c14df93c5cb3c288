/*
 * Fills the shared projects screen. Each delivered list gets a new adapter on the activity's
 * RecyclerView, and a load failure is logged and shown as a long snackbar on that same view.
 */
package app.listener;

import com.google.android.material.snackbar.Snackbar;
import com.zalrora.android.R;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.presentation.SharedProjectsActivity;

import java.util.List;

import rx.Observer;
import timber.log.Timber;

public class SharedProjectsObserver implements Observer<List<Project>> {
	public final SharedProjectsActivity activity;

	public SharedProjectsObserver(SharedProjectsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onError(Throwable e) {
		Timber.w(e);
		Snackbar.make(activity.mRecyclerView, R.string.error_failed_to_get_project_list, Snackbar.LENGTH_LONG).show();
	}

	@Override
	public void onNext(List<Project> projects) {
		// A fresh adapter is created for each delivery and replaces any earlier one rather than
		// updating it.
		activity.mRecyclerView.setAdapter(new SharedProjectListAdapter(this, projects));
	}
}
