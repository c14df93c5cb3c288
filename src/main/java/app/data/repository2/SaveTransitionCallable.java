/*
 * Upserts a transition. It looks the transition up by project, screen and id, inserts it if that
 * returns null, and otherwise copies the incoming values onto the stored row and updates it.
 * Either branch returns the DAO's re-read row.
 */
package app.data.repository2;

import com.zalrora.android.domain.model.Transition;

import java.util.concurrent.Callable;

public class SaveTransitionCallable implements Callable<Transition> {

    public final TransitionRepository transitionRepository;
    public final Transition transition;

    public SaveTransitionCallable(TransitionRepository transitionRepository, Transition transition) {
        this.transitionRepository = transitionRepository;
        this.transition = transition;
    }

    @Override
    public Transition call() throws Exception {
        Transition persisted = transitionRepository.transitionDao.find(transition.getProjectId(), transition.getScreenId(), transition.getId());
        // A null lookup means no stored match. The transition is inserted as given, then fetched
        // back through find(transition).
        if (persisted == null) {
            transitionRepository.transitionDao.insert(transition);
            return transitionRepository.transitionDao.find(transition);
        } else {
            // Only the fields set below are copied, so anything else on the stored row keeps its
            // database value. For example, a stored effect A and an incoming effect B leave
            // persisted with B, and the update writes B.
            persisted.setProjectId(transition.getProjectId());
            persisted.setNavigateFromId(transition.getNavigateFromId());
            persisted.setNavigateToId(transition.getNavigateToId());
            persisted.setAction(transition.getAction());
            persisted.setEffect(transition.getEffect());
            persisted.setType(transition.getType());
            persisted.setStyleLeft(transition.getStyleLeft());
            persisted.setStyleTop(transition.getStyleTop());
            persisted.setStyleWidth(transition.getStyleWidth());
            persisted.setStyleHeight(transition.getStyleHeight());

            transitionRepository.transitionDao.update(persisted);
            // The row is fetched again after update, so callers see the DAO's state rather than
            // the modified in-memory object.
            return transitionRepository.transitionDao.find(persisted);
        }
    }
}
