/*
 * Links SharedProjectsActivity.mRecyclerView to the project_list view under a given root, and sets
 * it back to null on unbind.
 */
package com.zalrora.android.presentation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.zalrora.android.R;

import butterknife.internal.Utils;

public class SharedProjectsActivity_ViewBinding implements Unbinder {
    public SharedProjectsActivity target;

    public SharedProjectsActivity_ViewBinding(SharedProjectsActivity target, View source) {
        this.target = target;

        // findRequiredView throws when the id is absent, and castView throws when the view is not
        // a RecyclerView.
        target.mRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.project_list, "field 'mRecyclerView'"), R.id.project_list, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SharedProjectsActivity target = this.target;
        // unbind can succeed only once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
