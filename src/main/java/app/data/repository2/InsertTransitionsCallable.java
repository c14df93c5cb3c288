/*
 * Inserts a batch of transitions through the transition DAO. It returns the same list object after
 * the insert call finishes.
 */
package app.data.repository2;

import com.zalrora.android.domain.model.Transition;

import java.util.List;
import java.util.concurrent.Callable;

public class InsertTransitionsCallable implements Callable<List<Transition>> {

    public final TransitionRepository transitionRepository;
    public final List<Transition> transitions;

    public InsertTransitionsCallable(TransitionRepository transitionRepository, List<Transition> transitions) {
        this.transitionRepository = transitionRepository;

        this.transitions = transitions;
    }

    @Override
    public List<Transition> call() throws Exception {
        // Exceptions from insert propagate out of call, so the list is only returned after a
        // successful insert.
        transitionRepository.transitionDao.insert(transitions);
        return transitions;
    }
}
