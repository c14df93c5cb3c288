/*
 * Completes a pending invitation removal once its row view leaves the window. If the item is no
 * longer in the adapter's list and the removal was not undone, it sends a request to delete the
 * invitation on the server. The request is bound to the activity until it is destroyed, and its
 * result goes to a ProjectInviteObserver on the main thread. ProjectRestoreClickListener works
 * against it by setting undone and putting the item back.
 */
package app.ui.handlers;

import android.view.View;

import app.domain.usecase.ProjectListServices;
import app.listener.MainProjectListAdapter;
import app.listener.ProjectInviteObserver;

import com.zalrora.android.data.repository.api.retrofit.ProjectInvitationApi;
import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.domain.model.ProjectInvitation;
import com.zalrora.android.domain.model.ProjectItem;
import com.zalrora.android.presentation.MainActivity;
import com.zalrora.android.presentation.widget.ProjectListAdapter;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;

public class ProjectInvitationDetachListener implements View.OnAttachStateChangeListener
{
    public final ProjectListAdapter.PendingRemoval holder;

    public ProjectInvitationDetachListener(ProjectListAdapter.PendingRemoval holder) {
        this.holder = holder;
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        ProjectListAdapter.PendingRemoval pendingRemoval = holder;
        // indexOf uses equals, so an equal item restored to the list counts as present.
        boolean holderInItems = pendingRemoval.adapter.items.indexOf(pendingRemoval.item) != -1;

        boolean undone = holder.undone;
        if (!holderInItems && !undone) {
            // The row is gone from the list and was not restored: delete the invitation.
            ProjectListAdapter adapter = holder.adapter;
            ProjectItem item = holder.item;

            MainActivity activity = ((MainProjectListAdapter) adapter).activity;
            ProjectInvitation projectInvitation = item.projectInvitation;
            // The activity's dependencies must be a ProjectListServices, since this cast is
            // unchecked.
            ProjectListServices repository = (ProjectListServices) activity.dependencies;
            String projectId = projectInvitation.getProject().getId();
            String invitationId = projectInvitation.getId();
            // The delete uses the project id and the invitation id, and bindUntilEvent stops
            // delivery once the activity reaches DESTROY.
            RestAdapterProvider.get(repository.invitationRemote.context).create(ProjectInvitationApi.class).delete(projectId, invitationId)
                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProjectInviteObserver(activity, item));
        }
    }
}
