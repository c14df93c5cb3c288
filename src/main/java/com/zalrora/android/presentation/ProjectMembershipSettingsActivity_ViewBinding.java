/*
 * Binds the views of ProjectMembershipSettingsActivity and sends check changes from its owner,
 * editor and viewer radio buttons to changeRole. It also wires the delete text to a debounced
 * handler. That handler notifies analytics, shows progress and sends a DELETE for the membership,
 * with the result delivered on the main thread to a MembershipDeleteObserver through a
 * MembershipForwardObserver. The handler reads target.membership when it runs, so it deletes
 * whatever membership onCreate loaded. unbind clears all seven fields and detaches all four
 * listeners, and it throws on a second call.
 */
package com.zalrora.android.presentation;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import app.support.AppHelper;
import app.listener.MembershipDeleteObserver;
import app.rx.observer.MembershipForwardObserver;
import app.support.DialogUtils;
import app.tracking.ActivityListener;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrora.android.R;
import com.zalrora.android.data.repository.api.retrofit.ProjectMembershipApi;
import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProjectMembershipSettingsActivity_ViewBinding implements Unbinder {
    public ProjectMembershipSettingsActivity target;

    /**
     * The four views with listeners are kept so unbind can detach them after the activity's fields
     * are set to null.
     */
    public View ownerRadioButtonView;
    public View editorRadioButtonView;
    public View viewerRadioButtonView;
    public View deleteTextView;

    public ProjectMembershipSettingsActivity_ViewBinding(final ProjectMembershipSettingsActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.avatar_icon_image_view, "field 'mAvatarIconImageView'");
        target.mAvatarIconImageView = Utils.castView(view, R.id.avatar_icon_image_view, "field 'mAvatarIconImageView'", CircleImageView.class);
        view = Utils.findRequiredView(source, R.id.name_text_view, "field 'mNameTextView'");
        target.mNameTextView = Utils.castView(view, R.id.name_text_view, "field 'mNameTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.role_radio_group, "field 'mRoleRadioGroup'");
        target.mRoleRadioGroup = Utils.castView(view, R.id.role_radio_group, "field 'mRoleRadioGroup'", RadioGroup.class);
        // These check listeners are plain, not debounced. Each check and each uncheck on the
        // button reaches changeRole, which ignores unchecks.
        view = Utils.findRequiredView(source, R.id.owner_radio_button, "field 'mOwnerRadioButton' and method 'changeRole'");
        target.mOwnerRadioButton = Utils.castView(view, R.id.owner_radio_button, "field 'mOwnerRadioButton'", AppCompatRadioButton.class);
        ownerRadioButtonView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            target.changeRole(button, isChecked);
        }
		});
        // Same wiring as the owner button. All three buttons share changeRole, which tells them
        // apart by the button's id.
        view = Utils.findRequiredView(source, R.id.editor_radio_button, "field 'mEditorRadioButton' and method 'changeRole'");
        target.mEditorRadioButton = Utils.castView(view, R.id.editor_radio_button, "field 'mEditorRadioButton'", AppCompatRadioButton.class);
        editorRadioButtonView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            target.changeRole(button, isChecked);
        }
		});
        view = Utils.findRequiredView(source, R.id.viewer_radio_button, "field 'mViewerRadioButton' and method 'changeRole'");
        target.mViewerRadioButton = Utils.castView(view, R.id.viewer_radio_button, "field 'mViewerRadioButton'", AppCompatRadioButton.class);
        viewerRadioButtonView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            target.changeRole(button, isChecked);
        }
		});
        view = Utils.findRequiredView(source, R.id.delete_text_view, "field 'mDeleteTextView' and method 'deleteProjectMembership'");
        target.mDeleteTextView = Utils.castView(view, R.id.delete_text_view, "field 'mDeleteTextView'", TextView.class);
        deleteTextView = view;
        // Debounced, so a quick double tap sends one DELETE rather than two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                ProjectMembershipSettingsActivity activity = target;
                // The delete runs right away with no confirmation step, and listeners are notified
                // before the request.
                ActivityListener[] activityListeners = AppHelper.getAnalytics(activity).services;
                for (ActivityListener activityListener : activityListeners) {
                    activityListener.onDeleteMember();
                }

                DialogUtils.showProgress(R.string.message_updating, activity);

                // The ids are read from the activity when the click happens.
                String projectId = activity.membership.getProjectId();
                String membershipId = activity.membership.getId();

                MembershipDeleteObserver o = new MembershipDeleteObserver(activity);

                // The DELETE runs on a new thread, and its result is observed on the main thread.
                RestAdapterProvider.get(activity.getApplicationContext())
                        .create(ProjectMembershipApi.class)
                        .delete(projectId, membershipId)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MembershipForwardObserver(o));
            }
        });
    }

    @Override
    public void unbind() {
        ProjectMembershipSettingsActivity target = this.target;
        // A second unbind throws because target was already set to null.
        if (null == target) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Fields are cleared first. The listeners are then removed through this binding's own
        // saved views, which are cast back to CompoundButton to clear the check listeners.
        target.mAvatarIconImageView = null;
        target.mNameTextView = null;
        target.mRoleRadioGroup = null;
        target.mOwnerRadioButton = null;
        target.mEditorRadioButton = null;
        target.mViewerRadioButton = null;
        target.mDeleteTextView = null;

        ((CompoundButton) ownerRadioButtonView).setOnCheckedChangeListener(null);
        ownerRadioButtonView = null;
        ((CompoundButton) editorRadioButtonView).setOnCheckedChangeListener(null);
        editorRadioButtonView = null;
        ((CompoundButton) viewerRadioButtonView).setOnCheckedChangeListener(null);
        viewerRadioButtonView = null;

        // The delete text has a click listener, not a check listener, so it is cleared without a
        // cast.
        deleteTextView.setOnClickListener(null);
        deleteTextView = null;

    }
}
