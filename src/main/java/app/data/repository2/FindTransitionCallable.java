/*
 * Looks up one transition by project, screen and transition id through the transition DAO. The
 * lookup happens only when call runs.
 */
package app.data.repository2;

import com.zalrora.android.domain.model.Transition;

import java.util.concurrent.Callable;

public class FindTransitionCallable implements Callable<Transition> {

    public final TransitionRepository transitionRepository;

    public final String screenId;
    public final String projectId;
    public final String transitionId;

    /**
     * Arguments are projectId, screenId, transitionId in that order, which differs from the field
     * order. call passes them to find in the same sequence.
     */
    public FindTransitionCallable(TransitionRepository transitionRepository, String projectId, String screenId, String transitionId) {
        this.transitionRepository = transitionRepository;

        this.projectId = projectId;
        this.screenId = screenId;
        this.transitionId = transitionId;
    }

    @Override
    public Transition call() throws Exception {
        // The DAO's result is returned unchanged, with no fallback if it finds nothing.
        return transitionRepository.transitionDao.find(projectId, screenId, transitionId);
    }
}
