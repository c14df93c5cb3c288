/*
 * Parses projects with the provider's Gson and calls setNestedData with the Context given at
 * construction. It does this for a single Project or for each element of a List, and returns the
 * same object. Any other result is returned unchanged.
 */
package app.client.core.data.repository.api.converter;

import android.content.Context;

import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.domain.model.Project;

import java.lang.reflect.Type;
import java.util.List;

import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;

public class ProjectConverter extends GsonConverter {
    /**
     * Context passed to every setNestedData call; it is kept for the converter's lifetime.
     */
    public Context context;

    public ProjectConverter(Context context) {
        super(RestAdapterProvider.getGson());
        this.context = context;
    }

    @Override
    public Object fromBody(TypedInput input, Type type) throws ConversionException {
        Object o = super.fromBody(input, type);
        if (o instanceof Project) {
            ((Project) o).setNestedData(context);
        } else if (o instanceof List) {
            for (Project project : (List<Project>) o) {
                project.setNestedData(context);
            }
        }
        return o;
    }
}
