/*
 * Flat-map step that applies a bookmark flag: it looks up projectId in the local project store
 * and, if found, sets the flag on that stored copy and emits it; otherwise it emits the incoming
 * project unchanged.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import rx.Observable;
import rx.functions.Func1;

import app.data.repository2.ProjectRepository;

public class BookmarkProjectFunc
implements Func1<Project, Observable<Project>> {
    public final ProjectListServices repository;
    public final String projectId;
    public final boolean bookmarked;

    public BookmarkProjectFunc(ProjectListServices repository,
                               String projectId,
                               boolean bookmarked) {
        this.repository = repository;
        this.projectId = projectId;
        this.bookmarked = bookmarked;
    }

    @Override
    public Observable<Project> call(Project project) {
        // Blocks the calling thread until the lookup finishes; firstOrDefault(null) turns an empty
        // result into null instead of an error.
        Project cachedProject = ((ProjectRepository) repository.projectDb)
                .findProject(projectId)
                .toBlocking()
                .firstOrDefault(null);
        if (cachedProject != null) {
            cachedProject.setBookmarked(bookmarked);
            return Observable.just(cachedProject);
        } else {
            return Observable.just(project);
        }
    }
}
