package app.domain.usecase;

import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.data.repository.api.retrofit.ScreenApi;
import com.zalrora.android.domain.model.Screen;

import rx.functions.Func1;

public class ScreenDeleter implements Func1 {
    public final ScreenEditorServices controller;

    public ScreenDeleter(ScreenEditorServices controller) {
        this.controller = controller;
    }

    @Override
    public Object call(Object o) {
        Screen screen = (Screen) o;
        app.data.remote.screen.ScreenRepository screenRemote =
                (app.data.remote.screen.ScreenRepository) controller.screenRemote;
        String projectId = screen.getProjectId();
        // The server delete runs first. ScreenDbDeleteFunc and ScreenCacheRemover run only after it
        // emits, and they get the original screen rather than the response.
        return RestAdapterProvider.get(screenRemote.context).create(ScreenApi.class)
                .observableDelete(projectId, screen.getId())
                .flatMap(new ScreenDbDeleteFunc(controller, screen))
                .doOnNext(new ScreenCacheRemover(controller, screen));
    }
}
