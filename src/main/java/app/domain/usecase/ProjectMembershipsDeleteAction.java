package app.domain.usecase;

import app.data.repository2.DeleteMembershipCallable;
import app.data.repository2.MembershipRepository;

import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.functions.Action1;

public class ProjectMembershipsDeleteAction implements Action1 {

    public final MembershipServices owner;
    public final String projectId;

    public ProjectMembershipsDeleteAction(MembershipServices services, String projectId) {
        owner = services;
        this.projectId = projectId;
    }

    /**
     * The incoming list is ignored. Deletes every membership of the stored project and blocks
     * until the callable returns; single() rethrows any failure from the delete on this thread.
     */
    @Override
    public void call(Object o) {
        List list = (List) o;
        MembershipRepository membershipRepository = (MembershipRepository) owner.membershipDb;
        Objects.requireNonNull(membershipRepository);
        Observable.fromCallable(
                new DeleteMembershipCallable(membershipRepository, projectId))
                .toBlocking().single();
    }
}
