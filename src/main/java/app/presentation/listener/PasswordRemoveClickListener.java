/*
 * Dialog click handler that removes a project's password. It disables the password-protect view
 * and asks the remote repository to clear the password. It then saves the returned project locally
 * and writes the project index, with each step feeding the next and the work running on the io
 * scheduler. Results come back on the main thread: success refreshes the fragment, and failure
 * shows a message and enables the view again.
 */
package app.presentation.listener;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import app.domain.usecase.ProjectIndexWriter;
import app.domain.usecase.ProjectLocalSave;
import app.domain.usecase.ProjectRepository;
import app.support.ErrorMessages;
import com.zalrora.android.R;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.presentation.fragment.ProjectSettingShareFragment;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class PasswordRemoveClickListener implements DialogInterface.OnClickListener {

    private final ProjectSettingShareFragment fragment;

    public PasswordRemoveClickListener(final ProjectSettingShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Blocks repeated taps while the request runs; only the error path below enables the view
        // again.
        this.fragment.mPasswordProtectTextView.setEnabled(false);
        // The subscription is bound to DESTROY_VIEW, so results arriving after the fragment's view
        // is gone are not delivered to these callbacks.
        final ProjectRepository presenter = (ProjectRepository) this.fragment.mPresenter;
        ((app.data.remote.screen.ProjectRepository) presenter.projectRemote).setProjectPassword(this.fragment.mProjectId, null)
                .flatMap(new ProjectLocalSave(presenter))
                .flatMap(new ProjectIndexWriter(presenter))
                .subscribeOn(Schedulers.io())
                .compose(this.fragment.bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Project>() {
                    @Override
                    public void onNext(Project project) {
                        fragment.refresh();
                    }

                    @Override
                    public void onError(final Throwable e) {
                        Timber.w(e);
                        String message = null;
                        if (e != null) {
                            message = ErrorMessages.getErrorMessage(e);
                        }
                        // Falls back to a fixed string when the error is null or ErrorMessages
                        // gives no text.
                        if (TextUtils.isEmpty(message)) {
                            message = PasswordRemoveClickListener.this.fragment.getString(R.string.error_failed_to_remove_password_protect);
                        }
                        Toast.makeText(PasswordRemoveClickListener.this.fragment.mContext,
                                message, Toast.LENGTH_SHORT).show();
                        PasswordRemoveClickListener.this.fragment.mPasswordProtectTextView.setEnabled(true);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
