package app.data.repository2;

import java.util.concurrent.Callable;

public class DeleteMembershipCallable implements Callable<Boolean> {

    public final MembershipRepository membershipRepository;
    public final String membershipId;

    public DeleteMembershipCallable(MembershipRepository membershipRepository, String membershipId) {
        this.membershipRepository = membershipRepository;

        this.membershipId = membershipId;
    }


    @Override
    public Boolean call() throws Exception {
        // True when at least one row matched membershipId. False, not an error, when none did.
        return membershipRepository.membershipDao.delete(membershipId) > 0;
    }
}
