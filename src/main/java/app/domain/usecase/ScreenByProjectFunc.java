/*
 * Replaces an incoming screen list with the screens stored for the fixed projectId, read through
 * organizationDataSource cast to the repository2 ScreenRepository.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import java.util.List;

import app.data.repository2.ScreenRepository;

import rx.functions.Func1;

public class ScreenByProjectFunc implements Func1 {

    private final String projectId;
    private final ProjectServices projectServices;

    public ScreenByProjectFunc(ProjectServices projectServices, String projectId) {
        this.projectServices = projectServices;
        this.projectId = projectId;
    }

    @Override
    public Object call(Object models) {
        List<Screen> screenList = (List<Screen>) models;
        // The upstream list only triggers this read; the result does not depend on its contents.
        return ((ScreenRepository) projectServices.organizationDataSource).getScreens(projectId);
    }

}
