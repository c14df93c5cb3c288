/*
 * Reacts to a favorite or unfavorite request: on success it reloads the project list, and on
 * failure it shows a message that matches the action.
 */
package app.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.presentation.MainActivity;

import rx.Observer;
import timber.log.Timber;

public class FavoriteObserver implements Observer<Project>  {
  public final MainActivity activity;
  public final boolean favorite;

  public FavoriteObserver(MainActivity activity, boolean favorite) {
    this.activity = activity;
    this.favorite = favorite;
  }

  @Override public void onCompleted() {
    // no op
  }

  @Override public void onError(Throwable e) {
    Timber.w(e);
    // The favorite flag set at construction picks the message, for example true gives the
    // failed-to-favorite text.
    final String message = favorite ?
        activity.getString(R.string.error_failed_to_favorite)
        : activity.getString(R.string.error_failed_to_unfavorite);
    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
  }

  /**
   * The list reloads for the activity's current organization each time a project is emitted.
   */
  @Override public void onNext(Project project) {
    activity.loadProjectList(activity.currentOrganization);
  }

}
