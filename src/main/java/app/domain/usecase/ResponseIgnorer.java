/*
 * Discards whatever is emitted and returns an Observable that emits a single null.
 */
package app.domain.usecase;

import rx.Observable;
import rx.functions.Func1;

public class ResponseIgnorer implements Func1 {

    public ResponseIgnorer(AccountRepositoryImpl controller) {
    }

    @Override
    public Object call(Object o) {
        return Observable.just(null);
    }
}
