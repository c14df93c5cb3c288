package app.domain.usecase;

import android.content.Context;

import app.domain.usecase.AccountRepositoryImpl;
import app.data.repository.api.ApiClient;
import app.data.repository.cache.ScreenListRepositoryImpl;
import app.data.repository.cache.TransitionRepositoryImpl;
import app.data.repository.db.CommentDbRepositoryImpl;
import app.data.repository.db.GestureDbRepositoryImpl;
import app.data.repository.db.ScreenDbRepositoryImpl;
import app.data.repository.db.TransitionDbRepositoryImpl;
import app.data.repository.preference.PreferenceRepositoryImpl;
import app.domain.repository.api.AccountRepository;
import app.domain.repository.cache.ScreenListRepository;
import app.data.repository2.TransitionRepository;
import app.domain.repository.db.CommentDbRepository;
import app.domain.repository.db.GestureDbRepository;
import app.domain.repository.db.ScreenDbRepository;
import app.domain.repository.db.TransitionDbRepository;
import app.domain.repository.preference.PreferenceRepository;

/**
 * Builds every repository eagerly in the constructor, so each instance owns exactly one of each.
 * The fields are final and are never replaced afterwards.
 */
public class ServiceLocator implements ServiceComponent {
  public final PreferenceRepository preferenceRepository;
  public final AccountRepository accountRepository;
  public final ScreenDbRepository screenDbRepository;
  public final ScreenListRepository screenListRepository;
  public final ApiClient apiClient;
  public final TransitionDbRepository transitionDbRepository;
  public final TransitionRepository transitionRepository;
  public final GestureDbRepository gestureDbRepository;
  public final CommentDbRepository commentDbRepository;

  public ServiceLocator(Context context) {
    preferenceRepository = new PreferenceRepositoryImpl(context);
    accountRepository = new AccountRepositoryImpl(context);
    screenDbRepository = new ScreenDbRepositoryImpl(context);
    // The screen list and transition repositories take no context and come from the cache package.
    screenListRepository = new ScreenListRepositoryImpl();
    apiClient = new ApiClient(context);
    transitionDbRepository = new TransitionDbRepositoryImpl(context);
    // Callers cast this field to TransitionRepositoryImpl, so using another implementation here
    // breaks them with ClassCastException.
    transitionRepository = new TransitionRepositoryImpl();
    gestureDbRepository = new GestureDbRepositoryImpl(context);
    commentDbRepository = new CommentDbRepositoryImpl(context);
  }
}
