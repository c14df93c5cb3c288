/*
 * Deletes the joined projects through the project DAO when subscribed. It emits one Boolean saying
 * whether any rows were removed, then completes.
 */
package app.data.repository2;

import java.sql.SQLException;

import rx.Observable;
import rx.Subscriber;

public class DeleteJoinedProjectsOnSubscribe implements Observable.OnSubscribe<Boolean> {

    public final ProjectRepository projectRepository;

    public DeleteJoinedProjectsOnSubscribe(ProjectRepository projectRepository) {
        this.projectRepository = projectRepository;
    }

    @Override
    public void call(Subscriber<? super Boolean> subscriber) {
        try {
            // The deleted-row count becomes a Boolean. For example, 3 rows gives true and 0 rows
            // gives false, and both still complete normally.
            subscriber.onNext(projectRepository.projectDao.deleteJoinedProjects() > 0);
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
