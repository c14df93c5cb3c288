/*
 * Receives a project after its icon has been changed from ProjectSettingGeneralFragment. On
 * completion or error it dismisses progress through DialogUtils. On success it loads the project's
 * full icon URL into mIconImageView with Picasso. On error it picks a toast message by the
 * exception's type.
 */
package app.presentation.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.presentation.fragment.ProjectSettingGeneralFragment;

import java.io.IOException;

import app.support.DialogUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import rx.Observer;

public class ProjectIconObserver implements Observer<Project> {

    public final ProjectSettingGeneralFragment fragment;

    public ProjectIconObserver(ProjectSettingGeneralFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
        DialogUtils.dismissProgress();
        DialogUtils.dismissProgress();
    }

    @Override
    public void onError(Throwable e) {
        DialogUtils.dismissProgress();
        DialogUtils.dismissProgress();
        // The checks run in order. IllegalArgumentException gets the unsupported-extension
        // message, IOException the upload-failure message, and any other throwable the generic
        // icon-update message.
        if (e instanceof IllegalArgumentException) {
            Toast.makeText(fragment.getContext(),
                    R.string.toast_error_unsupported_extension,
                    Toast.LENGTH_SHORT).show();
        } else if (e instanceof IOException) {
            Toast.makeText(fragment.getContext(),
                    R.string.content_title_error_failed_to_upload_screens,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(fragment.mContext,
                    R.string.error_failed_to_update_project_icon,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNext(Project project) {
        // The new icon is loaded into the image view over a transparent placeholder, and the
        // result goes to GeneralSettingsCallback.
        RequestCreator request = Picasso.with(fragment.mContext)
                   .load(project.getFullIconUrl(fragment.mContext));
        request.placeholder(R.drawable.background_transparent);
        // GeneralSettingsCallback is built with this observer and is told whether Picasso's load
        // into the view succeeded or failed.
        request.into(fragment.mIconImageView,
                         new GeneralSettingsCallback(this));
    }

}
