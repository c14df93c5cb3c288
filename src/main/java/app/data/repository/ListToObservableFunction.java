/*
 * Rx function that turns an emitted List into an Observable of its elements in list order.
 */
package app.data.repository;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ListToObservableFunction implements Func1 {
    public ListToObservableFunction(TransitionCacheRepository repository) {}

    @Override
    public Object call(Object o) {
        // A non-List input fails the cast.
        return Observable.from((List) o);
    }
}
