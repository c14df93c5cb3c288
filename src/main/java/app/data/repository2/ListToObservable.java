package app.data.repository2;

import com.zalrora.android.domain.model.Project;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * This class implements the {@link Func1} interface. It receives a list of {@link Project}s
 * and transforms it into an {@link Observable} that emits each of them.
 */
public class ListToObservable implements Func1<List<Project>, Observable<Project>> {
    /**
     * Creates a new instance of the {@link ListToObservable} class.
     */
    public ListToObservable(final ProjectRepository repository) {
    }

    /**
     * Emits each project in list order, then completes. An empty list completes without emitting
     * anything.
     */
    @Override
    public Observable<Project> call(final List<Project> projects) {
        return Observable.from(projects);
    }
}
