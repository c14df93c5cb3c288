package app.data.repository2;

import com.zalrora.android.domain.model.Organization;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * This class implements the {@link Observable.OnSubscribe} interface.
 */
public class InsertOrganizationsOnSubscribe implements Observable.OnSubscribe<List<Organization>> {
    public final List<Organization> organizations;
    public final OrganizationRepository repository;

    /**
     * Creates a new instance of the {@link InsertOrganizationsOnSubscribe}.
     *
     * @param organizations The list of organizations to be inserted in the database.
     */
    public InsertOrganizationsOnSubscribe(final OrganizationRepository repository, final List<Organization> organizations) {
        this.repository = repository;
        this.organizations = organizations;
    }

    @Override
    @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
    public void call(final Subscriber<? super List<Organization>> subscriber) {
        // The same list instance is emitted only after the insert succeeds. A SQLException goes to
        // onError with no item, and the insert runs again on every subscription.
        try {
            repository.organizationDao.insert(organizations);
            subscriber.onNext(organizations);
            subscriber.onCompleted();
        } catch (final SQLException e) {
            subscriber.onError(e);
        }
    }
}
