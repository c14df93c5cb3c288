/*
 * Loads a project's screen list by running two remote fetches and combining their results into one
 * ScreenList. One branch fetches screen groups, flattens them, tags each with the project id and
 * replaces the local screen groups. The other fetches the screens and passes them through further
 * steps. The screens in the combined list are put into the shared ScreenCache. All repositories,
 * remote and local, are created from the constructor's Context and kept in fields that the step
 * functions read through their owner.
 */
package app.domain.usecase;

import android.content.Context;

import app.data.repository.ScreenCacheRepository;
import app.data.repository.TransitionCacheRepository;
import app.cache.ScreenCache;
import app.data.repository2.CommentRepository;
import app.data.repository2.ProjectRepository;
import app.data.repository2.ScreenGroupRepository;
import app.data.repository2.TransitionRepository;
import app.data.remote.screen.ContextHolder;
import app.data.remote.screen.ScreenGroupListFlattenFunc;
import app.data.remote.screen.ScreenGroupProjectIdFunc;
import app.data.remote.screen.ScreenRepository;
import app.domain.cache.AccountCache;
import app.domain.cache.OrganizationCache;
import app.domain.repository2.ListDataSource;
import app.domain.repository2.OrganizationDataSource;
import app.domain.repository2.ProjectDataSource;
import app.domain.repository2.ScreenDataSource;
import app.domain.store.OrganizationStore;
import app.domain.store.ProjectSource;
import app.domain.store.ProjectStore;

import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.data.repository.api.retrofit.ScreenGroupApi;
import com.zalrora.android.domain.model.ScreenList;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ScreenRepositoryImpl implements MarkerInterface {

    public final ScreenDataSource screenGroupDb;

    public final OrganizationDataSource screenLocal;

    public final ProjectDataSource projectDb;
    /**
     * Holds a local app.data.repository2.CommentRepository even though its declared type is
     * ScreenRepository.
     */
    public final app.domain.repository2.ScreenRepository commentDb;

    public final ContextHolder transitionRemote;

    public final ProjectSource screenStore;

    public final OrganizationStore screenGroupStore;

    public final ProjectStore commentRemote;

    public final ListDataSource transitionDb;

    public final AccountCache screenCache;
    public final OrganizationCache transitionCache;

    /**
     * Each field gets its own repository instance built from the same Context; the two caches are
     * created without one.
     */
    public ScreenRepositoryImpl(final Context context) {
        screenStore = new app.data.remote.screen.ScreenRepository(context);
        transitionRemote = new ContextHolder(context);
        screenGroupStore = new app.data.remote.screen.ScreenGroupRepository(context);
        commentRemote = new app.data.remote.screen.CommentRepository(context);
        projectDb = new ProjectRepository(context);
        screenLocal = new app.data.repository2.ScreenRepository(context);
        transitionDb = new TransitionRepository(context);
        screenGroupDb = new ScreenGroupRepository(context);
        commentDb = new CommentRepository(context);
        screenCache = new ScreenCacheRepository();
        transitionCache = new TransitionCacheRepository();
    }

    /**
     * zip pairs the first item of each branch into a ScreenList and emits as many pairs as the
     * shorter branch has items. If either branch errors, the whole result errors. The zip, and
     * with it both branches, is subscribed on the io scheduler.
     */
    public Observable<ScreenList> loadScreens(final String projectId) {
        final app.data.remote.screen.ScreenGroupRepository screenGroupRemote =
                (app.data.remote.screen.ScreenGroupRepository) screenGroupStore;

        // The screen group branch collects the flattened groups into one list before replacing the
        // local groups, so the replace runs once per fetch and not once per group.
        return Observable.zip(
                // Screen group subscriber
                RestAdapterProvider.get(screenGroupRemote.context)
                        .create(ScreenGroupApi.class)
                        .getObservableList(projectId)
                        .flatMap(new ScreenGroupListFlattenFunc(screenGroupRemote))
                        .flatMap(new ScreenGroupProjectIdFunc(screenGroupRemote, projectId))
                        .toList()
                        .flatMap(new ScreenGroupsReplaceFunc(this, projectId)),
                // Screen subscriber
                ((app.data.remote.screen.ScreenRepository) screenStore).getScreenList(projectId, true)
                        .flatMap(new ListFlatMapFunc(this, projectId))
                        .flatMap(new ListCreateFunc(this))
                        .flatMap(new ProjectSyncFunc(this, projectId)),
                new Func2<List, List, ScreenList>() {
                    @Override
                    public ScreenList call(List screenGroups,
                                              List screens) {
                        return new ScreenList(screenGroups, screens);
                    }
                }).doOnNext(new Action1<ScreenList>() {
            @Override
            public void call(ScreenList result) {
                if (result != null) {
                    // Only entries of type SCREEN go into the ScreenCache singleton; screen group
                    // entries are left out.
                    List screens =
                            result.select(ScreenList.Type.SCREEN);
                    ScreenCache.getInstance().put(screens);
                }
            }
        })
                .subscribeOn(Schedulers.io());
    }
}
