/*
 * Fills a member row holder's avatar, name and role fields with views looked up by id under the
 * row view, and nulls them on unbind. Unbind also clears the target, so a second call throws.
 */
package com.zalrora.android.ui.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrora.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProjectMembershipListAdapter$ProjectMemberViewHolder_ViewBinding<T extends ProjectMembershipListAdapter.ProjectMemberViewHolder> implements Unbinder {
  protected T target;

  public ProjectMembershipListAdapter$ProjectMemberViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another type stops binding with an exception naming the field.
    target.avatarIconImageView = Utils.findRequiredViewAsType(source, R.id.avatar_icon, "field 'avatarIconImageView'", CircleImageView.class);
    target.memberNameTextView = Utils.findRequiredViewAsType(source, R.id.member_name, "field 'memberNameTextView'", TextView.class);
    target.memberRoleTextView = Utils.findRequiredViewAsType(source, R.id.member_role, "field 'memberRoleTextView'", TextView.class);
  }

  @Override
  public final void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarIconImageView = null;
    target.memberNameTextView = null;
    target.memberRoleTextView = null;

    this.target = null;
  }
}
