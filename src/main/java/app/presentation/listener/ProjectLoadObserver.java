/*
 * Fills the general project settings screen from a loaded project: the name, the icon and splash
 * images, the hint, tap highlight and private switches, and the duplicate text. A missing project
 * or a load error shows a toast and finishes the activity. When the project has an organization
 * id, that organization is looked up in the background, and OrganizationSubscriber sets the
 * private row and the duplicate text. Without an organization id, the private row is hidden.
 */
package app.presentation.listener;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.data.repository2.FindOrganizationOnSubscribe;
import app.data.repository2.OrganizationRepository;
import app.domain.usecase.ProjectRepository;

import com.squareup.picasso.Picasso;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.presentation.fragment.ProjectSettingGeneralFragment;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProjectLoadObserver implements Observer<Project> {

  private final ProjectSettingGeneralFragment fragment;

  public ProjectLoadObserver(ProjectSettingGeneralFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onCompleted() {

  }

  @Override public void onError(Throwable e) {
    Toast.makeText(fragment.mContext, R.string.error_failed_to_get_project, Toast.LENGTH_LONG)
        .show();
    fragment.getActivity().finish();
  }

  @Override public void onNext(Project project) {
    // The project is stored on the fragment before the null check, so a null result also replaces
    // any earlier project.
    fragment.mProject = project;

    if (fragment.mProject == null) {
      Toast.makeText(fragment.mContext, R.string.error_failed_to_get_project, Toast.LENGTH_LONG)
          .show();
      fragment.getActivity().finish();
      return;
    }

    fragment.mProjectNameTextView.setText(fragment.mProject.getName());
    Picasso.with(fragment.mContext)
        .load(fragment.mProject.getFullIconUrl(fragment.mContext))
        .into(fragment.mIconImageView, new IconResetCallback(fragment));
    Picasso.with(fragment.mContext)
        .load(fragment.mProject.getFullSplashUrl(fragment.mContext))
        .into(fragment.mSplashImageView, new SplashResetCallback(fragment));

    // Without an organization id the duplicate text is shown here; with one,
    // OrganizationSubscriber sets its visibility later.
    if (TextUtils.isEmpty(fragment.mProject.getOrganizationId())) {
      fragment.mTextProjectDuplicate.setVisibility(View.VISIBLE);
    }

    // Each switch gets its stored value before its listener is attached, because setChecked calls
    // whatever listener is already set and would treat the loaded value as a user change.
    fragment.mShowHintSwitch.setChecked(fragment.mProject.isShowHint());
    fragment.mShowHintSwitch.setOnCheckedChangeListener(fragment.mShowHintListener);

    fragment.mHighlightActiveTapSwitch.setChecked(fragment.mProject.isHighlightTap());
    fragment.mHighlightActiveTapSwitch.setOnCheckedChangeListener(fragment.mHighlightTapListener);

    fragment.mSetAsPrivateSwitch.setChecked(fragment.mProject.isPrivate());
    fragment.mSetAsPrivateSwitch.setOnCheckedChangeListener(fragment.mSetAsPrivateListener);

    checkProjectOrg(fragment, project);
  }

  private static void checkProjectOrg(ProjectSettingGeneralFragment fragment, Project project) {
    if (TextUtils.isEmpty(project.getOrganizationId())) {
      fragment.mSetAsPrivateLayout.setVisibility(View.GONE);
    } else {
      OrganizationRepository organizationRepository =
          (OrganizationRepository) ((ProjectRepository) fragment.mPresenter).organizationDb;
      // toSingle fails if the lookup emits no organization or more than one. That failure reaches
      // OrganizationSubscriber.onError, which hides the private row.
      Observable
          .create(new FindOrganizationOnSubscribe(organizationRepository, project.getOrganizationId()))
          .toSingle()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new OrganizationSubscriber(fragment, project));
    }
  }

}
