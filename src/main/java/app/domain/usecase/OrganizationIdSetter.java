/*
 * Action that writes the organization id given at construction into each Project, changing it in
 * place and overwriting any id it already had.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Project;

import rx.functions.Action1;

// Attach organization id to project
public class OrganizationIdSetter implements Action1 {

    private final String organizationId;

    public OrganizationIdSetter(ProjectListServices store, String organizationId) {
        this.organizationId = organizationId;
    }

    public void call(Object data) {
        Project project = (Project) data;
        project.setOrganizationId(organizationId);
    }

}
