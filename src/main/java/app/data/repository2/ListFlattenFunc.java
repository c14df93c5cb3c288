/*
 * Turns a list into an Observable that emits each element in list order, for use with flatMap.
 */
package app.data.repository2;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ListFlattenFunc<T> implements Func1<List<T>, Observable<T>> {

    public ListFlattenFunc(TransitionRepository transitionRepository) {
    }

    @Override
    public Observable<T> call(List<T> values) {
        // An empty list gives an Observable that completes without emitting.
        return Observable.from(values);
    }
}
