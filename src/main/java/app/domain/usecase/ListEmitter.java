/*
 * Turns an emitted list of screens into an Observable that emits each element in list order.
 */
package app.domain.usecase;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ListEmitter implements Func1 {

    public ListEmitter(ScreenEditorServices controller) {
    }

    @Override
    public Object call(Object o) {
        List screens = (List) o;
        return Observable.from(screens);
    }
}
