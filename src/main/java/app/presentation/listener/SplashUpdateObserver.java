/*
 * Handles the result of updating a project's splash image in the general settings fragment.
 * Termination either way dismisses the progress dialog. An error picks its toast by exception
 * type. A delivered project has its full splash URL loaded with Picasso into the splash view, and
 * ProjectSplashImageCallback receives the load result.
 */
package app.presentation.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.presentation.fragment.ProjectSettingGeneralFragment;

import app.support.DialogUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;

import rx.Observer;

public class SplashUpdateObserver implements Observer<Project> {

    public final ProjectSettingGeneralFragment fragment;

    public SplashUpdateObserver(ProjectSettingGeneralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
        DialogUtils.dismissProgress();
    }

    @Override
    public void onError(Throwable e) {
        DialogUtils.dismissProgress();
        // IllegalArgumentException maps to the unsupported-extension message and IOException to
        // the upload failure message. Anything else gets the generic splash update failure.
        if (e instanceof IllegalArgumentException)
            Toast.makeText(fragment.getContext(), R.string.toast_error_unsupported_extension, Toast.LENGTH_SHORT).show();
        else if (e instanceof IOException)
            Toast.makeText(fragment.getContext(), R.string.content_title_error_failed_to_upload_screens, Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(fragment.mContext, R.string.error_failed_to_update_project_splash, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNext(Project project) {
        RequestCreator request = Picasso.with(fragment.mContext).load(project.getFullSplashUrl(fragment.mContext));
        // The transparent placeholder shows until the image has loaded.
        request.placeholder(R.drawable.background_transparent);
        request.into(fragment.mSplashImageView, new ProjectSplashImageCallback(this));
    }
}
