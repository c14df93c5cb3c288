/*
 * Parses screens with the provider's Gson and calls setNestedData with the stored Context. It does
 * this for a single Screen or for each element of a List, then returns the parsed object. Other
 * results pass through.
 */
package app.client.core.data.repository.api.converter;

import android.content.Context;

import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.domain.model.Screen;

import java.lang.reflect.Type;
import java.util.List;

import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;

public class ScreenConverter extends GsonConverter {
    public Context context;

    public ScreenConverter(Context context) {
        super(RestAdapterProvider.getGson());
        this.context = context;
    }

    @Override
    public Object fromBody(TypedInput input, Type type) throws ConversionException {
        Object o = super.fromBody(input, type);
        if (o instanceof Screen) {
            ((Screen) o).setNestedData(context);
        } else if (o instanceof List) {
            // Every element is cast to Screen, so a list of another type fails with
            // ClassCastException.
            for (Screen screen : (List<Screen>) o) {
                screen.setNestedData(context);
            }
        }
        return o;
    }
}
