/*
 * Loads all transitions for one project and screen from the transition DAO when call runs,
 * returning the DAO's list as is.
 */
package app.data.repository2;

import com.zalrora.android.domain.model.Transition;

import java.util.List;
import java.util.concurrent.Callable;

public class FindAllTransitionsCallable implements Callable<List<Transition>> {

    public final TransitionRepository transitionRepository;

    public final String screenId;
    public final String projectId;

    /**
     * The constructor takes projectId before screenId, in the opposite order from the field
     * declarations. call passes them to the DAO in the same order as the constructor.
     */
    public FindAllTransitionsCallable(TransitionRepository transitionRepository, String projectId, String screenId) {
        this.transitionRepository = transitionRepository;

        this.projectId = projectId;
        this.screenId = screenId;
    }

    @Override
    public List<Transition> call() throws Exception {
        // Exceptions from the DAO are not caught and propagate out of call.
        return transitionRepository.transitionDao.findAll(projectId, screenId);
    }
}
