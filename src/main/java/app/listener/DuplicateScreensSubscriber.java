/*
 * Receives the list of duplicated screens and, unless the editor activity is finishing, passes it
 * through ScreenFilter on the io scheduler while a duplicating progress message shows. The outcome
 * goes to ScreenListSubscriber, which reloads the editor's screens. Failures are logged and shown
 * as a short toast.
 */
package app.listener;

import android.widget.Toast;

import app.domain.usecase.ScreenEditorServices;
import app.domain.usecase.ScreenFilter;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.ScreenEditorActivity;

import java.util.List;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class DuplicateScreensSubscriber extends SingleSubscriber<List<Screen>> {

    public final ScreenEditorActivity activity;

    public DuplicateScreensSubscriber(ScreenEditorActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onError(Throwable e) {
        Timber.w(e);
        Toast.makeText(activity.context, R.string.error_failed_to_duplicate_screens, Toast.LENGTH_SHORT).show();
        unsubscribe();
    }

    @Override
    public void onSuccess(List<Screen> screens) {
        // If the activity is finishing, nothing further happens.
        if (!activity.isFinishing()) {
            // This subscriber is released before the follow-up chain starts, because that chain
            // has its own subscriber.
            unsubscribe();
            ScreenEditorServices useCase = (ScreenEditorServices) activity.presenter;
            activity.withProgress(Single.just(screens).flatMap(new ScreenFilter(useCase))
                    .subscribeOn(Schedulers.io()), R.string.message_duplicating)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ScreenListSubscriber(activity));
        }
    }
}
