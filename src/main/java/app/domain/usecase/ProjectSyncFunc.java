/*
 * Receives a project's screen list and fetches that project's transitions and comments from the
 * server, passing each result through save and cache steps. It waits for both requests to finish.
 * Then it sorts the received list in place with ScreenSorter and emits it. The remote results are
 * used only for their side effects.
 */
package app.domain.usecase;

import com.zalrora.android.data.repository.api.retrofit.CommentApi;
import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.data.repository.api.retrofit.TransitionApi;
import com.zalrora.android.domain.model.Screen;

import java.util.List;

import app.data.remote.screen.CommentListMapper;
import app.data.remote.screen.CommentRepository;
import app.data.remote.screen.ContextHolder;
import app.support.ScreenSorter;
import app.client.core.data.repository.api.converter.CommentConverter;
import app.client.core.data.repository.api.converter.TransitionConverter;

import rx.Observable;
import rx.functions.Func1;

// Loads transitions and comments of the project, then sorts its screens
public class ProjectSyncFunc implements Func1 {

    private final String projectId;
    private final ScreenRepositoryImpl repository;

    public ProjectSyncFunc(
            ScreenRepositoryImpl store,
            String projectId
    ) {
        this.repository = store;
        this.projectId = projectId;
    }

    @Override
    public Object call(Object models) {
        List<Screen> group = (List<Screen>) models;
        ContextHolder contextHolder = repository.transitionRemote;
        // Fetches the project's transitions and passes them through TransitionListSaveFunc, then
        // TransitionListCachePutFunc.
        Observable sharedScreen = RestAdapterProvider.get(new TransitionConverter(), contextHolder.context)
                .create(TransitionApi.class)
                .getList(projectId)
                .flatMap(new TransitionListSaveFunc(repository))
                .flatMap(new TransitionListCachePutFunc(repository));
        CommentRepository commentRepository = (CommentRepository) repository.commentRemote;
        // zip pairs one emission from each request through NullListZipper and completes once
        // either side completes.
        Observable model = Observable.zip(
                sharedScreen,
                RestAdapterProvider.get(new CommentConverter(), commentRepository.context)
                        .create(CommentApi.class)
                        .get(projectId)
                        .flatMap(new CommentListMapper(commentRepository))
                        .flatMap(new ScreenListFetcher(repository)),
                new NullListZipper(this)
        );
        // Blocks the calling thread; an error from either request is rethrown here, and
        // singleOrDefault also throws if more than one pair is emitted.
        model.toBlocking().singleOrDefault(null);
        // The list given as input is reordered rather than copied, so the caller's list changes
        // too.
        ScreenSorter.sort(group);
        return Observable.just(group);
    }

}
