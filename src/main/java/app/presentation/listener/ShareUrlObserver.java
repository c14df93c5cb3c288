/*
 * Applies the result of changing a project's share URL. Success reloads the project, updates the
 * URL title, refreshes the fragment and shows a confirmation toast, while failure logs the error
 * and shows an error toast without touching the fragment's state.
 */
package app.presentation.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.presentation.fragment.ProjectSettingShareFragment;

import rx.Observer;
import timber.log.Timber;

public class ShareUrlObserver implements Observer<Project> {

    private final ProjectSettingShareFragment fragment;

    public ShareUrlObserver(ProjectSettingShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(Project project) {
        fragment.loadProject();
        fragment.updateUrlTitle();
        fragment.refresh();
        Toast.makeText(fragment.mContext, R.string.message_share_url_updated,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Throwable e) {
        Timber.w(e);
        Toast.makeText(fragment.mContext, R.string.error_failed_to_update_share_url,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCompleted() {

    }
}
