/*
 * Each emitted screen list is sent to the remote repository together with the project id fixed at
 * construction, and the sortScreens result is returned.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import java.util.List;

import app.data.remote.screen.ScreenRepository;

import rx.functions.Func1;

/**
 * Sorts a project's screens through projectSource. The cast needs the remote ScreenRepository that
 * ProjectServices assigns.
 */
public class ScreenRemoteSortFunc implements Func1 {

    private final ProjectServices projectServices;
    /**
     * Fixed per instance, so every list this function receives is sorted under the same project.
     */
    private final String projectId;

    public ScreenRemoteSortFunc(ProjectServices projectServices, String projectId) {
        this.projectServices = projectServices;
        this.projectId = projectId;
    }

    @Override
    public Object call(Object list) {
        // The cast is unchecked, so a list holding non-Screen items is not rejected here.
        List<Screen> screenList = (List<Screen>) list;
        return ((ScreenRepository) projectServices.projectSource).sortScreens(projectId, screenList);
    }
}
