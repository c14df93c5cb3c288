/*
 * Connects MainActivity to its layout. It assigns seven views, found by id, to the activity's
 * fields and routes clicks on the reload button to onClickReloadButton. Each lookup uses
 * findRequiredView, so a missing id fails during construction, and the quoted field or method name
 * appears in the failure message. unbind undoes every assignment and removes the click listener,
 * and it may run only once.
 */
package com.zalrora.android.presentation;

import android.view.View;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.zalrora.android.R;
import com.zalrora.android.presentation.widget.ProjectEmptyView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder
{
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    public MainActivity target;

    /**
     * Kept only so unbind can detach the click listener from the same view.
     */
    public View reloadButtonView;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        target.mProgressBar = Utils.castView(Utils.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'"), R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mSwipeRefreshLayout = Utils.castView(Utils.findRequiredView(source, R.id.refresh, "field 'mSwipeRefreshLayout'"), R.id.refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mProjectListView = Utils.castView(Utils.findRequiredView(source, R.id.project_list, "field 'mProjectListView'"), R.id.project_list, "field 'mProjectListView'", RecyclerView.class);
        target.mNoProjectsView = Utils.castView(Utils.findRequiredView(source, R.id.no_projects, "field 'mNoProjectsView'"), R.id.no_projects, "field 'mNoProjectsView'", ProjectEmptyView.class);
        target.mDrawerLayout = Utils.castView(Utils.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'"), R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mAddFloatingActionButton = Utils.castView(Utils.findRequiredView(source, R.id.fab, "field 'mAddFloatingActionButton'"), R.id.fab, "field 'mAddFloatingActionButton'", AddFloatingActionButton.class);
        target.mCoordinatorLayout = Utils.castView(Utils.findRequiredView(source, R.id.root_coordinator_layout, "field 'mCoordinatorLayout'"), R.id.root_coordinator_layout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.reload_button, "method 'onClickReloadButton'");
        reloadButtonView = view;
        // Clicks go through doClick of a DebouncingOnClickListener rather than a plain onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickReloadButton();
            }
        });
    }


    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second call finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mProgressBar = null;
        target.mSwipeRefreshLayout = null;
        target.mProjectListView = null;
        target.mNoProjectsView = null;
        target.mDrawerLayout = null;
        target.mAddFloatingActionButton = null;
        target.mCoordinatorLayout = null;
        // Removing the listener drops the anonymous listener's reference to the activity held by
        // the reload button.
        reloadButtonView.setOnClickListener(null);
        reloadButtonView = null;
    }
}
