/*
 * Filter predicate that keeps a project only when isEnableSharing returns true.
 */
package app.listener;

import com.zalrora.android.domain.model.Project;

import rx.functions.Func1;

public class SharingEnabledFilter implements Func1<Project, Boolean> {
  public SharingEnabledFilter(JoinedProjectsOnSubscribe action) {
  }

  @Override public Boolean call(Project project) {
    return project.isEnableSharing();
  }
}
