package app.domain.usecase;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class OrganizationProjectsReplaceFunc implements Func1 {
    public final String organizationId;
    public final ProjectListServices hub;

    public OrganizationProjectsReplaceFunc(ProjectListServices hub, String organizationId) {
        this.hub = hub;
        this.organizationId = organizationId;
    }

    @Override
    public Object call(Object o) {
        List items = (List) o;
        // Blocks until the organization's rows are deleted, and only then builds the insert of the
        // emitted list. single() throws unless the delete emits exactly one item.
        Observable.create(new app.data.repository2.DeleteProjectsByOrganizationOnSubscribe(
                (app.data.repository2.ProjectRepository) hub.projectDb, organizationId)).toBlocking().single();
        return Observable.create(new app.data.repository2.InsertProjectsOnSubscribe(
                (app.data.repository2.ProjectRepository) hub.projectDb, items));
    }
}
