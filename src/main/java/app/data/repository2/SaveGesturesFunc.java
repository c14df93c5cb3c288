/*
 * Inserts the gestures that a transition derives from itself. It then passes the transition on
 * unchanged, suiting a flatMap step.
 */
package app.data.repository2;

import com.zalrora.android.domain.model.Gesture;
import com.zalrora.android.domain.model.Transition;

import java.sql.SQLException;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class SaveGesturesFunc implements Func1<Transition, Observable<Transition>> {

    public final TransitionRepository transitionRepository;

    public SaveGesturesFunc(TransitionRepository transitionRepository) {
        this.transitionRepository = transitionRepository;
    }

    @Override
    public Observable<Transition> call(Transition transition) {
        // The gestures come from the transition's own guessGestures, not from the database.
        List<Gesture> gestures = transition.guessGestures();
        try {
            transitionRepository.gestureDao.insert(gestures);
        } catch (SQLException e) {
            // The failure comes back as an error Observable rather than being thrown, so the
            // stream ends through onError.
            return Observable.error(e);
        }

        // The same transition object is emitted once gestures are saved.
        return Observable.just(transition);
    }
}
