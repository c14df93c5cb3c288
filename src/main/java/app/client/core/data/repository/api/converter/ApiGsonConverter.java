/*
 * Retrofit converter that parses response bodies with the Gson returned by
 * RestAdapterProvider.getGson(). It adds no post-processing of its own.
 */
package app.client.core.data.repository.api.converter;

import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;

import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;

public class ApiGsonConverter extends GsonConverter {
    public ApiGsonConverter() {
        super(RestAdapterProvider.getGson());
    }

    @Override
    public Object fromBody(TypedInput input, Type type) throws ConversionException {
        // Delegates straight to GsonConverter, so the parsed object comes back exactly as Gson
        // built it.
        return super.fromBody(input, type);
    }
}
