package app.data.repository2;

import com.zalrora.android.domain.model.Project;

import rx.functions.Func2;

// Bookmarked projects first, then most recently joined first.
public class ProjectComparator implements Func2<Project, Project, Integer> {

    public ProjectComparator(ProjectRepository projectRepository) {
    }

    @Override
    public Integer call(Project first, Project second) {
        // Boolean ordering puts false before true. Comparing second against first reverses that,
        // so a bookmarked first and an unbookmarked second gives a negative result.
        int bookmarkResult = Boolean.valueOf(second.isBookmarked()).compareTo(first.isBookmarked());
        // Only when both have the same bookmark state are the joinedAt values compared, again
        // reversed, so the later one sorts first.
        return bookmarkResult == 0 ? second.getJoinedAt().compareTo(first.getJoinedAt()) :
                bookmarkResult;
    }
}
