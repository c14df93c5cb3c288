package app.ui.handlers;

import com.zalrora.android.domain.model.Project;
import com.zalrora.android.domain.model.ProjectItem;
import com.zalrora.android.presentation.widget.ProjectListAdapter;

import e.b.i.o0;

/**
 * Keeps the adapter, the row item and its project for menu handling on that row; declares no
 * methods.
 */
public class ProjectMenuItemListener implements o0.a_2 {

    public final ProjectListAdapter adapter;

    public final ProjectItem item;
    public final Project project;

    public ProjectMenuItemListener(ProjectListAdapter adapter, ProjectItem item, Project project) {
        this.adapter = adapter;
        this.item = item;
        this.project = project;
    }
}
