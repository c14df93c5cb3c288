/*
 * Receives a screen after its image has been fetched and reloads the editor's screen list unless
 * the activity is finishing. An error is logged and shown as a download-failure toast.
 */
package app.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.ScreenEditorActivity;

import rx.SingleSubscriber;
import timber.log.Timber;

public class ScreenImageSubscriber extends SingleSubscriber<Screen> {

    public final ScreenEditorActivity activity;

    public ScreenImageSubscriber(ScreenEditorActivity activity) {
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
    public void onSuccess(Screen s) {
        // For a finishing activity the reload is skipped.
        if (!activity.isFinishing()) {
            ScreenEditorActivity.loadScreens(activity);
            unsubscribe();
        }
    }
}
