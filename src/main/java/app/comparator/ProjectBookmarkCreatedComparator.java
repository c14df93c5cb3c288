/*
 * Orders projects with bookmarked ones first, then by creation time with the newest first;
 * comparing rhs to lhs reverses each natural order.
 */
package app.comparator;

import com.zalrora.android.domain.model.Project;

import java.util.Comparator;

public class ProjectBookmarkCreatedComparator implements Comparator<Project> {
  @Override
  public int compare(Project lhsp, Project rhsp) {
    // Example: lhs bookmarked and rhs not gives Boolean.FALSE.compareTo(true), a negative value,
    // so lhs sorts first.
    int bookmarkResult = Boolean.valueOf(rhsp.isBookmarked()).compareTo(lhsp.isBookmarked());
    if (bookmarkResult == 0) {
      return rhsp.getCreatedAt().compareTo(lhsp.getCreatedAt());
    } else {
      return bookmarkResult;
    }
  }
}
