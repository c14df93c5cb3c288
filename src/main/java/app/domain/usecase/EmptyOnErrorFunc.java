/*
 * Error-resume function that drops any throwable and returns an empty Observable, so the stream
 * completes without items.
 */
package app.domain.usecase;

import rx.Observable;
import rx.functions.Func1;

public class EmptyOnErrorFunc implements Func1 {

    public EmptyOnErrorFunc(ProjectServices projectServices) {
        super();
    }

    public Observable call(Object throwable) {
        return Observable.empty();
    }
}
