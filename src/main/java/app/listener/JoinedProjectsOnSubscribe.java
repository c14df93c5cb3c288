/*
 * Loads the joined projects from the database, sorts them, keeps only those with sharing enabled,
 * and attaches organization data to each kept project. It emits the result as a single list and
 * then completes.
 */
package app.listener;

import com.zalrora.android.data.repository.db.ormlite.ProjectDao;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.manager.ProjectManager;
import com.zalrora.android.presentation.SharedProjectsActivity;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Synchronous implementation for loading and subscribing projects.
 */
public class JoinedProjectsOnSubscribe implements Observable.OnSubscribe<List<Project>> {
  public final SharedProjectsActivity activity;

  public JoinedProjectsOnSubscribe(SharedProjectsActivity activity) {
    this.activity = activity;
  }

  /**
   * Runs synchronously on the subscribing thread, including the database query.
   */
  @Override public void call(Subscriber<? super List<Project>> subscriber) {
    try {
      ProjectDao projectDao = new ProjectDao(activity);
      List<Project> projects = projectDao.findJoinedProjects();
      // Sorting in place before filtering means the emitted list keeps the joinedOrder order,
      // since filter and toList preserve order.
      Collections.sort(projects, ProjectManager.joinedOrder);
      // toList over a finite list always emits exactly one list, so single() succeeds even when
      // nothing passes the filter; that case yields an empty list.
      List<Project> filteredProjects = Observable.from(projects)
          .filter(new SharingEnabledFilter(this))
          .doOnNext(new OrganizationAttachAction(this))
          .toList().toBlocking().single();
      subscriber.onNext(filteredProjects);
      subscriber.onCompleted();
    } catch (SQLException exception) {
      subscriber.onError(exception);
    }
  }

}
