package app.data.repository2;

import java.util.concurrent.Callable;

public class DeleteMembershipCallable implements Callable<Boolean> {

    public final MembershipRepository membershipRepository;
    public final String projectId;

    public DeleteMembershipCallable(MembershipRepository membershipRepository, String projectId) {
        this.membershipRepository = membershipRepository;

        this.projectId = projectId;
    }


    @Override
    public Boolean call() throws Exception {
        // True when at least one row matched projectId. False, not an error, when none did.
        return membershipRepository.membershipDao.delete(projectId) > 0;
    }
}
