/*
 * Ignores the emitted item and loads the local screens of the project given at construction,
 * mapping the loaded list through ScreenListSortFunc before it is emitted.
 */
package app.domain.usecase;

import rx.functions.Func1;

public class ScreenIdLookup implements Func1 {
    public final ScreenRepositoryImpl hub;
    public final String projectId;

    public ScreenIdLookup(ScreenRepositoryImpl hub, String projectId) {
        this.hub = hub;
        this.projectId = projectId;
    }

    @Override
    public Object call(Object o) {
        // screenLocal must be the repository2 ScreenRepository, or the cast throws.
        return ((app.data.repository2.ScreenRepository) hub.screenLocal).getScreens(projectId)
                .map(new ScreenListSortFunc(this));
    }
}
