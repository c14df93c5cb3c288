/*
 * Updates a project's password protection through the REST API. It builds the request body as JSON
 * under a "project" key and sends it with a RestAdapter configured with ProjectConverter. The two
 * static comparators hold no state, so one shared instance of each can serve every caller.
 */
package app.data.remote.screen;

import app.util.ErrorUtils;
import android.content.Context;
import android.text.TextUtils;

import app.domain.store.ScreenStore;
import app.support.RequestBodies;

import com.zalrora.android.data.repository.api.retrofit.ProjectApi;
import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.domain.model.Project;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.mime.TypedInput;

import rx.Observable;

import app.comparator.ProjectBookmarkCreatedComparator;
import app.comparator.ProjectBookmarkJoinedComparator;
import app.client.core.data.repository.api.converter.ProjectConverter;
import timber.log.Timber;

public class ProjectRepository implements ScreenStore {
  public static final ProjectBookmarkJoinedComparator joinedOrder =
      new ProjectBookmarkJoinedComparator();
  public static final ProjectBookmarkCreatedComparator createdOrder =
      new ProjectBookmarkCreatedComparator();
  public Context context;

  public ProjectRepository(Context context) {
    this.context = context;
  }

  /**
   * RestAdapterEmitter obtains its adapter the same way, through RestAdapterProvider with a
   * ProjectConverter on the repository's context.
   */
  public static RestAdapter createRestAdapter(Context context) {
    return RestAdapterProvider.get(new ProjectConverter(context), context);
  }

  @Override
  public Observable<Project> setProjectPassword(String projectId, String password) {
    JSONObject container = new JSONObject();
    JSONObject p = new JSONObject();
    TypedInput body;
    try {
      if (TextUtils.isEmpty(password)) {
        p.put("password_protect", "0");
      } else {
        p.put("password", password);
        p.put("password_protect", "1");
      }
      container.put("project", p);
    } catch (JSONException e) {
      // The method declares no checked exceptions, so this throw happens synchronously, before any
      // request Observable is returned.
      throw ErrorUtils.logAndWrap(Timber.asTree(), e, e);
    }
    body = RequestBodies.toTypedInput(container);
    return createRestAdapter(context).create(ProjectApi.class).put(projectId, body);
  }
}
