/*
 * Builds a project-membership DAO from a context and exposes it so the membership callables in
 * this package can query it directly.
 */
package app.data.repository2;

import android.content.Context;

import app.domain.repository2.OrganizationRepository;

import com.zalrora.android.data.repository.db.ormlite.ProjectMembershipDao;

public class MembershipRepository implements OrganizationRepository {

    public final ProjectMembershipDao membershipDao;

    public MembershipRepository(Context context) {
        // One DAO is created per repository instance.
        membershipDao = new ProjectMembershipDao(context);
    }
}
