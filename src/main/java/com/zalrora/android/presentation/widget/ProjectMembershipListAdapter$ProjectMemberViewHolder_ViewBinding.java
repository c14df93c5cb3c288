/*
 * Implements the ButterKnife Unbinder for ProjectMemberViewHolder. The constructor looks up three
 * required child views of the row by id, casts each to the expected type and stores it in the
 * holder's fields. unbind later sets those same fields to null. Binding is used once: unbind
 * clears target before the fields, so a second call throws.
 */
package com.zalrora.android.presentation.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zalrora.android.R;

import de.hdodenhof.circleimageview.CircleImageView;

import butterknife.internal.Utils;

public class ProjectMembershipListAdapter$ProjectMemberViewHolder_ViewBinding implements Unbinder {
    public ProjectMembershipListAdapter.ProjectMemberViewHolder target;

    public ProjectMembershipListAdapter$ProjectMemberViewHolder_ViewBinding(ProjectMembershipListAdapter.ProjectMemberViewHolder target, View source) {
        this.target = target;

        // findRequiredView fails when the id is absent from the row, and castView fails on a view
        // of another type; the quoted field name only labels those error messages.
        target.avatarIconImageView = Utils.castView(Utils.findRequiredView(source, R.id.avatar_icon, "field 'avatarIconImageView'"), R.id.avatar_icon, "field 'avatarIconImageView'", CircleImageView.class);
        target.memberNameTextView = Utils.castView(Utils.findRequiredView(source, R.id.member_name, "field 'memberNameTextView'"), R.id.member_name, "field 'memberNameTextView'", TextView.class);
        target.memberRoleTextView = Utils.castView(Utils.findRequiredView(source, R.id.member_role, "field 'memberRoleTextView'"), R.id.member_role, "field 'memberRoleTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        ProjectMembershipListAdapter.ProjectMemberViewHolder target = this.target;
        // Clearing target first is what turns any repeated unbind into this exception rather than
        // a silent no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatarIconImageView = null;
        target.memberNameTextView = null;
        target.memberRoleTextView = null;
    }
}
