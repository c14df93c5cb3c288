/*
 * Opens a shared project's URL from getProttypeUrl with an ACTION_VIEW intent when its row is
 * clicked, finding the project by the row's current adapter position.
 */
package app.ui.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.listener.SharedProjectListAdapter;

import com.zalrora.android.domain.model.Project;
import com.zalrora.android.presentation.widget.SharedProjectsAdapter;

public class ProjectLinkClickListener implements View.OnClickListener {
    public final SharedProjectsAdapter adapter;
    public final SharedProjectsAdapter.SharedProjectsHolder holder;

    public ProjectLinkClickListener(SharedProjectsAdapter adapter, SharedProjectsAdapter.SharedProjectsHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        int index = holder.getAdapterPosition();
        // getAdapterPosition() is NO_POSITION (-1) while a row is being removed or before layout,
        // so such clicks are ignored.
        if (index < 0) {
            return;
        }
        Project project = adapter.projects.get(index);
        // The adapter must be a SharedProjectListAdapter, whose owner's activity launches the
        // intent; any other subclass throws ClassCastException here.
        SharedProjectListAdapter listAdapter = (SharedProjectListAdapter) adapter;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(project.getProttypeUrl()));
        listAdapter.owner.activity.startActivity(intent);
    }

}
