/*
 * Parses transitions with the provider's Gson and calls setNestedData on a single Transition or on
 * each element of a List. It returns the same object.
 */
package app.client.core.data.repository.api.converter;

import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.domain.model.Transition;

import java.lang.reflect.Type;
import java.util.List;

import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;

public class TransitionConverter extends GsonConverter {
    public TransitionConverter() {
        super(RestAdapterProvider.getGson());
    }

    @Override
    public Object fromBody(TypedInput input, Type type) throws ConversionException {
        Object o = super.fromBody(input, type);
        if (o instanceof Transition) {
            ((Transition) o).setNestedData();
        } else if (o instanceof List) {
            for (Transition transition : (List<Transition>) o) {
                // Unlike the screen and project converters, no Context is needed for this
                // preparation step.
                transition.setNestedData();
            }
        }
        return o;
    }
}
