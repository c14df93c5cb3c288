/*
 * Stores each project it receives in the fragment's mProject. Errors and completion are ignored,
 * so after a failed load mProject keeps whatever it held before.
 */
package app.presentation.listener;

import com.zalrora.android.domain.model.Project;
import com.zalrora.android.presentation.fragment.ProjectSettingGeneralFragment;

import rx.Observer;

public class ProjectGeneralLoadObserver implements Observer<Project> {

    public final ProjectSettingGeneralFragment fragment;

    public ProjectGeneralLoadObserver(ProjectSettingGeneralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
        // For the time being do nothing.
    }

    @Override
    public void onError(Throwable e) {
        // For the time being do nothing.
    }

    @Override
    public void onNext(Project project) {
        fragment.mProject = project;
    }

}
