/*
 * Shows or hides the empty-projects view from the number of items the filter matched.
 */
package app.listener;

import android.widget.Filter;

import com.zalrora.android.presentation.MainActivity;

public class NoProjectsFilterListener implements Filter.FilterListener {
  public final MainActivity activity;

  public NoProjectsFilterListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override public void onFilterComplete(int count) {
    // Only a count of zero shows it; for example, three matches hide the view.
    if (count == 0) {
      activity.mNoProjectsView.showNoProjects();
    } else {
      activity.mNoProjectsView.setVisible(false);
    }
  }
}
