package app.presentation.listener;

import app.util.ErrorUtils;
import android.content.DialogInterface;

import com.zalrora.android.data.repository.api.retrofit.ProjectApi;
import com.zalrora.android.presentation.fragment.ProjectSettingShareFragment;

import app.domain.usecase.ProjectSource;
import app.domain.usecase.ProjectRepository;
import app.domain.usecase.ProjectIndexWriter;
import app.domain.usecase.ProjectLocalWriter;
import app.support.RequestBodies;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedInput;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class ShareProjectClickListener implements DialogInterface.OnClickListener {

    public final ProjectSettingShareFragment fragment;

    public ShareProjectClickListener(ProjectSettingShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProjectSource presenter = fragment.mPresenter;
        String projectId = fragment.mProjectId;
        ProjectRepository repository = (ProjectRepository) presenter;
        app.data.remote.screen.ProjectRepository source =
                (app.data.remote.screen.ProjectRepository) repository.projectRemote;
        // The request body is the object from ErrorUtils.newJsonObject with "project" set to
        // {"view_hash": ""}.
        JSONObject body = ErrorUtils.newJsonObject(source);
        JSONObject project = new JSONObject();
        try {
            // an empty view hash turns sharing off
            project.put("view_hash", "");
            body.put("project", project);
        } catch (JSONException e) {
            // The result of ErrorUtils.logAndWrap is thrown, so no request is sent when building the
            // JSON fails.
            throw ErrorUtils.logAndWrap(Timber.asTree(), e, e);
        }
        TypedInput input = RequestBodies.toTypedInput(body);
        // Runs on io and delivers to ShareUrlObserver on the main thread. No bindUntilEvent lifecycle
        // transformer is applied in this chain.
        app.data.remote.screen.ProjectRepository.createRestAdapter(source.context).create(ProjectApi.class).put(projectId, input)
            .flatMap(new ProjectLocalWriter(repository))
            .flatMap(new ProjectIndexWriter(repository))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ShareUrlObserver(fragment));
    }
}
