/*
 * Maps an emitted list to an Observable of whether it holds any items; an empty list gives false.
 */
package app.domain.usecase;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ListNonEmpty implements Func1 {
    public ListNonEmpty(ScreenRepositoryImpl hub) {
    }

    @Override
    public Object call(Object o) {
        List items = (List) o;
        return Observable.just(items.size() > 0);
    }
}
