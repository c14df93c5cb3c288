/*
 * Invite action listener for invitation rows that keeps the project list adapter it serves and
 * declares no methods of its own.
 */
package app.ui.handlers;

import com.zalrora.android.presentation.widget.ProjectListAdapter;

public class ProjectInviteViewCallback implements ProjectListAdapter.InviteViewHolder.InviteActionListener {
    public final ProjectListAdapter adapter;

    public ProjectInviteViewCallback(ProjectListAdapter adapter) {
        this.adapter = adapter;
    }
}
