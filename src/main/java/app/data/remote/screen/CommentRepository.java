/*
 * Sends comment create, edit and delete requests to the REST API and returns their results as
 * Observables. Create and edit build a JSON body of the form {"comment": {...}} and turn it into a
 * TypedInput. Each method then gets a RestAdapter with CommentConverter and passes the comment's
 * project and screen ids to the API. Delete discards the server response and re-emits the comment
 * it was given.
 */
package app.data.remote.screen;

import app.util.ErrorUtils;
import android.content.Context;
import android.text.TextUtils;

import app.domain.store.ProjectStore;
import app.support.RequestBodies;
import app.client.core.data.repository.api.converter.CommentConverter;

import com.zalrora.android.data.repository.api.retrofit.CommentApi;
import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.domain.model.Comment;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

import rx.Observable;
import rx.functions.Func1;
import timber.log.Timber;

public class CommentRepository implements ProjectStore {
  public Context context;

  public CommentRepository(Context context) {
    this.context = context;
  }

  /**
   * Example: message "hi" with style left 10 and top 20 and no reply id gives
   * {"comment":{"message":"hi","style":{"left":10,"top":20}}}.
   */
  @Override
  public Observable<Comment> createComment(Comment comment) {
    JSONObject container = new JSONObject();
    JSONObject c = new JSONObject();
    try {
      c.put("message", comment.getMessage());
      // TextUtils.isEmpty is true for both null and "", so neither one adds a reply_from_id key.
      if (!TextUtils.isEmpty(comment.getReplyFromId())) {
        c.put("reply_from_id", comment.getReplyFromId());
      }
      // Style is sent only when the comment reports one, and left and top then go together in a
      // nested object.
      if (comment.hasStyle()) {
        JSONObject style = new JSONObject();
        style.put("left", comment.getStyleLeft());
        style.put("top", comment.getStyleTop());
        c.put("style", style);
      }
      container.put("comment", c);
    } catch (JSONException e) {
      // The method declares no checked exceptions, so whatever ErrorUtils.logAndWrap returns is
      // thrown unchecked to the caller before any Observable exists, not through onError.
      throw ErrorUtils.logAndWrap(Timber.asTree(), e, e);
    }
    TypedInput body = RequestBodies.toTypedInput(container);
    RestAdapter restAdapter =
        RestAdapterProvider.get(new CommentConverter(), context);
    CommentApi api = restAdapter.create(CommentApi.class);
    return api.create(comment.getProjectId(), comment.getScreenId(), body);
  }

  @Override
  public Observable<Comment> editComment(Comment comment) {
    JSONObject container = new JSONObject();
    JSONObject c = new JSONObject();
    TypedInput body;
    try {
      c.put("message", comment.getMessage());
      if (comment.hasStyle()) {
        JSONObject style = new JSONObject();
        style.put("left", comment.getStyleLeft());
        style.put("top", comment.getStyleTop());
        c.put("style", style);
      }
      container.put("comment", c);
      body = RequestBodies.toTypedInput(container);
    } catch (JSONException e) {
      throw ErrorUtils.logAndWrap(Timber.asTree(), e, e);
    }
    RestAdapter restAdapter = RestAdapterProvider.get(new CommentConverter(), context);
    CommentApi api = restAdapter.create(CommentApi.class);
    return api.edit(comment.getProjectId(), comment.getScreenId(), comment.getId(), body);
  }

  @Override
  public Observable<Comment> deleteComment(final Comment comment) {
    RestAdapter restAdapter = RestAdapterProvider.get(new CommentConverter(), context);
    CommentApi api = restAdapter.create(CommentApi.class);
    // flatMap replaces the delete Response with the original comment, so subscribers learn which
    // comment was removed. The parameter is final so that the anonymous Func1 can capture it.
    return api.delete(comment.getProjectId(), comment.getScreenId(), comment.getId()).flatMap(
        new Func1<Response, Observable<Comment>>() {
          @Override
          public Observable<Comment> call(Response response) {
            return Observable.just(comment);
          }
        });
  }
}
