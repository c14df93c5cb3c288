/*
 * Binds the membership settings screen's views into the target activity's fields and sends their
 * events to it. The owner, editor and viewer radio buttons all forward check changes to changeRole
 * with the button and its new state. The delete text view forwards clicks to
 * deleteProjectMembership. The constructor finds every view and sets every listener; unbind later
 * nulls the target's fields, removes those listeners and drops its own references, so it can
 * succeed only once.
 */
package com.zalrora.android.ui;

import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrora.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProjectMembershipSettingsActivity_ViewBinding<T extends ProjectMembershipSettingsActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listener from the same view it was set on; the three View fields
   * below serve the same purpose.
   */
  private View ownerRadioButtonView;

  private View editorRadioButtonView;

  private View viewerRadioButtonView;

  private View deleteView;

  /**
   * Every lookup is required: a missing id or a view of the wrong type makes Utils throw, and the
   * description string names the field and method in that error.
   */
  public ProjectMembershipSettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mAvatarIconImageView = Utils.findRequiredViewAsType(source, R.id.avatar_icon_image_view, "field 'mAvatarIconImageView'", CircleImageView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_text_view, "field 'mNameTextView'", TextView.class);
    target.mRoleRadioGroup = Utils.findRequiredViewAsType(source, R.id.role_radio_group, "field 'mRoleRadioGroup'", RadioGroup.class);
    // One lookup serves both the field and the listener, so the CompoundButton cast below depends
    // on the layout's view at this id being a radio button.
    view = Utils.findRequiredView(source, R.id.owner_radio_button, "field 'mOwnerRadioButton' and method 'changeRole'");
    target.mOwnerRadioButton = Utils.castView(view, R.id.owner_radio_button, "field 'mOwnerRadioButton'", AppCompatRadioButton.class);
    ownerRadioButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public final void onCheckedChanged(CompoundButton p0, boolean p1) {
        // This fires on unchecking as well as checking, so a selection inside the radio group can
        // reach changeRole twice: once with false for the old button and once with true for the
        // new one.
        target.changeRole(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.editor_radio_button, "field 'mEditorRadioButton' and method 'changeRole'");
    target.mEditorRadioButton = Utils.castView(view, R.id.editor_radio_button, "field 'mEditorRadioButton'", AppCompatRadioButton.class);
    editorRadioButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public final void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.changeRole(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewer_radio_button, "field 'mViewerRadioButton' and method 'changeRole'");
    target.mViewerRadioButton = Utils.castView(view, R.id.viewer_radio_button, "field 'mViewerRadioButton'", AppCompatRadioButton.class);
    viewerRadioButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public final void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.changeRole(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_text_view, "field 'mDeleteTextView' and method 'deleteProjectMembership'");
    target.mDeleteTextView = Utils.castView(view, R.id.delete_text_view, "field 'mDeleteTextView'", TextView.class);
    deleteView = view;
    // A DebouncingOnClickListener ignores clicks until the previous one has been handled, so a
    // fast double tap calls deleteProjectMembership once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View p0) {
        target.deleteProjectMembership();
      }
    });
  }

  @Override
  public final void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here instead of touching the views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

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
    deleteView.setOnClickListener(null);
    deleteView = null;

    // Cleared last; this is what makes the check above reject any later call.
    this.target = null;
  }
}
