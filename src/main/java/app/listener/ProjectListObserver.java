/*
 * Receives the project list for the main screen. It hides the loading indicator, saves the scroll
 * position and displays the projects. On failure it logs the error and shows the list error.
 */
package app.listener;

import com.google.firebase.perf.metrics.Trace;
import com.zalrora.android.R;
import com.zalrora.android.domain.model.ProjectItem;
import com.zalrora.android.presentation.MainActivity;

import java.util.List;

import rx.Observer;
import timber.log.Timber;

public class ProjectListObserver implements Observer<List<ProjectItem>> {
	public final MainActivity activity;

	public ProjectListObserver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onError(Throwable e) {
		Timber.w(e);
		MainActivity.hideLoading(activity);
		MainActivity.showLoadError(activity, R.string.error_failed_to_get_project_list);
	}

	@Override
	public void onNext(List<ProjectItem> projectList) {
		MainActivity.hideLoading(activity);
		// The scroll position is saved before displayProjects shows the new items.
		activity.saveScrollPosition();
		MainActivity.displayProjects(activity, projectList);

		// A startTimeMillis of -1 means no timing is in progress. Resetting it here means only the
		// first load after a start records the project count and stops the trace.
		if (activity.startTimeMillis != -1) {
			Trace trace = activity.projectsLoadingTrace;
			if (trace != null) {
				trace.putMetric("number_of_projects", projectList.size());
				activity.projectsLoadingTrace.stop();
			}

			activity.startTimeMillis = -1;
		}
	}
}
