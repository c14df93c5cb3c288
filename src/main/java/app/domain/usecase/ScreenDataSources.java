package app.domain.usecase;

import android.content.Context;

import app.data.repository2.MembershipRepository;
import app.data.remote.screen.ContextHolderF;
import app.domain.repository2.OrganizationRepository;

/**
 * Holds the remote and local membership repositories. screenLocal is always a
 * MembershipRepository, which is the type callers cast it to.
 */
public class ScreenDataSources implements ScreenList2 {

    public final ContextHolderF screenRemote;
    public final OrganizationRepository screenLocal;

    public ScreenDataSources(Context context) {
        screenRemote = new ContextHolderF(context);
        screenLocal = new MembershipRepository(context);
    }
}
