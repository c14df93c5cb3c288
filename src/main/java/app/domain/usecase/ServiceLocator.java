package app.domain.usecase;

import android.content.Context;

import app.domain.usecase.AccountRepositoryImpl;
import app.data.repository.api.ApiClient;
import app.data.repository.preference.PreferenceRepositoryImpl;
import app.domain.repository.cache.ScreenListRepository;
import app.data.repository2.TransitionRepository;
import app.domain.repository.preference.PreferenceRepository;
import app.data.repository.ScreenCacheRepository;
import app.data.repository.TransitionCacheRepository;
import app.data.repository2.CommentRepository;
import app.domain.repository2.ListDataSource;
import app.domain.repository2.OrganizationDataSource;

/**
 * Builds every repository eagerly in the constructor, so each instance owns exactly one of each.
 * The fields are final and are never replaced afterwards.
 */
public class ServiceLocator implements ServiceComponent {
  public final PreferenceRepository preferenceRepository;
  public final AccountUseCase accountRepository;
  public final OrganizationDataSource screenDbRepository;
  public final ScreenListRepository screenListRepository;
  public final ApiClient apiClient;
  public final ListDataSource transitionDbRepository;
  public final TransitionRepository transitionRepository;
  public final ListDataSource gestureDbRepository;
  public final app.domain.repository2.ScreenRepository commentDbRepository;

  public ServiceLocator(Context context) {
    preferenceRepository = new PreferenceRepositoryImpl(context);
    accountRepository = new AccountRepositoryImpl(context);
    screenDbRepository = new app.data.repository2.ScreenRepository(context);
    // The screen list and transition repositories take no context and come from the cache package.
    screenListRepository = new ScreenCacheRepository();
    apiClient = new ApiClient(context);
    transitionDbRepository = new TransitionRepository(context);
    // Callers cast this field to TransitionCacheRepository, so using another implementation here
    // breaks them with ClassCastException.
    transitionRepository = new TransitionCacheRepository();
    gestureDbRepository = new TransitionRepository(context);
    commentDbRepository = new CommentRepository(context);
  }
}
