/*
 * Returns a boxed Integer that orders two projects with bookmarked ones first, then by most recent
 * joinedAt, matching ProjectBookmarkJoinedComparator but in the Func2 form that rx sorting
 * operators take.
 */
package app.data.remote.screen;

import com.zalrora.android.domain.model.Project;

import rx.functions.Func2;

public class ProjectJoinedComparatorFunc implements Func2 {
  public ProjectJoinedComparatorFunc(ProjectRepository projectRepository) {
  }

  @Override
  public Object call(Object o, Object o2) {
    Project lhsp = (Project) o;
    Project rhsp = (Project) o2;
    int bookmarkResult = Boolean.valueOf(rhsp.isBookmarked()).compareTo(lhsp.isBookmarked());
    if (bookmarkResult == 0) {
      return rhsp.getJoinedAt().compareTo(lhsp.getJoinedAt());
    } else {
      return bookmarkResult;
    }
  }
}
