/*
 * Menu callback for project rows that keeps the project list adapter it serves and declares no
 * methods of its own.
 */
package app.ui.handlers;

import com.zalrora.android.presentation.widget.ProjectListAdapter;

public class ProjectViewHolderCallback implements ProjectListAdapter.ViewHolder.MenuCallback {

    public final ProjectListAdapter adapter;

    public ProjectViewHolderCallback(ProjectListAdapter adapter) {
        this.adapter = adapter;
    }
}
