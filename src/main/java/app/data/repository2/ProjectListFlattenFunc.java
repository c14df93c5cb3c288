package app.data.repository2;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ProjectListFlattenFunc<T> implements Func1<List<T>, Observable<T>>  {

    public ProjectListFlattenFunc(ProjectRepository projectRepository) {
    }

    @Override
    public Observable<T> call(List<T> values) {
        // Emits each element in list order; an empty list completes immediately.
        return Observable.from(values);
    }
}
