/*
 * Gathers four project data sources built from one Context: a remote store, a local database, a
 * cache and an organization database. loadProject reads one project from the local database on the
 * io scheduler. updateProject sends the project's fields as JSON in a PUT to the server, then
 * writes the returned project to the local database and after that to the cache. Each step runs
 * only after the one before it emits, so a failed PUT leaves local data and cache unchanged.
 */
package app.domain.usecase;

import android.content.Context;

import com.zalrora.android.data.repository.api.retrofit.ProjectApi;
import com.zalrora.android.domain.model.Project;

import org.json.JSONException;
import org.json.JSONObject;

import app.domain.cache.ProjectCache;
import app.domain.repository2.ProjectDataSource;
import app.domain.store.ScreenStore;
import app.support.RequestBodies;

import retrofit.mime.TypedInput;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class ProjectRepository implements ProjectSource {
    public final ScreenStore projectRemote;
    public final ProjectDataSource projectLocal;
    public final ProjectCache projectIndex;
    public final app.domain.repository2.ProjectRepository organizationDb;

    public final Context context;

    /**
     * Each field gets its concrete class here, and the methods below cast back to those classes.
     */
    public ProjectRepository(Context context) {
        this.context = context;
        projectRemote = new app.data.remote.screen.ProjectRepository(context);
        projectLocal = new app.data.repository2.ProjectRepository(context);
        projectIndex = new app.data.repository.ProjectCacheRepository();
        organizationDb = new app.data.repository2.OrganizationRepository(context);
    }

    public rx.Observable<Project> loadProject(String projectId) {
        return ((app.data.repository2.ProjectRepository) projectLocal).findProject(projectId)
                .subscribeOn(Schedulers.io());
    }

    public rx.Observable<Project> updateProject(Project project) {
        app.data.remote.screen.ProjectRepository remote =
                (app.data.remote.screen.ProjectRepository) projectRemote;
        // The fields are nested under a "project" key, for example
        // {"project":{"name":...,"device_info":{"width":...,"height":...}}}.
        JSONObject body = new JSONObject();
        JSONObject projectJson = new JSONObject();
        try {
            // A null device throws NullPointerException at the next line, and the JSONException
            // catch does not handle it.
            app.domain.model.DeviceSpec device = project.getDevice();
            projectJson.put("name", project.getName());
            projectJson.put("device", device.getDevice());
            projectJson.put("orientation", device.getOrientation());
            projectJson.put("status_bar_style", device.getStatusBarStyle());
            projectJson.put("enable_sharing", project.isEnableSharing());
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("width", device.getWidth());
            deviceInfo.put("height", device.getHeight());
            projectJson.put("device_info", deviceInfo);
            body.put("project", projectJson);
        } catch (JSONException e) {
            Timber.e(e);
            // The request is still sent, with a null body
            body = null;
        }
        TypedInput input = RequestBodies.toTypedInput(body);
        return app.data.remote.screen.ProjectRepository.createRestAdapter(remote.context)
                .create(ProjectApi.class).put(project.getId(), input)
                .flatMap(new Func1() {
                    @Override
                    public Object call(Object o) {
                        Project p = (Project) o;
                        return ((app.data.repository2.ProjectRepository) projectLocal).updateProject(p);
                    }
                }).flatMap(new Func1() {
                    @Override
                    public Object call(Object o) {
                        Project p = (Project) o;
                        return ((app.data.repository.ProjectCacheRepository) projectIndex).saveProject(p);
                    }
                }).subscribeOn(Schedulers.io());
    }
}
