/*
 * Applies the result of changing a project's sharing flag on the share settings fragment. Success
 * reloads the project, refreshes the fragment, reattaches the switch listener, re-enables the
 * switch and marks the activity result OK. Failure flips the model's flag back, shows a toast and
 * sets the switch to match the restored flag, then reattaches the listener and re-enables the
 * switch.
 */
package app.presentation.listener;

import android.app.Activity;
import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.presentation.fragment.ProjectSettingShareFragment;

import rx.Observer;
import timber.log.Timber;

public class EnableSharingObserver implements Observer<Project> {

    private final ProjectSettingShareFragment fragment;

    public EnableSharingObserver(ProjectSettingShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(Project project) {
        fragment.loadProject();
        fragment.refresh();
        fragment.mEnableSharingSwitch.setOnCheckedChangeListener(fragment.mEnableSharingListener);
        fragment.mEnableSharingSwitch.setEnabled(true);
        // RESULT_OK lets the launching activity know the sharing setting changed.
        fragment.getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public void onError(Throwable e) {
        Timber.w(e);
        fragment.mProject.setEnableSharing(!fragment.mProject.isEnableSharing());
        Toast.makeText(fragment.mContext, R.string.error_failed_to_update_enable_sharing,
                Toast.LENGTH_SHORT).show();
        fragment.mEnableSharingSwitch.setChecked(fragment.mProject.isEnableSharing());
        fragment.mEnableSharingSwitch.setOnCheckedChangeListener(fragment.mEnableSharingListener);
        fragment.mEnableSharingSwitch.setEnabled(true);
    }

    @Override
    public void onCompleted() {
    }
}
