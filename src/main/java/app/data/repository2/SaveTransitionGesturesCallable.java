/*
 * Stores the gestures a transition derives through guessGestures, then returns the transition as
 * found by the DAO.
 */
package app.data.repository2;

import com.zalrora.android.domain.model.Gesture;
import com.zalrora.android.domain.model.Transition;

import java.util.List;
import java.util.concurrent.Callable;

public class SaveTransitionGesturesCallable implements Callable<Transition> {

    public final TransitionRepository transitionRepository;
    public final Transition transition;

    public SaveTransitionGesturesCallable(TransitionRepository transitionRepository, Transition transition) {
        this.transitionRepository = transitionRepository;
        this.transition = transition;
    }

    @Override
    public Transition call() throws Exception {
        List<Gesture> gestures = transition.guessGestures();
        // Only gestures are written here; the transition itself is neither inserted nor updated.
        transitionRepository.gestureDao.insert(gestures);

        // The result is the DAO's lookup for the transition, not the object that was passed in.
        return transitionRepository.transitionDao.find(transition);
    }
}
