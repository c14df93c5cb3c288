/*
 * Deletes every project tied to one organization id when subscribed. It reports through a single
 * Boolean emission whether the DAO removed anything.
 */
package app.data.repository2;

import java.sql.SQLException;

import rx.Observable;
import rx.Subscriber;

public class DeleteProjectsByOrganizationOnSubscribe implements Observable.OnSubscribe<Boolean> {

    public final ProjectRepository projectRepository;
    public final String organizationId;

    public DeleteProjectsByOrganizationOnSubscribe(ProjectRepository projectRepository, String organizationId) {
        this.projectRepository = projectRepository;
        this.organizationId = organizationId;
    }

    @Override
    public void call(Subscriber<? super Boolean> subscriber) {
        try {
            // The count is reduced to a Boolean. Five projects deleted gives true, and an
            // organization with none gives false. Either way onCompleted follows.
            subscriber.onNext(projectRepository.projectDao.deleteByOrganizationId(organizationId) > 0);
            subscriber.onCompleted();
        } catch (SQLException e) {
            // On SQLException the subscriber gets only onError, with no Boolean.
            subscriber.onError(e);
        }
    }
}
