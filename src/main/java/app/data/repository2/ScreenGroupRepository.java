/*
 * Emits a project's screen groups from ScreenGroupDao through a lazily created Observable.
 */
package app.data.repository2;

import android.content.Context;

import com.zalrora.android.data.repository.db.ormlite.ScreenGroupDao;
import com.zalrora.android.domain.model.ScreenGroup;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class ScreenGroupRepository implements app.domain.repository2.ScreenDataSource {
    /**
     * Not final, so other code holding the repository may replace the DAO instance.
     */
    public ScreenGroupDao screenGroupDao;

    public ScreenGroupRepository(final Context context) {
        screenGroupDao = new ScreenGroupDao(context);
    }

    /**
     * No scheduler is set, so the query runs on whatever thread subscribes.
     */
    public Observable<List<ScreenGroup>> getScreenGroups(final String projectId) {
        return Observable.create(new Observable.OnSubscribe<List<ScreenGroup>>() {
            @Override
            public void call(final Subscriber<? super List<ScreenGroup>> subscriber) {
                try {
                    subscriber.onNext(screenGroupDao.findScreenGroups(projectId));
                    subscriber.onCompleted();
                } catch (final SQLException e) {
                    // A SQLException is delivered through onError instead of being thrown.
                    subscriber.onError(e);
                }
            }
        });
    }
}
