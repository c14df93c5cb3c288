/*
 * Emits each Project of the incoming list as its own item, in list order; the ServiceLocator
 * argument plays no part.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ListToObservableFunc implements Func1 {

    public ListToObservableFunc(ServiceLocator serviceLocator) {

    }

    public Observable call(Object resultSet) {
        return Observable.from((List<Project>) resultSet);
    }
}
