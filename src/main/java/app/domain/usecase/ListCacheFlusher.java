package app.domain.usecase;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ListCacheFlusher implements Func1 {
    public final String projectId;
    public final ProjectRepository2 hub;

    public ListCacheFlusher(ProjectRepository2 hub, String projectId) {
        this.hub = hub;
        this.projectId = projectId;
    }

    @Override
    public Object call(Object o) {
        List items = (List) o;
        // Blocks until the rows for projectId are deleted, and only then builds the insert of the
        // emitted list. single() throws unless the delete emits exactly one item.
        Observable.create(new app.data.repository2.DeleteProjectsByOrganizationOnSubscribe(
                (app.data.repository2.ProjectRepository) hub.projectDb, projectId)).toBlocking().single();
        return Observable.create(new app.data.repository2.InsertProjectsOnSubscribe(
                (app.data.repository2.ProjectRepository) hub.projectDb, items));
    }
}
