/*
 * Loads all organizations through OrganizationDao as an Observable. The query runs on
 * Schedulers.io when subscribed.
 */
package app.data.repository2;

import android.content.Context;

import com.zalrora.android.data.repository.db.ormlite.OrganizationDao;
import com.zalrora.android.domain.model.Organization;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class OrganizationRepository implements app.domain.repository2.ProjectRepository {
    public final OrganizationDao organizationDao;

    public OrganizationRepository(final Context context) {
        organizationDao = new OrganizationDao(context);
    }

    @Override
    public Observable<List<Organization>> getOrganizations() {
        return Observable.create(new Observable.OnSubscribe<List<Organization>>() {
            @Override
            public void call(Subscriber<? super List<Organization>> subscriber) {
                // No try block surrounds this call, so only a null result is routed to onError
                // here.
                List<Organization> result = organizationDao.findAll();
                if (result != null) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    // A plain Throwable carries no message, so subscribers can only tell that the
                    // DAO returned null.
                    subscriber.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
