/*
 * Receives the organization for the new-project screen. Success stores it on the activity and
 * enables the create button. The private-project checkbox is shown only for enterprise
 * organizations and is pre-checked from the organization's private default. An error shows a
 * generic toast and closes the screen.
 */
package app.listener;

import android.view.View;
import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Organization;
import com.zalrora.android.presentation.NewProjectActivity;

import rx.SingleSubscriber;
import timber.log.Timber;

public class NewProjectSubscriber extends SingleSubscriber<Organization> {
    public final NewProjectActivity activity;

    public NewProjectSubscriber(NewProjectActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onError(Throwable e) {
        Timber.w(e);
        Toast.makeText(activity, R.string.error_unexpected, Toast.LENGTH_SHORT).show();
        activity.finishSlidingRight();
    }

    @Override
    public void onSuccess(Organization organization) {
        activity.organization = organization;
        // The create button is enabled even when the organization is null; in that case the
        // checkbox stays hidden.
        activity.mCreateNewProjectButton.setEnabled(true);
        if (activity.organization != null && activity.organization.isEnterprise()) {
            activity.mCheckBoxPrivateProject.setVisibility(View.VISIBLE);
            activity.mCheckBoxPrivateProject.setChecked(activity.organization != null && activity.organization.isPrivateDefault());
        } else {
            activity.mCheckBoxPrivateProject.setVisibility(View.GONE);
        }
    }
}
