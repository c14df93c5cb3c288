/*
 * Observer that does nothing on completion or error; onNext casts each value to Boolean, so any
 * other type throws ClassCastException.
 */
package app.domain.usecase;

import rx.Observer;

public class BooleanObserver implements Observer {

    public BooleanObserver(CommentRepositoryImpl repository) {
        super();
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {
        Boolean isDeleted = (Boolean) o;
    }
}
