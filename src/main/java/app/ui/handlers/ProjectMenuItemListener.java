/*
 * Runs the popup menu actions for one project row, selected by menu item id. Favourite sends a
 * bookmark or unbookmark request, maps the returned project through BookmarkProjectFunc, writes it
 * to the local project database and reports to a FavoriteObserver on the main thread. Preview
 * loads the project's screens and opens PreviewActivity on the first plain screen, and share opens
 * the share settings screen. Both asynchronous actions are bound to the activity and stop when it
 * is destroyed.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.data.remote.screen.ProjectRepository;
import app.domain.usecase.BookmarkProjectFunc;
import app.domain.usecase.ProjectListServices;
import app.domain.usecase.ScreenRepositoryImpl;
import app.listener.FavoriteObserver;
import app.listener.MainProjectListAdapter;
import app.support.RequestBodies;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.zalrora.android.R;
import com.zalrora.android.data.repository.api.retrofit.ProjectApi;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.domain.model.ProjectItem;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.domain.model.ScreenList;
import com.zalrora.android.presentation.MainActivity;
import com.zalrora.android.presentation.PreviewActivity;
import com.zalrora.android.presentation.ProjectShareSettingsActivity;
import com.zalrora.android.presentation.widget.ProjectListAdapter;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Handles the row menu of one project: favourite or undo favourite, preview from the first
 * screen, and the share settings.
 */
public class ProjectMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    public final ProjectListAdapter adapter;

    public final ProjectItem item;
    public final Project project;

    public ProjectMenuItemListener(ProjectListAdapter adapter, ProjectItem item, Project project) {
        this.adapter = adapter;
        this.item = item;
        this.project = project;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The adapter must be a MainProjectListAdapter, because its activity hosts every action.
        final MainActivity activity = ((MainProjectListAdapter) adapter).activity;
        final String projectId = project.getId();
        int itemId = menuItem.getItemId();
        if (itemId == R.id.menu_item_favorite) {
            // The menu title follows the bookmark, so the tap asks for the other state.
            final boolean favorite = !project.isBookmarked();
            final ProjectListServices repository = (ProjectListServices) activity.dependencies;
            // A new REST adapter is built on each favourite tap.
            ProjectApi api = ProjectRepository.createRestAdapter(activity).create(ProjectApi.class);
            // Both calls send an empty body; for an unbookmarked project, bookmark is sent and the
            // observer is told favorite is true.
            Observable<Project> request = favorite ? api.bookmark(projectId, RequestBodies.emptyBody())
                    : api.unbookmark(projectId, RequestBodies.emptyBody());
            // BookmarkProjectFunc receives the id and the new state to map the response, and its
            // output is then written with updateProject.
            request.flatMap(new BookmarkProjectFunc(repository, projectId, favorite))
                    .flatMap(new Func1<Project, Observable<Project>>() {
                        @Override
                        public Observable<Project> call(Project stored) {
                            // projectDb is cast to the repository2 ProjectRepository, a different
                            // class from the imported ProjectRepository used to build the REST
                            // adapter.
                            return ((app.data.repository2.ProjectRepository) repository.projectDb).updateProject(stored);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .compose(activity.<Project>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FavoriteObserver(activity, favorite));
            return true;
        } else if (itemId == R.id.menu_item_preview) {
            new ScreenRepositoryImpl(activity.getApplicationContext()).loadScreens(projectId)
                    .compose(activity.<ScreenList>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ScreenList>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed load is only logged, and no screen opens.
                            Timber.w(e);
                        }

                        @Override
                        public void onNext(ScreenList screenList) {
                            // Only entries of type SCREEN count, and any other entries are
                            // skipped.
                            List screens = screenList.select(ScreenList.Type.SCREEN);
                            // A project with no plain screens opens nothing.
                            if (!screens.isEmpty()) {
                                Screen screen = (Screen) screens.get(0);
                                Intent intent = new Intent(activity, PreviewActivity.class);
                                intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
                                intent.putExtra("INTENT_KEY_SCREEN_ID", screen.getId());
                                activity.startActivity(intent);
                            }
                        }
                    });
            return true;
        } else if (itemId == R.id.menu_item_share) {
            // Share settings need the organization id as well as the project id.
            ProjectShareSettingsActivity.launch(projectId, project.getOrganizationId(), activity);
            return true;
        }
        // Returning false leaves any other menu item unhandled here.
        return false;
    }
}
