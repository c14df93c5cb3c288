/*
 * Calls deleteAll on the organization DAO when subscribed. It emits true if any rows were removed,
 * false if none were, and then completes.
 */
package app.data.repository2;

import java.sql.SQLException;

import rx.Observable;
import rx.Subscriber;

public class MembershipDeleteAllOnSubscribe implements Observable.OnSubscribe<Boolean> {

    public final OrganizationRepository repository;

    public MembershipDeleteAllOnSubscribe(OrganizationRepository repository) {
        this.repository = repository;
    }

    @Override
    public void call(Subscriber<? super Boolean> subscriber) {
        try {
            // The count becomes a Boolean, so an empty table still completes normally with false.
            subscriber.onNext(repository.organizationDao.deleteAll() > 0);
            subscriber.onCompleted();
        } catch (SQLException e) {
            subscriber.onError(e);
        }
    }
}
