/*
 * Binds MembersFragment's five view fields to views found by id and routes two inputs:
 * reload-button clicks, debounced, to reload, and list item clicks to onItemClicked. The reload
 * button and list views are kept so that unbind can detach their listeners after nulling the
 * fragment's fields.
 */
package com.zalrora.android.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrora.android.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class MembersFragment_ViewBinding<T extends MembersFragment> implements Unbinder {
    protected T target;
    private View reloadButton;
    private View memberList;

    /**
     * Each required lookup throws if the id is missing or the view has the wrong type, so a layout
     * lacking any of these views fails at bind time.
     */
    public MembersFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mNoMembersTextView = Utils.findRequiredViewAsType(source, R.id.no_members, "field 'mNoMembersTextView'", TextView.class);
        // One lookup serves both the mReloadButton field and its click handler.
        View view = Utils.findRequiredView(source, R.id.reload_button, "field 'mReloadButton' and method 'reload'");
        target.mReloadButton = Utils.castView(view, R.id.reload_button, "field 'mReloadButton'", Button.class);
        this.reloadButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.reload();
            }
        });
        target.mProgressSpin = Utils.findRequiredViewAsType(source, R.id.progress_spin, "field 'mProgressSpin'", CircularProgressBar.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        // The list view is both a field and the source of item clicks.
        view = Utils.findRequiredView(source, R.id.member_list, "field 'mProjectMemberListView' and method 'onItemClicked'");
        target.mProjectMemberListView = Utils.castView(view, R.id.member_list, "field 'mProjectMemberListView'", ListView.class);
        this.memberList = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Only the position is forwarded; the parent, row view and row id are dropped.
                target.onItemClicked(position);
            }
        });
    }

    /**
     * A second call throws IllegalStateException because target is null by then.
     */
    @Override
    public final void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            t.mNoMembersTextView = null;
            t.mReloadButton = null;
            t.mProgressSpin = null;
            t.mSwipeRefreshLayout = null;
            t.mProjectMemberListView = null;
            // Both stored views lose their listeners before their references are dropped, so no
            // click reaches the fragment once its fields are null.
            this.reloadButton.setOnClickListener(null);
            this.reloadButton = null;
            ((AdapterView<?>) this.memberList).setOnItemClickListener(null);
            this.memberList = null;
            this.target = null;
        }
    }
}
