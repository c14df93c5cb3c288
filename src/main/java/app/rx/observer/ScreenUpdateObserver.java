/*
 * Forwards screen events downstream and, for each emitted screen, first updates it in the database
 * and looks it up through ScreenManager. Completion passes straight through, and errors are logged
 * as warnings and then forwarded.
 */
package app.rx.observer;

import android.content.Context;

import com.zalrora.android.ProttRuntimeException;
import com.zalrora.android.data.repository.db.ormlite.ScreenDao;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.manager.ScreenManager;

import java.sql.SQLException;

import rx.Observer;
import timber.log.Timber;

/**
 * Wraps a screen observable and stores it in the database when a result has been
 * successfully received.
 */
public final class ScreenUpdateObserver implements Observer<Screen> {
  public final Observer<Screen> downstream;
  public final Context context;

  public ScreenUpdateObserver(Observer<Screen> downstream, Context context) {
    this.downstream = downstream;
    this.context = context;
  }

  @Override public void onCompleted() {
    downstream.onCompleted();
  }

  @Override public void onError(Throwable e) {
    Timber.w(e);
    downstream.onError(e);
  }

  /**
   * A new ScreenDao is made for each screen, and the screen goes downstream only after the update.
   */
  @Override public void onNext(Screen screen) {
    try {
      ScreenDao projectDao = new ScreenDao(context);
      projectDao.update(screen);
      ScreenManager.findScreen(screen.getProjectId(), screen.getId(), context);
    } catch (SQLException e) {
      Timber.e(e);
      // A SQLException is logged and rethrown wrapped in ProttRuntimeException, so downstream
      // never gets that screen.
      throw new ProttRuntimeException(e);
    }
    downstream.onNext(screen);
  }
}
