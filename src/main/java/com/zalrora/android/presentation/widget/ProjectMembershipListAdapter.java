/*
 * Fills a list of project memberships, one row per member, showing the avatar loaded through
 * Picasso, the display name and a role label. Inflated rows are reused through a view holder kept
 * in each row's tag. A single flag given at construction makes every row enabled or every row
 * disabled. Rendering a row also cancels a notification tagged "join" for that member of that
 * project.
 */
package com.zalrora.android.presentation.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.support.AppHelper;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.zalrora.android.R;
import com.zalrora.android.domain.model.ProjectMembership;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.core.app.NotificationManagerCompat;

public class ProjectMembershipListAdapter extends ArrayAdapter<ProjectMembership> {

    public LayoutInflater inflater;
    public boolean enabled;

    public ProjectMembershipListAdapter(Context context, boolean enabled) {
        // Resource id 0 because getView inflates its own layout, so ArrayAdapter never builds a
        // row from it.
        super(context, 0);
        inflater = LayoutInflater.from(context);
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled(int position) {
        // The position is ignored; all rows share the one flag.
        return enabled;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ProjectMemberViewHolder projectMemberViewHolder;
        // A fresh row is inflated, bound and tagged with its holder; the else branch depends on
        // every recycled view having received that tag here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_project_member, parent, false);
            projectMemberViewHolder = new ProjectMemberViewHolder(convertView);
            convertView.setTag(projectMemberViewHolder);
        } else {
            projectMemberViewHolder = (ProjectMemberViewHolder) convertView.getTag();
        }

        ProjectMembership projectMembership = getItem(position);

        Context context = getContext();
        RequestCreator request = Picasso.with(context)
                .load(projectMembership.getFullUserAvatarUrl(context));
        // The placeholder drawable shows while the avatar loads; no callback is passed to into.
        request.placeholder(R.drawable.ic_user_1);
        request.into(projectMemberViewHolder.avatarIconImageView, null);
        projectMemberViewHolder.memberNameTextView.setText(projectMembership.getDisplayName());
        projectMemberViewHolder.memberRoleTextView.setText(AppHelper.getRoleLabel(projectMembership.getRole(), context));

        String projectId = projectMembership.getProjectId();
        String userUid = projectMembership.getUserUid();
        // Cancel the "join" entry whose id is the hash of "projectId:uid"
        NotificationManagerCompat canceller = NotificationManagerCompat.from(context);
        // The id is the String hashCode of the joined pair, e.g. projectId "p1" and uid "u2" hash
        // "p1:u2"; a null part joins as "null". This cancel runs on every getView, recycled rows
        // included.
        int entryId = (projectId + ":" + userUid).hashCode();
        canceller.cancel("join", entryId);
        return convertView;
    }

    /**
     * Its fields are filled by ButterKnife.bind through the generated binding class.
     */
    public class ProjectMemberViewHolder {
        @BindView(R.id.avatar_icon)
        public CircleImageView avatarIconImageView;

        @BindView(R.id.member_name)
        public TextView memberNameTextView;

        @BindView(R.id.member_role)
        public TextView memberRoleTextView;

        public ProjectMemberViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
