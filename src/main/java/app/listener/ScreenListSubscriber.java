/*
 * Receives a list of screens from a background operation and, unless the editor is finishing,
 * reloads its screens; the list itself is not read. Errors are logged and shown with the
 * download-failure toast message.
 */
package app.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.ScreenEditorActivity;

import java.util.List;

import rx.SingleSubscriber;
import timber.log.Timber;

public class ScreenListSubscriber extends SingleSubscriber<List<Screen>> {

    public final ScreenEditorActivity activity;

    public ScreenListSubscriber(ScreenEditorActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onError(Throwable e) {
        Timber.w(e);
        Toast.makeText(activity.context, R.string.error_failed_to_download_screen_image, Toast.LENGTH_SHORT).show();
        unsubscribe();
    }

    @Override
    public void onSuccess(List<Screen> screens) {
        if (!activity.isFinishing()) {
            // The subscription is released first, and then the screens are reloaded from the
            // activity.
            unsubscribe();
            ScreenEditorActivity.loadScreens(activity);
        }
    }
}
