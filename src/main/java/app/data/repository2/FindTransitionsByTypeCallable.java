package app.data.repository2;

import com.zalrora.android.domain.model.Gesture;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * This class implements the {@link Callable} interface. It defines the callable which
 * retrieves the project's {@link Gesture}s of the given type.
 */
public class FindTransitionsByTypeCallable implements Callable<List<Gesture>> {

    public final String projectId;
    public final String type;
    public final TransitionRepository repository;

    /**
     * Creates a new instance of the {@link FindTransitionsByTypeCallable} callable.
     *
     * @param projectId The project's ID associated to the transition.
     * @param type      The transition's type to be found.
     */
    @SuppressWarnings("SameParameterValue")
    public FindTransitionsByTypeCallable(final TransitionRepository repository, final String projectId,
                                         final String type) {
        this.repository = repository;
        this.projectId = projectId;
        this.type = type;
    }


    /**
     * Filters by project id and type only, so matches from every screen of the project are
     * returned. Exceptions propagate to the caller.
     */
    @Override
    public List<Gesture> call() throws Exception {
        return repository.gestureDao.findByType(projectId, type);
    }

}
