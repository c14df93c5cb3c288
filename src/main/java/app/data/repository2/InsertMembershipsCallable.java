/*
 * Inserts a list of project memberships through the membership DAO. It returns that same list once
 * the insert has finished.
 */
package app.data.repository2;

import com.zalrora.android.domain.model.ProjectMembership;

import java.util.List;
import java.util.concurrent.Callable;

public class InsertMembershipsCallable implements Callable<List<ProjectMembership>> {

    public final MembershipRepository membershipRepository;
    public final List<ProjectMembership> memberships;

    public InsertMembershipsCallable(MembershipRepository membershipRepository, List<ProjectMembership> memberships) {
        this.membershipRepository = membershipRepository;

        this.memberships = memberships;
    }

    @Override
    public List<ProjectMembership> call() throws Exception {
        // Any exception thrown by insert leaves call before the return, so the list is only
        // returned after the insert succeeds.
        membershipRepository.membershipDao.insert(memberships);
        // The caller gets back the list it passed in, not rows re-read from the database.
        return memberships;
    }
}
