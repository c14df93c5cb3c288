/*
 * The organization clear runs only when subscribed. Each subscription deletes again and ends with
 * exactly one Boolean and completion, or with an SQLException passed to onError.
 */
package app.main.core.data.source.local;

import app.data.repository2.OrganizationRepository;

import java.sql.SQLException;

import rx.Observable;
import rx.Subscriber;

/**
 * Deletes every stored organization and emits whether any row was removed.
 */
public class OrganizationClearOnSubscribe implements Observable.OnSubscribe<Boolean> {
    public final OrganizationRepository repository;

    public OrganizationClearOnSubscribe(OrganizationRepository repository) {
        this.repository = repository;
    }

    @Override
    public void call(Subscriber<? super Boolean> subscriber) {
        try {
            // A count of zero, as with an already empty table, emits false and still completes.
            subscriber.onNext(repository.organizationDao.deleteAll() > 0);
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
