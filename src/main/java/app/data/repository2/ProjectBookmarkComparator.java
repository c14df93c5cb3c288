package app.data.repository2;

import com.zalrora.android.domain.model.Project;

import rx.functions.Func2;

/**
 * This class implements the {@link Func2} interface. It defines how two {@link Project}s can be
 * compared.
 */
public class ProjectBookmarkComparator implements Func2<Project, Project, Integer> {
    /**
     * Creates a new instance of the {@link ProjectBookmarkComparator} class.
     */
    public ProjectBookmarkComparator(final ProjectRepository repository) {
    }

    /**
     * Bookmarked projects sort first, then newer ones before older. For example, an unbookmarked
     * project A against a bookmarked project B gives a positive value, so B comes first. createdAt
     * must be non-null.
     */
    @Override
    public Integer call(final Project projectA, final Project projectB) {
        final int bookmarkCompare = Boolean.valueOf(projectB.isBookmarked()).compareTo(projectA.isBookmarked());

        // If two items are not bookmarked or marked bookmarked order by creation date descending.
        return bookmarkCompare == 0 ?
                projectB.getCreatedAt().compareTo(projectA.getCreatedAt()) :
                bookmarkCompare;
    }
}
