/*
 * Casts the input to Project and returns saveProject from projectDb, cast to the repository2
 * ProjectRepository that ProjectListServices assigns to that field.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import app.data.repository2.ProjectRepository;

import rx.functions.Func1;

public class ProjectDbSaveFunc implements Func1 {

    private final ProjectListServices repository;

    public ProjectDbSaveFunc(ProjectListServices repository) {
        this.repository = repository;
    }

    @Override
    public Object call(Object replaceId) {
        Project project = (Project) replaceId;
        return ((ProjectRepository) repository.projectDb).saveProject(project);
    }

}
