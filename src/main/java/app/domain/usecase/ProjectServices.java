/*
 * Creates four stores, each from the same Context, and exposes them as final public fields for the
 * screen functions.
 */
package app.domain.usecase;

import android.content.Context;

import app.domain.repository2.OrganizationDataSource;
import app.domain.repository2.ProjectDataSource;
import app.domain.store.ProjectSource;
import app.domain.sync.SyncStore;

/**
 * Builds four stores from one Context. ScreenRemoteSortFunc, ScreenByProjectFunc and
 * ScreenListDbSaveFunc cast these fields to the concrete types assigned here.
 */
public class ProjectServices implements ScreenMarker {
    public final OrganizationDataSource organizationDataSource;
    public final ProjectDataSource projectDataSource;
    public final ProjectSource projectSource;
    public final SyncStore syncStore;

    public ProjectServices(Context context) {
        this.projectSource = new app.data.remote.screen.ScreenRepository(context);
        // organizationDataSource receives the repository2 ScreenRepository, not an organization
        // repository, and syncStore receives the ScreenRepository from app.data.repository.screen;
        // the callers' casts depend on these exact classes.
        this.organizationDataSource = new app.data.repository2.ScreenRepository(context);
        this.projectDataSource = new app.data.repository2.ProjectRepository(context);
        this.syncStore = new app.data.repository.screen.ScreenRepository(context);
    }
}
