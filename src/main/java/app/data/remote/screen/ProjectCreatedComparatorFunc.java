/*
 * Returns a boxed Integer that orders two projects with bookmarked ones first, then by newest
 * createdAt, matching ProjectBookmarkCreatedComparator but in the Func2 form that rx sorting
 * operators take.
 */
package app.data.remote.screen;

import com.zalrora.android.domain.model.Project;

import rx.functions.Func2;

public class ProjectCreatedComparatorFunc implements Func2 {
  public ProjectCreatedComparatorFunc(ProjectRepository projectRepository) {
  }

  @Override
  public Object call(Object o, Object o2) {
    Project lhsp = (Project) o;
    Project rhsp = (Project) o2;
    int bookmarkResult = Boolean.valueOf(rhsp.isBookmarked()).compareTo(lhsp.isBookmarked());
    if (bookmarkResult == 0) {
      return rhsp.getCreatedAt().compareTo(lhsp.getCreatedAt());
    } else {
      return bookmarkResult;
    }
  }
}
