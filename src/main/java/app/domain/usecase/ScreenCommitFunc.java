/*
 * Maps each Screen to loadScreenDetails on the comment repository's screenFiles, which is the same
 * call ScreenFetchFunc makes through the service locator.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import rx.functions.Func1;

public class ScreenCommitFunc implements Func1 {

    private final CommentRepositoryImpl repository;

    public ScreenCommitFunc(CommentRepositoryImpl repository) {
        this.repository = repository;
    }

    /**
     * Loads screen details through screenFiles, cast to the screen ScreenRepository.
     */
    @Override
    public Object call(Object data) {
        Screen screen = (Screen) data;
        return ((app.data.repository.screen.ScreenRepository) repository.screenFiles).loadScreenDetails(screen);
    }

}
