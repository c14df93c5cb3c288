/*
 * Turns a list of screens into a deferred insert into the repository2 ScreenRepository held in
 * organizationDataSource.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Screen;

import java.util.List;

import app.data.repository2.InsertScreensCallable;
import app.data.repository2.ScreenRepository;

import rx.Observable;
import rx.functions.Func1;

public class ScreenListDbSaveFunc implements Func1 {

    private final ProjectServices projectServices;

    public ScreenListDbSaveFunc(ProjectServices projectServices) {
        this.projectServices = projectServices;
    }

    @Override
    public Object call(Object models) {
        List<Screen> screens = (List<Screen>) models;
        ScreenRepository screenRepository = (ScreenRepository) projectServices.organizationDataSource;
        // fromCallable runs InsertScreensCallable only on subscription, and again on each new
        // subscription; a thrown exception reaches subscribers as onError.
        return Observable.fromCallable(new InsertScreensCallable(screenRepository, screens));
    }
}
