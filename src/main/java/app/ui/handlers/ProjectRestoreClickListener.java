/*
 * Undo tap for a pending project removal. It marks the removal as undone, so
 * ProjectInvitationDetachListener will not delete it, and reinserts the item at the top of the
 * adapter's list.
 */
package app.ui.handlers;

import android.view.View;

import com.zalrora.android.domain.model.ProjectItem;
import com.zalrora.android.presentation.widget.ProjectListAdapter;

import java.util.List;

public class ProjectRestoreClickListener implements View.OnClickListener
{
    public final ProjectListAdapter.PendingRemoval holder;

    public ProjectRestoreClickListener(ProjectListAdapter.PendingRemoval holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ProjectListAdapter.PendingRemoval pendingRemoval = holder;

        // Set before the item returns to the list, so the detach listener sees it when the row
        // detaches.
        pendingRemoval.undone = true;

        ProjectListAdapter adapter = pendingRemoval.adapter;
        ProjectItem item = pendingRemoval.item;
        List<ProjectItem> items = adapter.items;
        // The item is restored at index 0, not at its former position.
        items.add(0, item);

        // Notify the inserted row, then refresh the whole list
        adapter.notifyItemRangeInserted(0, 1);

        holder.adapter.notifyDataSetChanged();
    }
}
