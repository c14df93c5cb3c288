/*
 * Rx mapping function that turns an emitted Screen into a ScreenApi.copy call for that screen's
 * id. It uses the target id and request body captured at construction.
 */
package app.data.remote.screen;

import com.zalrora.android.data.repository.api.retrofit.ScreenApi;
import com.zalrora.android.domain.model.Screen;

import retrofit.mime.TypedInput;

import rx.functions.Func1;

public class CopyScreenFunction implements Func1 {
    public final ScreenApi screenApi;
    public final String targetId;
    public final TypedInput input;

    public CopyScreenFunction(ScreenRepository repository, ScreenApi api, String targetId, TypedInput input) {
        screenApi = api;
        this.targetId = targetId;
        this.input = input;
    }

    @Override
    public Object call(Object o) {
        Screen screen = (Screen) o;
        // Whatever copy returns is emitted unchanged; a non-Screen input fails the cast.
        return screenApi.copy(targetId, screen.getId(), input);
    }
}
