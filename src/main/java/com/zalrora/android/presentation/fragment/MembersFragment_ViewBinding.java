/*
 * Binds MembersFragment's views and wires two handlers. The reload button hides itself, shows the
 * spinner and reruns loadMembers for the fragment's projectId. A tap on a list row opens
 * ProjectMembershipSettingsActivity for that row's membership. unbind clears the fields and both
 * listeners and may run only once per binding.
 */
package com.zalrora.android.presentation.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.listener.BaseLogoutActivity;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.ProjectMembership;
import com.zalrora.android.presentation.ProjectMembershipSettingsActivity;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class MembersFragment_ViewBinding implements Unbinder {
  public MembersFragment target;

  /**
   * Kept, with memberListView, so unbind can detach the listeners it installed.
   */
  public View reloadButtonView;

  public View memberListView;

  public MembersFragment_ViewBinding(final MembersFragment target, View source) {
    this.target = target;

    View view;
    target.mNoMembersTextView = Utils.castView(
        Utils.findRequiredView(source, R.id.no_members, "field 'mNoMembersTextView'"), R.id.no_members, "field 'mNoMembersTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reload_button, "field 'mReloadButton' and method 'reload'");
    target.mReloadButton = Utils.castView(view, R.id.reload_button, "field 'mReloadButton'", Button.class);
    reloadButtonView = view;
    // The handler reads mProgressSpin, which is bound a few lines later; this works because clicks
    // arrive only after the constructor has returned.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        MembersFragment fragment = target;
        fragment.mReloadButton.setVisibility(View.GONE);
        fragment.mProgressSpin.setVisibility(View.VISIBLE);
        fragment.loadMembers(fragment.projectId);
      }
    });
    target.mProgressSpin = Utils.castView(
        Utils.findRequiredView(source, R.id.progress_spin, "field 'mProgressSpin'"), R.id.progress_spin, "field 'mProgressSpin'", CircularProgressBar.class);
    target.mSwipeRefreshLayout = Utils.castView(
        Utils.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'"), R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.member_list, "field 'mProjectMemberListView' and method 'onItemClicked'");
    target.mProjectMemberListView = Utils.castView(view, R.id.member_list, "field 'mProjectMemberListView'", ListView.class);
    memberListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        MembersFragment fragment = target;
        // The result of getActivity() is cast to BaseLogoutActivity, so any other host throws
        // ClassCastException.
        BaseLogoutActivity activity = (BaseLogoutActivity) fragment.getActivity();
        // The membership is looked up in the adapter by the tapped position, and only its id goes
        // into the intent.
        ProjectMembership item = fragment.membershipAdapter.getItem(position);
        Intent intent = new Intent(fragment.getActivity(), ProjectMembershipSettingsActivity.class);
        intent.putExtra("INTENT_KEY_PROJECT_MEMBERSHIP_ID", item.getId());
        activity.startActivitySlidingLeft(intent);
      }
    });
  }

  @Override
  public void unbind() {
    MembersFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNoMembersTextView = null;
    target.mReloadButton = null;
    target.mProgressSpin = null;
    target.mSwipeRefreshLayout = null;
    target.mProjectMemberListView = null;

    reloadButtonView.setOnClickListener(null);
    reloadButtonView = null;
    ((AdapterView<?>) memberListView).setOnItemClickListener(null);
    memberListView = null;
  }
}
