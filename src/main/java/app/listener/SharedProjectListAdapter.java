/*
 * Shared-projects adapter that also keeps the SharedProjectsObserver that created it and passes
 * the items to the base adapter.
 */
package app.listener;

import com.zalrora.android.domain.model.Project;
import com.zalrora.android.presentation.widget.SharedProjectsAdapter;

import java.util.List;

public class SharedProjectListAdapter extends SharedProjectsAdapter {
	public final SharedProjectsObserver owner;

	public SharedProjectListAdapter(SharedProjectsObserver owner, List<Project> items) {
		super(items);
		this.owner = owner;
	}
}
