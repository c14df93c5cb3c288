/*
 * Maps each Project to the result of saveProject on projectDb, cast to the repository2
 * ProjectRepository; this is the same path ProjectDbSaveFunc takes.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import app.data.repository2.ProjectRepository;

import rx.functions.Func1;

public class ProjectCache2Func implements Func1 {

    private final ProjectListServices repository;

    public ProjectCache2Func(ProjectListServices repository) {
        this.repository = repository;
    }

    @Override
    public Object call(Object replaceId) {
        Project project = (Project) replaceId;
        return ((ProjectRepository) repository.projectDb).saveProject(project);
    }

}
