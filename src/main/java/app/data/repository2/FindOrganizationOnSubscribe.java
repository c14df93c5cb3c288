package app.data.repository2;

import com.zalrora.android.domain.model.Organization;

import java.sql.SQLException;

import rx.Observable;
import rx.Subscriber;

/**
 * This class implements the {@link Observable.OnSubscribe} interface.
 * It emits the organization found in the database.
 */
public class FindOrganizationOnSubscribe implements Observable.OnSubscribe<Organization> {
    public final String organizationId;
    public final OrganizationRepository repository;

    /**
     * Creates a new instance of the {@link FindOrganizationOnSubscribe}.
     *
     * @param organizationId The organization's ID associated with the organization.
     */
    public FindOrganizationOnSubscribe(final OrganizationRepository repository, final String organizationId) {
        this.repository = repository;
        this.organizationId = organizationId;
    }

    @Override
    @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
    public void call(final Subscriber<? super Organization> subscriber) {
        // Whatever the DAO returns, including null, is emitted before completion. A SQLException
        // goes to onError without emitting.
        try {
            subscriber.onNext(repository.organizationDao.find(organizationId));
            subscriber.onCompleted();
        } catch (final SQLException e) {
            subscriber.onError(e);
        }
    }
}
