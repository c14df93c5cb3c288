package app.domain.usecase;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class ScreenFilter implements Func1 {
    public final ScreenEditorServices controller;

    public ScreenFilter(ScreenEditorServices controller) {
        this.controller = controller;
    }

    @Override
    public Object call(Object o) {
        List screens = (List) o;
        app.data.remote.screen.ScreenRepository screenRemote =
                (app.data.remote.screen.ScreenRepository) controller.screenRemote;
        // Keeps the screens whose image is missing and downloads each of them. The
        // results are emitted as one list in a Single, and an empty input gives an empty list.
        return Observable.from(screens)
                .filter(new app.data.remote.screen.MissingImageFilter(screenRemote))
                .flatMap(new app.data.remote.screen.DownloadScreenImageFunction(screenRemote)).toList().toSingle();
    }
}
