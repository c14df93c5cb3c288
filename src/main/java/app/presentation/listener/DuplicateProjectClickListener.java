package app.presentation.listener;

import android.content.DialogInterface;

import com.zalrora.android.R;
import com.zalrora.android.data.repository.api.retrofit.ProjectApi;
import com.zalrora.android.presentation.fragment.ProjectSettingGeneralFragment;

import app.domain.usecase.ProjectMapper;
import app.domain.usecase.ProjectRepository;
import app.domain.usecase.ProjectSaver;
import app.support.DialogUtils;
import app.support.RequestBodies;

import retrofit.mime.TypedInput;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DuplicateProjectClickListener implements DialogInterface.OnClickListener {

    public final ProjectSettingGeneralFragment fragment;

    public DuplicateProjectClickListener(ProjectSettingGeneralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String projectId = fragment.mProject.getId();
        DialogUtils.showProgress(R.string.message_duplicating, fragment.getActivity());
        // Both casts assume the presenter is a ProjectRepository whose projectRemote is the remote
        // ProjectRepository; anything else throws ClassCastException.
        ProjectRepository repository = (ProjectRepository) fragment.mPresenter;
        app.data.remote.screen.ProjectRepository source =
                (app.data.remote.screen.ProjectRepository) repository.projectRemote;
        TypedInput body = RequestBodies.emptyBody();
        // Posts an empty body to copy the project, maps the response, then saves it through the
        // repository. Work runs on io and results arrive on the main thread.
        // bindUntilEvent(DESTROY_VIEW) binds the chain to the fragment.
        app.data.remote.screen.ProjectRepository.createRestAdapter(source.context)
                .create(ProjectApi.class).copy(projectId, body)
                .flatMap(new ProjectMapper(repository))
                .flatMap(new ProjectSaver(repository))
                .subscribeOn(Schedulers.io())
                .compose(fragment.bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DuplicateProjectObserver(fragment));
    }
}
