package app.data.repository2;

import com.zalrora.android.domain.model.Project;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * This class implements the {@link Observable.OnSubscribe} interface.
 */
public class ProjectsByOrganizationOnSubscribe implements Observable.OnSubscribe<List<Project>> {
    public final String organizationId;
    public final ProjectRepository repository;

    /**
     * Creates a new instance of the {@link ProjectsByOrganizationOnSubscribe}.
     *
     * @param organizationId The organization's ID associated with the projects.
     */
    public ProjectsByOrganizationOnSubscribe(final ProjectRepository repository, final String organizationId) {
        this.repository = repository;
        this.organizationId = organizationId;
    }

    @Override
    @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
    public void call(final Subscriber<? super List<Project>> subscriber) {
        // Emits the whole list once, then completes. A SQLException goes to onError with no item
        // emitted. The query runs again on every subscription.
        try {
            subscriber.onNext(repository.projectDao.findProjectsByOrganizationId(organizationId));
            subscriber.onCompleted();
        } catch (final SQLException e) {
            subscriber.onError(e);
        }
    }
}
