/*
 * Binds the add-members button of ProjectMembersActivity and sends its debounced clicks to
 * onClickAddMembersFab. unbind clears the field and the listener, and it throws if called a second
 * time.
 */
package com.zalrora.android.presentation;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.zalrora.android.R;

public class ProjectMembersActivity_ViewBinding implements Unbinder {
    public ProjectMembersActivity target;

    /**
     * Kept so unbind can remove the click listener after the activity's field has been set to
     * null.
     */
    public View addMembersFabView;

    public ProjectMembersActivity_ViewBinding(final ProjectMembersActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.add_members_fab, "field 'mAddMembersFab' and method 'onClickAddMembersFab'");
        target.mAddMembersFab = Utils.castView(view, R.id.add_members_fab, "field 'mAddMembersFab'", FloatingActionButton.class);
        addMembersFabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The click view is passed straight to the activity method, which does not use it.
                target.onClickAddMembersFab(v);
            }
        });
    }

    @Override
    public void unbind() {
        ProjectMembersActivity target = this.target;
        if (null == target) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mAddMembersFab = null;

        addMembersFabView.setOnClickListener(null);
        addMembersFabView = null;

    }
}
