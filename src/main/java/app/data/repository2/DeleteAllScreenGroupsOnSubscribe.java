/*
 * Deletes every screen group when subscribed, emits true, then completes.
 */
package app.data.repository2;

import java.sql.SQLException;

import rx.Observable;
import rx.Subscriber;

/**
 * This class implements the {@link Observable.OnSubscribe} interface.
 */
public class DeleteAllScreenGroupsOnSubscribe implements Observable.OnSubscribe<Boolean> {

    public final ScreenGroupRepository repository;

    /**
     * Creates a new instance of the {@link DeleteAllScreenGroupsOnSubscribe}.
     */
    public DeleteAllScreenGroupsOnSubscribe(final ScreenGroupRepository repository) {
        this.repository = repository;
    }

    @Override
    @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
    public void call(final Subscriber<? super Boolean> subscriber) {
        // A SQLException goes to onError. Any other exception propagates out of call unchanged.
        try {
            repository.screenGroupDao.deleteAll();
            // True is emitted only after deleteAll returns without throwing.
            subscriber.onNext(true);
            subscriber.onCompleted();
        } catch (final SQLException e) {
            subscriber.onError(e);
        }
    }
}
