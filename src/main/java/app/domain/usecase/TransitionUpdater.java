/*
 * Sends a Transition's style to the server. It builds a JSON body holding the four style values
 * and returns the TransitionApi put call for the transition's project, screen and id.
 */
package app.domain.usecase;

import app.util.ErrorUtils;
import timber.log.Timber;
import app.data.remote.screen.ContextHolder;
import app.support.RequestBodies;
import app.client.core.data.repository.api.converter.TransitionConverter;

import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.data.repository.api.retrofit.TransitionApi;
import com.zalrora.android.domain.model.Transition;


import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedInput;

import rx.functions.Func1;

public class TransitionUpdater implements Func1 {

    public final ServiceLocator owner;

    public TransitionUpdater(ServiceLocator serviceLocator) {
        owner = serviceLocator;
    }

    @Override
    public Object call(Object o) {
        Transition transition = (Transition) o;
        ContextHolder transitionRemote = owner.contextHolder;
        Objects.requireNonNull(transitionRemote);
        JSONObject json;
        try {
            // The body nests the values two levels deep: left 10.5, top 20.5, width 100 and height
            // 40 give {"transition":{"style":{"left":10.5,"top":20.5,"width":100,"height":40}}}.
            json = new JSONObject();
            JSONObject attrs = new JSONObject();
            // The float values are widened to double, and org.json's put rejects NaN and infinite
            // doubles with a JSONException, which the catch below handles.
            attrs.put("left", transition.getStyleLeft());
            attrs.put("top", transition.getStyleTop());
            attrs.put("width", transition.getStyleWidth());
            attrs.put("height", transition.getStyleHeight());
            JSONObject transitionObj = new JSONObject();
            transitionObj.put("style", attrs);
            json.put("transition", transitionObj);
        } catch (JSONException error) {
            // A JSONException is rethrown as whatever ErrorUtils.logAndWrap returns, and no request
            // is built.
            throw ErrorUtils.logAndWrap(Timber.asTree(), error, error);
        }
        // The body is converted for Retrofit, and the API is built with a TransitionConverter from
        // the ContextHolder's context; requireNonNull above has already thrown if the locator held
        // no ContextHolder.
        TypedInput body = RequestBodies.toTypedInput(json);
        return RestAdapterProvider.get(new TransitionConverter(),
                transitionRemote.context)
                .create(TransitionApi.class).put(
                        transition.getProjectId(),
                        transition.getScreenId(),
                        transition.getId(), body);
    }
}
