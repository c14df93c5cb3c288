package app.listener;

import com.zalrora.android.domain.model.ScreenList;
import com.zalrora.android.presentation.ScreenEditorActivity;

import rx.SingleSubscriber;
import timber.log.Timber;

/**
 * Receives the single ScreenList built for the editor. On success it shows the list and refreshes
 * the buttons on the owner's activity. On failure it only logs a warning.
 */
public class ScreenListSingleSubscriber extends SingleSubscriber<ScreenList> {

    /**
     * Reached through owner.activity, so results go to the activity of the ScreenLoadAction that
     * created this subscriber.
     */
    public final ScreenLoadAction owner;

    public ScreenListSingleSubscriber(ScreenLoadAction owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ScreenList screenList) {
        owner.activity.showScreens(screenList);
        ScreenEditorActivity.updateButtons(owner.activity);
    }

    @Override
    public void onError(Throwable e) {
        Timber.w(e);
    }
}
