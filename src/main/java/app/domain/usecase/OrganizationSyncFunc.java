/*
 * Reconciles a fetched organization list with the local database. If both hold the same elements
 * it emits the fetched list as is; otherwise it clears the stored organizations and inserts the
 * fetched ones. The read and the clear block the calling thread, while the insert runs only when
 * the returned Observable is subscribed, on the io scheduler.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Organization;

import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import app.main.core.data.source.local.OrganizationClearOnSubscribe;
import app.data.repository2.InsertOrganizationsOnSubscribe;
import app.data.repository2.OrganizationRepository;

public class OrganizationSyncFunc implements Func1<List<Organization>, Observable<List<Organization>>> {
    public final ProjectListServices repository;

    public OrganizationSyncFunc(ProjectListServices repository) {
        this.repository = repository;
    }


    @Override
    public Observable<List<Organization>> call(List<Organization> organizations) {
        // single() demands exactly one emission from getOrganizations, and the raw List cast drops
        // the element type.
        List<Organization> localOrg = (List) ((OrganizationRepository) repository.organizationDb).getOrganizations()
                .toBlocking()
                .single();

        // if stored and given data are the same, just return it
        if (localOrg.containsAll(organizations) &&
                organizations.containsAll(localOrg)) {
            // Mutual containsAll ignores order and repeats, so [A, B] and [B, A, A] count as equal
            // and nothing is rewritten.
            return Observable.just(organizations);
        }

        // delete everything and replace
        OrganizationRepository store = (OrganizationRepository) repository.organizationDb;
        Objects.requireNonNull(store);
        // The clear must finish before the insert is created, so the new rows cannot be wiped by
        // it.
        Observable.create(new OrganizationClearOnSubscribe(store))
                .subscribeOn(Schedulers.io())
                .toBlocking()
                .single();
        OrganizationRepository insertStore = (OrganizationRepository) repository.organizationDb;
        Objects.requireNonNull(insertStore);
        return Observable.create(new InsertOrganizationsOnSubscribe(insertStore, organizations))
                .subscribeOn(Schedulers.io());
    }
}
