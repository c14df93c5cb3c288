/*
 * Handles a tap on a project list row. For a project row it reports the project's shortcut as used
 * when shortcuts are supported and the project is bookmarked, then opens ProjectActivity with the
 * project id. The result is expected back in MainActivity. The adapter has to be a
 * MainProjectListAdapter, because its activity starts the new screen.
 */
package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import app.support.AppHelper;
import app.listener.MainProjectListAdapter;

import com.zalrora.android.domain.model.Project;
import com.zalrora.android.domain.model.ProjectItem;
import com.zalrora.android.presentation.MainActivity;
import com.zalrora.android.presentation.ProjectActivity;
import com.zalrora.android.presentation.widget.ProjectListAdapter;

public class ProjectClickListener implements View.OnClickListener
{
    public final ProjectListAdapter adapter;

    public final ProjectListAdapter.BaseViewHolder holder;
    public final ProjectItem item;

    public ProjectClickListener(ProjectListAdapter adapter, ProjectListAdapter.BaseViewHolder holder, ProjectItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ProjectItem item = this.item;
        // The cast is unchecked and runs before the type test, so any other ProjectListAdapter
        // throws here even for rows that are not projects.
        MainProjectListAdapter listener = (MainProjectListAdapter) adapter;
        // Only project rows open a project.
        if (item != null && item.type == ProjectItem.Type.PROJECT) {
            Project project = item.project;

            // report shortcut used
            if (AppHelper.isShortcutSupported() && project.isBookmarked()) {
                AppHelper.getShortcutManager(listener.activity.getApplicationContext()).reportShortcutUsed(project.getId());
            }

            // open project activity
            MainActivity activity = listener.activity;
            String id = project.getId();
            Intent intent = new Intent(activity, ProjectActivity.class);
            intent.putExtra("INTENT_KEY_PROJECT_ID", id);
            // Starting for a result under MainActivity.REQUEST_CODE sends the result back to
            // MainActivity with that code.
            activity.startActivityForResult(intent, MainActivity.REQUEST_CODE);
        }
    }
}
