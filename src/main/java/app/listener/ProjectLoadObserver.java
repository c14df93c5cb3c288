/*
 * Builds the project screen once the project loads. With a project it sets up the toolbar, the
 * left drawer with its toggle and state listener, and the floating buttons. Editors get the
 * add-screens menu with gallery and camera actions plus an overlay; other users get only a
 * reviewer play button. It then reports the shown project's role to analytics. A null project or a
 * load error shows a not-found toast and finishes the activity.
 */
package app.listener;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.zalrora.android.R;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.presentation.ProjectActivity;

import app.support.AppHelper;
import app.support.NoOpClickListener;
import rx.Observer;
import timber.log.Timber;

public class ProjectLoadObserver implements Observer<Project> {
	public final ProjectActivity activity;

	public ProjectLoadObserver(ProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onError(Throwable e) {
		Timber.w(e);
		Toast.makeText(activity, R.string.error_no_project_found, Toast.LENGTH_SHORT).show();
		activity.finish();
	}

	@Override
	public void onNext(Project project) {
		// The field is set before the null check, so a null result also clears it.
		activity.project = project;

		if (activity.project != null) {
			Toolbar mToolbar = activity.findViewById(R.id.toolbar);
			activity.setSupportActionBar(mToolbar);
			ActionBar actionBar = activity.getSupportActionBar();
			// Title and the Up arrow are applied only when an action bar is returned.
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setTitle(activity.project.getName());
			}

			View leftMenuDrawerView = activity.findViewById(R.id.left_drawer_layout);
			if (leftMenuDrawerView != null) {
				// A click listener on the drawer panel makes it consume taps, so they do not reach
				// the views underneath it.
				leftMenuDrawerView.setOnClickListener(new NoOpClickListener());
			}
			activity.drawerContent = leftMenuDrawerView;
			// drawerContent is assigned here because ProjectDrawerListener later passes it to
			// isDrawerOpen.
			activity.loadDrawerItems();

			activity.drawerList = AppHelper.createDrawer(activity, null, activity.drawerItemClickListener);
			activity.drawerLayout = activity.findViewById(R.id.drawer_layout);

			Context context = activity.drawerLayout.getContext();
			context.getDrawable(R.drawable.drawer_shadow);

			// The toggle is registered as a drawer listener first and ProjectDrawerListener
			// second, so both receive drawer events.
			activity.drawerToggle = new ActionBarDrawerToggle(activity, activity.drawerLayout, R.string.open, R.string.close);

			activity.drawerLayout.addDrawerListener(activity.drawerToggle);
			activity.drawerLayout.addDrawerListener(new ProjectDrawerListener(activity));

			activity.actionsMenu = activity.findViewById(R.id.add_screens_fab);
			// Edit rights decide which buttons appear. Both the editor and reviewer play buttons
			// start invisible and share the activity's preview click listener.
			if (activity.project.canEdit()) {
				activity.editButton = activity.findViewById(R.id.play_fab);
				activity.editButton.setVisibility(View.INVISIBLE);
				activity.editButton.setOnClickListener(activity.previewClickListener);

				activity.actionsMenu.setOnFloatingActionsMenuUpdateListener(activity.menuUpdateListener);
				((FloatingActionButton) activity.findViewById(R.id.action_gallery)).setOnClickListener(new GalleryClickListener(activity));
				((FloatingActionButton) activity.findViewById(R.id.action_camera)).setOnClickListener(new CameraClickListener(activity));
				activity.actionsMenu.setVisibility(View.VISIBLE);

				activity.menuOverlay = activity.findViewById(R.id.fab_background);
				// The overlay starts hidden; when tapped, FabCollapseClickListener hides it again
				// and collapses the menu.
				activity.menuOverlay.setVisibility(View.GONE);
				activity.menuOverlay.setOnClickListener(new FabCollapseClickListener(activity));
			} else {
				activity.actionsMenu.setVisibility(View.GONE);
				activity.reviewerButton = activity.findViewById(R.id.play_for_reviewer_fab);
				activity.reviewerButton.setVisibility(View.INVISIBLE);
				activity.reviewerButton.setOnClickListener(activity.previewClickListener);
			}

			AppHelper.getAnalytics(activity).onShowProject(project.getRoleName());
		} else {
			Toast.makeText(activity, R.string.error_no_project_found, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
