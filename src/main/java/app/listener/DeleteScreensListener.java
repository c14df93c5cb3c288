/*
 * Deletes the screens selected in the screen editor when a dialog button is clicked. It first
 * notifies each analytics listener, then runs a ScreenDeleter over a copy of the selection on the
 * io scheduler. A deleting message shows while the chain is subscribed and is dismissed on
 * unsubscribe. Results are observed on the main thread by ScreenDeleteObserver.
 */
package app.listener;

import android.content.DialogInterface;

import app.support.AppHelper;
import app.domain.usecase.ScreenDeleter;
import app.domain.usecase.ScreenEditorServices;
import app.tracking.ActivityListener;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.ScreenEditorActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeleteScreensListener implements DialogInterface.OnClickListener {

    public final ScreenEditorActivity activity;

    public DeleteScreensListener(ScreenEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With an empty selection the method returns at once, so neither the analytics event nor
        // any deletion fires.
        if (activity.selectedScreens.size() == 0) return;

        // Notify the listeners before deleting.
        for (ActivityListener eventListener : AppHelper.getAnalytics(activity).services) {
            eventListener.onDeleteScreen();
        }

        // Delete each selected screen in the background.
        List<Screen> selectedScreens = new ArrayList<>(activity.selectedScreens);
        // Deletion runs over the copy made above, so changes to the activity's selection during
        // deletion do not affect which screens are removed.
        ScreenEditorServices useCase = (ScreenEditorServices) activity.presenter;
        Observable deletion = selectedScreens.size() == 0
                ? Observable.empty()
                : Observable.from(selectedScreens)
                        .flatMap(new ScreenDeleter(useCase))
                        .subscribeOn(Schedulers.io());
        // Binding to the DESTROY event stops results from reaching an activity that has been
        // destroyed.
        deletion
                .doOnSubscribe(new ScreenEditorShowMessageAction(activity, R.string.message_deleting))
                .doOnUnsubscribe(new ScreenEditorDismissAction(activity))
                .compose(activity.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ScreenDeleteObserver(activity));
    }
}
