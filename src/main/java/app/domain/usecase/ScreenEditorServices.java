package app.domain.usecase;

import android.content.Context;

import app.domain.cache.AccountCache;
import app.domain.repository2.OrganizationDataSource;
import app.domain.repository2.ScreenDataSource;
import app.domain.sync.SyncStore;
import app.data.repository2.ScreenGroupRepository;
import app.domain.store.ProjectSource;
import app.data.repository.ScreenCacheRepository;

import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.domain.model.ScreenThumbnailFile;

/**
 * Holds the repositories the screen editor needs. Every field is created once from the given
 * Context in the constructor.
 */
public class ScreenEditorServices implements ListenerMarker {

    public final OrganizationDataSource screenDb;
    public final ProjectSource screenRemote;
    public final SyncStore screenFiles;
    public final Context context;
    public final AccountCache screenCache;
    public final ScreenDataSource screenGroupDb;

    public ScreenEditorServices(Context context) {
        this.context = context;
        screenRemote = new app.data.remote.screen.ScreenRepository(context);
        screenDb = new app.data.repository2.ScreenRepository(context);
        screenGroupDb = new ScreenGroupRepository(context);
        screenCache = new ScreenCacheRepository();
        screenFiles = new app.data.repository.screen.ScreenRepository(context);
    }

    /**
     * Blocks the calling thread until clearScreenFiles emits exactly one item; single() throws if it
     * emits none or several. The thumbnail file is deleted only after that returns, so a failed
     * clear leaves the file in place.
     */
    public static void clearScreenFiles(ScreenEditorServices services, final Screen screen) {
        ((app.data.repository.screen.ScreenRepository) services.screenFiles)
                .clearScreenFiles(screen)
                .toBlocking()
                .single();

        (new ScreenThumbnailFile(services.context, screen)).delete();
    }
}
