package app.data.repository2;

import com.zalrora.android.domain.model.ScreenGroup;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * This class implements the {@link Observable.OnSubscribe} interface.
 */
public class InsertListOnSubscribe implements Observable.OnSubscribe<List<ScreenGroup>> {

    public final List<ScreenGroup> items;
    public final ScreenGroupRepository repository;

    /**
     * Creates a new instance of the {@link InsertListOnSubscribe}.
     *
     * @param items The list of items to be inserted in the database.
     */
    public InsertListOnSubscribe(final ScreenGroupRepository repository, final List<ScreenGroup> items) {
        this.repository = repository;

        this.items = items;
    }

    @Override
    @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
    public void call(final Subscriber<? super List<ScreenGroup>> subscriber) {
        // The same list instance is emitted only after the insert succeeds. If it fails, the
        // subscriber gets onError and no item.
        try {
            repository.screenGroupDao.insert(items);
            subscriber.onNext(items);
            subscriber.onCompleted();
        } catch (final SQLException e) {
            subscriber.onError(e);
        }
    }
}
