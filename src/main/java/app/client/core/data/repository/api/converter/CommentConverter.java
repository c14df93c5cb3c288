/*
 * Parses comment responses with the provider's Gson and then prepares the results. For a
 * CommentResponse, setNestedData is called on every comment and the list is then sorted in place
 * with CommentDateComparator. A lone Comment only gets setNestedData, and any other result is
 * returned as parsed.
 */
package app.client.core.data.repository.api.converter;


import com.zalrora.android.data.repository.api.retrofit.CommentResponse;
import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.domain.model.Comment;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedInput;
import app.comparator.CommentDateComparator;

public class CommentConverter extends GsonConverter {
    public CommentConverter() {
        super(RestAdapterProvider.getGson());
    }

    @Override
    public Object fromBody(TypedInput input, Type type) throws ConversionException {
        Object o = super.fromBody(input, type);
        if (o instanceof CommentResponse) {
            List comments = ((CommentResponse) o).comments;
            // A null or empty list skips both the per-comment setup and the sort; every element is
            // cast to Comment, so another element type throws ClassCastException.
            if (comments != null && comments.size() > 0) {
                for (Comment comment : (List<Comment>) comments) {
                    comment.setNestedData();
                }
                // Sorting runs after every comment is prepared and reorders the response's own
                // list, so the caller sees the sorted order.
                Collections.sort(comments, new CommentDateComparator(false));
            }
        } else if (o instanceof Comment) {
            ((Comment) o).setNestedData();
        }
        return o;
    }
}
