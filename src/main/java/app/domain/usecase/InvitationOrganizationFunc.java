/*
 * For each ProjectInvitation, fills in the project's Organization from the organization cache when
 * the project has an organization id but no Organization yet, then emits the invitation.
 */
package app.domain.usecase;

import android.text.TextUtils;

import com.zalrora.android.domain.model.Organization;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.domain.model.ProjectInvitation;

import app.data.repository.OrganizationCacheRepository;
import app.data.repository.GetOrganizationCallable;

import rx.Observable;
import rx.functions.Func1;

// Get organization for each invitation
public class InvitationOrganizationFunc implements Func1 {

    private final ProjectListServices repository;

    public InvitationOrganizationFunc(ProjectListServices repository) {
        this.repository = repository;
    }

    @Override
    public Object call(Object model) {
        ProjectInvitation invitation = (ProjectInvitation) model;
        Project project = invitation.getProject();
        String organizationId = project.getOrganizationId();
        // The lookup is skipped when the id is null or empty, or when an Organization is already
        // set.
        if (!TextUtils.isEmpty(organizationId) && project.getOrganization() == null) {
            OrganizationCacheRepository listRepository = (OrganizationCacheRepository) repository.organizationCache;
            // The cache read blocks the current thread; firstOrDefault(null) yields null when
            // nothing is emitted, and the project then stays without an Organization.
            Organization organization = (Organization) Observable.fromCallable(
                    new GetOrganizationCallable(listRepository, organizationId))
                    .toBlocking().firstOrDefault(null);
            if (organization != null) project.setOrganization(organization);
            return Observable.just(invitation);
        }
        return Observable.just(invitation);
    }

}
