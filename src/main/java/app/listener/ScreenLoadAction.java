package app.listener;

import app.data.repository2.ScreenGroupRepository;
import app.data.repository2.ScreenRepository;
import app.domain.usecase.ListenerMarker;
import app.domain.usecase.ScreenEditorServices;
import app.domain.usecase.ScreenListZipper;

import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.ScreenEditorActivity;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Ignores the list it receives and reloads all screens and screen groups for the activity's
 * project.
 */
public class ScreenLoadAction implements Action1<List<Screen>> {

    public final ScreenEditorActivity activity;

    public ScreenLoadAction(ScreenEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(List<Screen> screenList) {
        ListenerMarker presenter = activity.presenter;
        String projectId = activity.projectId;
        // This cast throws if the presenter is not a ScreenEditorServices. toSingle needs
        // exactly one zipped pair, and none or several reach onError. Loading runs on IO threads
        // and results return on the main thread.
        ScreenEditorServices useCase = (ScreenEditorServices) presenter;
        // Load screens and screen groups together and combine them into one ScreenList.
        Observable.zip(
            ((ScreenRepository) useCase.screenDb).getScreens(projectId),
            ((ScreenGroupRepository) useCase.screenGroupDb).getScreenGroups(projectId),
            new ScreenListZipper(useCase))
          .toSingle()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new ScreenListSingleSubscriber(this));
    }
}
