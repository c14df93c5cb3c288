/*
 * Deletes the project shown in the general settings fragment when the dialog button is pressed.
 * Each analytics listener is told first, and a progress dialog is shown. An Rx chain then removes
 * the project and hands the outcome to DeleteProjectObserver.
 */
package app.presentation.listener;

import android.content.DialogInterface;

import com.zalrora.android.R;
import com.zalrora.android.data.repository.api.retrofit.ProjectApi;
import com.zalrora.android.presentation.fragment.ProjectSettingGeneralFragment;

import app.support.AppHelper;
import app.domain.usecase.ProjectDbDeleteFunc;
import app.domain.usecase.ProjectRepository;
import app.domain.usecase.ScreenSaveFunc;
import app.support.DialogUtils;
import app.tracking.ActivityListener;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeleteProjectClickListener implements DialogInterface.OnClickListener {

    public final ProjectSettingGeneralFragment fragment;

    public DeleteProjectClickListener(ProjectSettingGeneralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Analytics events fire before the request, so a delete that later fails is still
        // recorded.
        ActivityListener[] listeners = AppHelper.getAnalytics(fragment).services;
        for (ActivityListener listener : listeners) listener.onDeleteProject();

        // The id is read once here and passed to both mapping steps.
        String id = fragment.mProject.getId();
        DialogUtils.showProgress(R.string.message_deleting, fragment.getActivity());
        // This cast and the one on projectRemote below assume the presenter is a ProjectRepository
        // whose projectRemote is the remote ProjectRepository. Any other type throws
        // ClassCastException.
        ProjectRepository repository = (ProjectRepository) fragment.mPresenter;
        // Deletes on the server first, then runs ProjectDbDeleteFunc (local store) and ScreenSaveFunc
        // (cache) for the same id. Work runs on io and results arrive on the main thread.
        // bindUntilEvent(DESTROY_VIEW) binds the chain to the fragment.
        app.data.remote.screen.ProjectRepository.createRestAdapter(
                ((app.data.remote.screen.ProjectRepository) repository.projectRemote).context)
                .create(ProjectApi.class).delete(id)
                .flatMap(new ProjectDbDeleteFunc(repository, id))
                .flatMap(new ScreenSaveFunc(repository, id))
                .subscribeOn(Schedulers.io())
                .compose(fragment.bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeleteProjectObserver(fragment));
    }
}
