/*
 * Builds every repository from a single Context once, in the constructor, and exposes them as
 * final fields for use cases to share. Some fields are declared with interface types but hold
 * concrete classes, and callers that cast them depend on these exact assignments.
 * transitionDbRepository and gestureDbRepository are two separate TransitionRepository instances,
 * not one shared object. The two cache fields are built without a context, while every other
 * repository, plus the ContextHolder, gets the same context passed in.
 */
package app.domain.usecase;

import android.content.Context;

import app.data.remote.screen.ContextHolder;
import app.data.repository2.ScreenGroupRepository;
import app.data.repository2.TransitionRepository;
import app.domain.cache.AccountCache;
import app.domain.cache.OrganizationCache;
import app.domain.repository2.ScreenDataSource;
import app.domain.store.ProjectSource;
import app.domain.sync.SyncStore;
import app.data.repository.ScreenCacheRepository;
import app.data.repository.TransitionCacheRepository;
import app.data.repository2.CommentRepository;
import app.domain.repository2.ListDataSource;
import app.domain.repository2.OrganizationDataSource;

public class ServiceLocator implements ProjectCatalog {
  public final SyncStore screenFiles;
  public final AccountUseCase accountRepository;
  public final OrganizationDataSource screenDbRepository;
  public final AccountCache screenCache;
  public final ProjectSource screenRemote;
  public final ListDataSource transitionDbRepository;
  public final OrganizationCache transitionCache;
  public final ListDataSource gestureDbRepository;
  public final app.domain.repository2.ScreenRepository commentDbRepository;
  public final ScreenDataSource screenGroupDataSource;
  public final ContextHolder contextHolder;

  /**
   * All fields are final and set here, so the concrete type behind each one is fixed for the life
   * of the locator.
   */
  public ServiceLocator(Context context) {
    screenFiles = new app.data.repository.screen.ScreenRepository(context);
    accountRepository = new AccountRepositoryImpl(context);
    screenDbRepository = new app.data.repository2.ScreenRepository(context);
    screenCache = new ScreenCacheRepository();
    screenRemote = new app.data.remote.screen.ScreenRepository(context);
    transitionDbRepository = new TransitionRepository(context);
    // Callers cast this field to TransitionCacheRepository, so using another implementation here
    // breaks them with ClassCastException.
    transitionCache = new TransitionCacheRepository();
    // This is a second TransitionRepository, distinct from the one in transitionDbRepository.
    gestureDbRepository = new TransitionRepository(context);
    commentDbRepository = new CommentRepository(context);
    screenGroupDataSource = new ScreenGroupRepository(context);
    contextHolder = new ContextHolder(context);
  }
}
