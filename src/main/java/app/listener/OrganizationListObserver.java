/*
 * Consumes the loaded organization list on the main screen. It tells every analytics listener
 * whether the user belongs to any organization, builds the navigation drawer from the list, and
 * then flags organizations as loaded. If loading fails, the organization-list error is shown
 * instead.
 */
package app.listener;

import app.support.AppHelper;
import app.tracking.ActivityListener;
import app.tracking.CompositeAnalyticsService;
import com.zalrora.android.R;
import com.zalrora.android.domain.model.Organization;
import com.zalrora.android.presentation.MainActivity;

import java.util.List;

import rx.Observer;

public class OrganizationListObserver implements Observer<List<Organization>> {
	public final MainActivity activity;

	public OrganizationListObserver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onError(Throwable e) {
		MainActivity.showLoadError(activity, R.string.error_failed_to_get_organization_list);
	}

	@Override
	public void onNext(List<Organization> organizations) {
		CompositeAnalyticsService analyticsService = AppHelper.getAnalytics(activity);
		// A null list counts as having no organizations, the same as an empty one.
		boolean hasOrganizations = organizations != null && !organizations.isEmpty();
		for (ActivityListener service : analyticsService.services) {
			service.onJoiningOrganizations(hasOrganizations);
		}

		activity.navigationList = AppHelper.createDrawer(activity, organizations, activity.navigationItemClickListener);
		// The flag is set last, so it becomes true only after the drawer exists.
		activity.isOrganizationsLoaded = true;
	}
}
