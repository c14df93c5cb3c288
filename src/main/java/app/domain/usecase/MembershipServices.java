package app.domain.usecase;

import android.content.Context;

import app.data.repository2.MembershipRepository;
import app.data.remote.screen.ContextHolder;
import app.domain.repository2.OrganizationRepository;

/**
 * Holds the remote and local membership repositories. membershipDb is always a
 * MembershipRepository, which is the type callers cast it to.
 */
public class MembershipServices implements MembershipUseCase {

    public final ContextHolder membershipRemote;
    public final OrganizationRepository membershipDb;

    public MembershipServices(Context context) {
        membershipRemote = new ContextHolder(context);
        membershipDb = new MembershipRepository(context);
    }
}
