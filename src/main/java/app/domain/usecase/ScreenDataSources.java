package app.domain.usecase;

import android.content.Context;

import app.data.repository2.MembershipRepository;
import app.data.remote.screen.ContextHolder;
import app.domain.repository2.OrganizationRepository;

/**
 * Holds the remote and local membership repositories. screenLocal is always a
 * MembershipRepository, which is the type callers cast it to.
 */
public class ScreenDataSources implements ScreenList2 {

    public final ContextHolder screenRemote;
    public final OrganizationRepository screenLocal;

    public ScreenDataSources(Context context) {
        screenRemote = new ContextHolder(context);
        screenLocal = new MembershipRepository(context);
    }
}
