package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ListFlattenFunc2 implements Func1 {

    public ListFlattenFunc2(ServiceLocator serviceLocator) {

    }

    /**
     * Emits each project separately. An empty list completes without items.
     */
    public Observable call(Object o) {
        return Observable.from((List<Project>) o);
    }
}
