package app.data.repository2;

import com.zalrora.android.domain.model.Project;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * This class implements the {@link Observable.OnSubscribe} interface.
 * It emits the joined projects from the database.
 */
public class JoinedProjectsOnSubscribe implements Observable.OnSubscribe<List<Project>> {
    public final ProjectRepository repository;

    /**
     * Creates a new instance of the {@link JoinedProjectsOnSubscribe}.
     */
    public JoinedProjectsOnSubscribe(final ProjectRepository repository) {
        this.repository = repository;
    }

    @Override
    @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
    public void call(final Subscriber<? super List<Project>> subscriber) {
        // Emits one list, then completes. Only SQLException is routed to onError, so nothing is
        // emitted after a failed query.
        try {
            subscriber.onNext(repository.projectDao.findJoinedProjects());
            subscriber.onCompleted();
        } catch (final SQLException e) {
            subscriber.onError(e);
        }
    }
}
