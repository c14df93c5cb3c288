/*
 * Implements the ButterKnife Unbinder for SharedProjectsHolder. The constructor finds four
 * required child views of the row by id, casts them to ImageView or TextView and stores them in
 * the holder. unbind sets the same four fields back to null. A second unbind throws, because
 * target is cleared before the fields.
 */
package com.zalrora.android.presentation.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zalrora.android.R;

import butterknife.internal.Utils;

public class SharedProjectsAdapter$SharedProjectsHolder_ViewBinding implements Unbinder {
    public SharedProjectsAdapter.SharedProjectsHolder target;

    public SharedProjectsAdapter$SharedProjectsHolder_ViewBinding(SharedProjectsAdapter.SharedProjectsHolder target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type makes the binding fail; the field name in
        // quotes only labels that error.
        target.projectIconView = Utils.castView(Utils.findRequiredView(source, R.id.project_icon, "field 'projectIconView'"), R.id.project_icon, "field 'projectIconView'", ImageView.class);

        target.organizationIconView = Utils.castView(Utils.findRequiredView(source, R.id.organization_icon, "field 'organizationIconView'"), R.id.organization_icon, "field 'organizationIconView'", ImageView.class);
        target.projectNameView = Utils.castView(Utils.findRequiredView(source, R.id.project_name, "field 'projectNameView'"), R.id.project_name, "field 'projectNameView'", TextView.class);
        target.projectInfoView = Utils.castView(Utils.findRequiredView(source, R.id.project_info, "field 'projectInfoView'"), R.id.project_info, "field 'projectInfoView'", TextView.class);
    }

    @Override
    public void unbind() {
        SharedProjectsAdapter.SharedProjectsHolder target = this.target;
        // The first unbind empties target, so any later call reaches this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.projectIconView = null;
        target.organizationIconView = null;
        target.projectNameView = null;
        target.projectInfoView = null;
    }
}
