package app.data.repository2;

import com.zalrora.android.data.repository.db.ormlite.TransitionDao;

import java.util.concurrent.Callable;

/**
 * This class implements the {@link Callable} interface. It defines the callable which
 * deletes a transition from the internal database.
 */
public class DeleteTransitionCallable implements Callable<Boolean> {
    public final String projectId;
    public final String screenId;
    public final String transitionId;
    public final TransitionRepository repository;

    /**
     * Creates a new instance of the {@link DeleteTransitionCallable} class.
     *
     * @param projectId    The project's ID associated with the transition to be deleted.
     * @param screenId     The screen's ID associated with the transition to be deleted.
     * @param transitionId The transition's ID of the transition to be deleted.
     */
    @SuppressWarnings("SameParameterValue")
    public DeleteTransitionCallable(final TransitionRepository repository, final String projectId,
                                    final String screenId, final String transitionId) {
        this.repository = repository;
        this.projectId = projectId;
        this.screenId = screenId;
        this.transitionId = transitionId;
    }


    @Override
    public Boolean call() throws Exception {
        // The transition row is deleted before its gestures. If that delete throws, the gestures
        // with the same three ids stay in place.
        final TransitionDao transitionDao = repository.transitionDao;
        transitionDao.delete(transitionDao.find(projectId, screenId, transitionId));
        repository.gestureDao.delete(projectId, screenId, transitionId);
        return true;
    }

}
