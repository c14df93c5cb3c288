/*
 * Deletes one project by id when subscribed. It emits true if the DAO reported any deleted rows,
 * then completes.
 */
package app.data.repository2;

import java.sql.SQLException;

import rx.Observable;
import rx.Subscriber;

public class DeleteProjectOnSubscribe implements Observable.OnSubscribe<Boolean> {

    public final ProjectRepository projectRepository;
    public final String projectId;

    public DeleteProjectOnSubscribe(ProjectRepository projectRepository, String projectId) {
        this.projectRepository = projectRepository;
        this.projectId = projectId;
    }

    @Override
    public void call(Subscriber<? super Boolean> subscriber) {
        try {
            // An id that matches no row gives a count of 0. The subscriber then gets false, not an
            // error.
            subscriber.onNext(projectRepository.projectDao.delete(projectId) > 0);
            subscriber.onCompleted();
        } catch (SQLException e) {
            // onNext and onCompleted are skipped here, so a failed delete ends the stream only
            // through onError.
            subscriber.onError(e);
        }
    }
}
