/*
 * Binds an invitation row: four views are looked up and stored on the holder, and the accept and
 * cancel buttons get debounced click handlers. Accept shows a progress dialog and sends a PUT for
 * the invitation on an io thread. Each response passes through InvitationProjectAction, and
 * results reach InvitationAcceptObserver on the main thread until the activity is destroyed.
 * Cancel removes the row from the adapter at once and shows a snackbar whose undo action and
 * detach listener share one PendingRemoval. Both handlers read target.item and
 * target.actionListener at click time, so they act on whatever item the holder last bound.
 */
package com.zalrora.android.presentation.widget;

import app.util.ErrorUtils;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.domain.usecase.InvitationProjectAction;
import app.domain.usecase.ScreenCallback;
import app.domain.usecase.ProjectListServices;
import app.listener.InvitationAcceptObserver;
import app.listener.MainProjectListAdapter;
import app.data.remote.screen.ContextHolder;
import app.support.RequestBodies;
import app.support.DialogUtils;
import app.ui.handlers.ProjectInviteViewCallback;
import app.ui.handlers.ProjectInvitationDetachListener;
import app.ui.handlers.ProjectRestoreClickListener;
import app.client.core.data.repository.api.converter.ProjectInvitationConverter;

import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.zalrora.android.R;
import com.zalrora.android.data.repository.api.retrofit.ProjectInvitationApi;
import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.domain.model.ProjectInvitation;
import com.zalrora.android.domain.model.ProjectItem;
import com.zalrora.android.presentation.MainActivity;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedInput;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;


public class ProjectListAdapter$InviteViewHolder_ViewBinding implements Unbinder {
  public ProjectListAdapter.InviteViewHolder target;

  /**
   * Kept so unbind can detach the click listener installed on it.
   */
  public View acceptButton;

  public View cancelButton;

  public ProjectListAdapter$InviteViewHolder_ViewBinding(final ProjectListAdapter.InviteViewHolder target, View source) {
    this.target = target;

    target.projectIconView = Utils.castView(Utils.findRequiredView(source, R.id.project_icon, "field 'projectIconView'"), R.id.project_icon, "field 'projectIconView'", ImageView.class);
    target.organizationIconView = Utils.castView(Utils.findRequiredView(source, R.id.organization_icon, "field 'organizationIconView'"), R.id.organization_icon, "field 'organizationIconView'", ImageView.class);
    target.projectNameTextView = Utils.castView(Utils.findRequiredView(source, R.id.project_name_text_view, "field 'projectNameTextView'"), R.id.project_name_text_view, "field 'projectNameTextView'", TextView.class);
    target.inviterNameTextView = Utils.castView(Utils.findRequiredView(source, R.id.inviter_name_text_view, "field 'inviterNameTextView'"), R.id.inviter_name_text_view, "field 'inviterNameTextView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.accept_button, "method 'accept'");
    acceptButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both values are read at click time, after the adapter's bind has set them. The listener
        // must be a ProjectInviteViewCallback whose adapter is a MainProjectListAdapter, or these
        // casts throw ClassCastException.
        ProjectListAdapter.InviteViewHolder.InviteActionListener listener = target.actionListener;
        ProjectItem item = target.item;
        MainActivity activity = ((MainProjectListAdapter) ((ProjectInviteViewCallback) listener).adapter).activity;
        ProjectInvitation invitation = item.projectInvitation;
        DialogUtils.showProgress(R.string.message_please_wait, activity);

        ScreenCallback dependencies = activity.dependencies;
        String projectId = invitation.getProject().getId();
        String invitationId = invitation.getId();
        // The activity's dependencies object must be a ProjectListServices to reach the invitation
        // remote and its context.
        ProjectListServices repository = (ProjectListServices) dependencies;
        ContextHolder invitationRemote = repository.invitationRemote;
        // The request body is an empty "invite" object
        JSONObject body = new JSONObject();
        try {
          body.put("invite", new JSONObject());
        } catch (JSONException ex) {
          // With a non-null key and an object value, put does not throw here; the catch exists
          // because JSONException is checked, and it logs and rethrows wrapped.
          throw ErrorUtils.logAndWrap(Timber.asTree(), ex, ex);
        }
        TypedInput requestBody = RequestBodies.toTypedInput(body);
        // Order matters: subscribeOn moves the network call and doOnNext onto an io thread, and
        // compose ends the subscription when the activity reaches DESTROY so no result arrives
        // after that. observeOn then hands results to the observer on the main thread.
        RestAdapterProvider.get(new ProjectInvitationConverter(invitationRemote.context), invitationRemote.context)
            .create(ProjectInvitationApi.class)
            .put(projectId, invitationId, requestBody)
            .doOnNext(new InvitationProjectAction(repository))
            .subscribeOn(Schedulers.io())
            .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new InvitationAcceptObserver(activity, item));
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'cancel'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Removal happens before the snackbar, so the row disappears immediately; the index is
        // taken first because it cannot be found once the item is gone.
        ProjectListAdapter.InviteViewHolder.InviteActionListener listener = target.actionListener;
        ProjectItem item = target.item;
        ProjectInviteViewCallback callback = (ProjectInviteViewCallback) listener;
        ProjectListAdapter adapter = callback.adapter;
        int index = adapter.items.indexOf(item);
        adapter.items.remove(item);
        adapter.notifyItemRemoved(index);
        ProjectListAdapter owner = callback.adapter;
        // The snackbar anchors to the activity's root coordinator layout, so the adapter's context
        // must be an Activity.
        View rootView = ((Activity) owner.context).findViewById(R.id.root_coordinator_layout);
        // One PendingRemoval is shared by the undo click and the detach listener, so both see the
        // same item, view and undone flag.
        ProjectListAdapter.PendingRemoval pendingRemoval = owner.new PendingRemoval(item, rootView);
        Snackbar snackbar = Snackbar.make(rootView, R.string.message_project_invitation_canceled, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.label_undo, new ProjectRestoreClickListener(pendingRemoval));
        snackbar.getView().addOnAttachStateChangeListener(new ProjectInvitationDetachListener(pendingRemoval));
        snackbar.show();
      }
    });
  }

  @Override
  public void unbind() {
    ProjectListAdapter.InviteViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.projectIconView = null;
    target.organizationIconView = null;
    target.projectNameTextView = null;
    target.inviterNameTextView = null;

    // Listeners are removed before the fields are nulled, so the buttons stop holding handlers
    // that capture the holder.
    acceptButton.setOnClickListener(null);
    acceptButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
