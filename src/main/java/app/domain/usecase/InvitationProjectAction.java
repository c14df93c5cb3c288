/*
 * Saves the invitation's project through projectDb, cast to the repository2 ProjectRepository, and
 * blocks until the save emits; single() throws unless exactly one item is emitted.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.ProjectInvitation;

import app.data.repository2.ProjectRepository;

import rx.functions.Action1;

public class InvitationProjectAction implements Action1 {

    private final ProjectListServices repository;

    public InvitationProjectAction(ProjectListServices repository) {
        this.repository = repository;
    }

    @Override
    public void call(Object model) {
        ProjectInvitation invitation = (ProjectInvitation) model;
        ((ProjectRepository) repository.projectDb).saveProject(invitation.getProject())
                .toBlocking().single();
    }

}
