/*
 * Turns one List of Projects into an Observable that emits each project in list order; the
 * constructor argument is ignored.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ListFlattenFunc implements Func1 {

    public ListFlattenFunc(ProjectListServices store) {
    }

    public Observable call(Object result) {
        return Observable.from((List<Project>) result);
    }

}
