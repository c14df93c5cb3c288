/*
 * Takes a RestAdapter, such as the one RestAdapterEmitter emits, creates the ProjectApi proxy and
 * returns its getList request for the stored user id.
 */
package app.data.remote.screen;

import com.zalrora.android.data.repository.api.retrofit.ProjectApi;

import retrofit.RestAdapter;

import rx.functions.Func1;

public class ProjectListRequestFunc implements Func1 {
  public final String userId;

  public ProjectListRequestFunc(ProjectRepository projectRepository, String userId) {
    this.userId = userId;
  }

  @Override
  public Object call(Object o) {
    RestAdapter restAdapter = (RestAdapter) o;
    ProjectApi api = restAdapter.create(ProjectApi.class);
    return api.getList(userId, true, true);
  }
}
