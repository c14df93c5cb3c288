/*
 * Puts the project item back at the top of the adapter list when the invitation request fails.
 * Success and completion do nothing.
 */
package app.listener;

import com.zalrora.android.domain.model.ProjectInvitation;
import com.zalrora.android.domain.model.ProjectItem;
import com.zalrora.android.presentation.MainActivity;
import com.zalrora.android.presentation.widget.ProjectListAdapter;

import rx.Observer;

public class ProjectInviteObserver implements Observer<ProjectInvitation> {
  public final MainActivity activity;
  public final ProjectItem item;

  public ProjectInviteObserver(MainActivity activity, ProjectItem projectItem) {
    this.activity = activity;
    this.item = projectItem;
  }

  @Override public void onCompleted() {

  }

  @Override public void onError(Throwable e) {
    ProjectListAdapter adapter = activity.adapter;
    // put the item back at the top of the list and notify the insertion
    adapter.items.add(0, item);
    // Notifying a range of one item at position 0 matches the single add above.
    adapter.notifyItemRangeInserted(0, 1);
  }

  @Override public void onNext(ProjectInvitation projectInvite) {
  }
}
