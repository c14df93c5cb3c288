/*
 * Replaces the joined projects in the project database with an emitted list. It deletes the joined
 * rows and waits for that to finish, then returns an Observable that inserts the list when
 * subscribed.
 */
package app.domain.usecase;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class JoinedProjectsReplaceFunc implements Func1 {
    public final ProjectListServices hub;

    public JoinedProjectsReplaceFunc(ProjectListServices hub) {
        this.hub = hub;
    }

    @Override
    public Object call(Object o) {
        List items = (List) o;
        // single() blocks the calling thread and throws unless the delete emits exactly one item,
        // so the insert is built only after a finished delete.
        Observable.create(new app.data.repository2.DeleteJoinedProjectsOnSubscribe(
                (app.data.repository2.ProjectRepository) hub.projectDb)).toBlocking().single();
        return Observable.create(new app.data.repository2.InsertProjectsOnSubscribe(
                (app.data.repository2.ProjectRepository) hub.projectDb, items));
    }
}
