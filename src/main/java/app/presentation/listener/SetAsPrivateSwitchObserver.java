/*
 * Reacts to the result of a project update started from the set-as-private switch in
 * ProjectSettingGeneralFragment. On success it reloads the project with loadProject and the switch
 * keeps its new state. On failure it shows a toast and flips the switch back. Both paths end by
 * attaching mSetAsPrivateListener to the switch and enabling it.
 */
package app.presentation.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.presentation.fragment.ProjectSettingGeneralFragment;

import rx.Observer;

public class SetAsPrivateSwitchObserver implements Observer<Project> {

    /**
     * The state the switch was toggled to. onError restores the opposite, so a failed turn-off
     * (false) puts the switch back to true.
     */
    public final boolean checked;
    public final ProjectSettingGeneralFragment fragment;

    public SetAsPrivateSwitchObserver(ProjectSettingGeneralFragment fragment, boolean checked) {
        this.fragment = fragment;
        this.checked = checked;
    }

    @Override
    public void onCompleted() {
        // For the time being do nothing.
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(fragment.mContext,
                R.string.error_failed_to_update_set_as_private,
                Toast.LENGTH_SHORT).show();
        // The switch is reverted before the listener is attached on the next line.
        fragment.mSetAsPrivateSwitch.setChecked(!checked);
        fragment.mSetAsPrivateSwitch.setOnCheckedChangeListener(fragment.mSetAsPrivateListener);
        fragment.mSetAsPrivateSwitch.setEnabled(true);
    }

    @Override
    public void onNext(Project project) {
        ProjectSettingGeneralFragment.loadProject(fragment);
        fragment.mSetAsPrivateSwitch.setOnCheckedChangeListener(fragment.mSetAsPrivateListener);
        fragment.mSetAsPrivateSwitch.setEnabled(true);
    }

}
