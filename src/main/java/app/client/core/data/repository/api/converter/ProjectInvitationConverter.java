/*
 * Parses project invitations and prepares the project nested in each one by calling setNestedData
 * with the stored Context. It handles a single ProjectInvitation or a List of them. The parsed
 * object is returned as is.
 */
package app.client.core.data.repository.api.converter;

import android.content.Context;

import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.domain.model.ProjectInvitation;

import java.lang.reflect.Type;
import java.util.List;

import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;

public class ProjectInvitationConverter extends GsonConverter {
    public Context context;

    public ProjectInvitationConverter(Context context) {
        super(RestAdapterProvider.getGson());
        this.context = context;
    }

    @Override
    public Object fromBody(TypedInput input, Type type) throws ConversionException {
        Object o = super.fromBody(input, type);
        // Only the embedded project is prepared, not the invitation itself; a null getProject()
        // throws NullPointerException here.
        if (o instanceof ProjectInvitation) {
            ((ProjectInvitation) o).getProject().setNestedData(context);
        } else if (o instanceof List) {
            for (ProjectInvitation invitation : (List<ProjectInvitation>) o) {
                invitation.getProject().setNestedData(context);
            }
        }
        return o;
    }
}
