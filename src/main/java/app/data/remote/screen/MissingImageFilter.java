/*
 * Rx filter predicate used on a stream of screens, deciding per screen from
 * AppHelper.hasScreenImage and the repository's context.
 */
package app.data.remote.screen;

import app.support.AppHelper;

import com.zalrora.android.domain.model.Screen;

import rx.functions.Func1;

public class MissingImageFilter implements Func1 {
    public final ScreenRepository repository;

    public MissingImageFilter(ScreenRepository repository) {
        this.repository = repository;
    }

    // Passes screens whose image is not available yet
    @Override
    public Object call(Object o) {
        // Returns a boxed Boolean; a non-Screen input fails the cast.
        return !AppHelper.hasScreenImage((Screen) o, repository.context);
    }
}
