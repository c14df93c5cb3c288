package app.domain.usecase;

import com.zalrora.android.domain.model.Transition;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class TransitionListFlattenFunc implements Func1 {

    public TransitionListFlattenFunc(ServiceLocator serviceLocator) {

    }

    /**
     * Emits each transition separately. An empty list completes without items.
     */
    public Observable call(Object o) {
        return Observable.from((List<Transition>) o);
    }
}
