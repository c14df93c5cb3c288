/*
 * Creates a transition DAO and a gesture DAO from one context. It exposes both so the transition
 * and gesture callables and funcs can use them directly.
 */
package app.data.repository2;

import android.content.Context;

import app.domain.repository2.ListDataSource;

import com.zalrora.android.data.repository.db.ormlite.GestureDao;
import com.zalrora.android.data.repository.db.ormlite.TransitionDao;

public class TransitionRepository implements ListDataSource {

    /**
     * These fields are not final, so other code can replace them after construction.
     */
    public TransitionDao transitionDao;
    public GestureDao gestureDao;

    public TransitionRepository(Context context) {
        transitionDao = new TransitionDao(context);
        gestureDao = new GestureDao(context);
    }
}
