/*
 * Sets two rows of the project settings screen from the project's organization once it is looked
 * up: the private-project row and the duplicate-project text.
 */
package app.presentation.listener;

import android.view.View;

import com.zalrora.android.domain.model.Organization;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.presentation.fragment.ProjectSettingGeneralFragment;

import rx.SingleSubscriber;
import timber.log.Timber;

public class OrganizationSubscriber extends SingleSubscriber<Organization> {

  private final ProjectSettingGeneralFragment fragment;

  private final Project project;

  public OrganizationSubscriber(ProjectSettingGeneralFragment fragment, Project project) {
    this.fragment = fragment;
    this.project = project;
  }

  @Override public void onError(Throwable error) {
    Timber.w(error);
    // Only the private row is hidden on failure; the duplicate text keeps its current visibility.
    fragment.mSetAsPrivateLayout.setVisibility(View.GONE);
  }

  @Override public void onSuccess(Organization organization) {
    // Private is offered only for a non-null enterprise organization whose project canOwnerEdit;
    // every other case, null included, hides the row.
    int first = organization!=null && organization.isEnterprise()&& project.canOwnerEdit()
        ? View.VISIBLE
        : View.GONE;
    fragment.mSetAsPrivateLayout.setVisibility(first);

    fragment.mTextProjectDuplicate.setVisibility(organization!=null && organization.isCanCopy()
        ? View.VISIBLE
        : View.GONE);
  }

}
