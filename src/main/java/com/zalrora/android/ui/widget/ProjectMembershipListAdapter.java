/*
 * Lists the members of a project, one row each with avatar, name and role, and reuses row views
 * through a holder stored in each view's tag. Items come from the array adapter's own list, which
 * starts empty. Whether rows can be selected depends on the project as a whole, not on the member.
 */
package com.zalrora.android.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrora.android.R;
import com.zalrora.android.util.EmailValidator;
import com.zalrora.android.model.ormlite.Project;
import com.zalrora.android.model.ormlite.ProjectMembership;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProjectMembershipListAdapter extends ArrayAdapter<ProjectMembership> {

    private static final String TAG = ProjectMembershipListAdapter.class.getSimpleName();

    private LayoutInflater inflater;

    private Project project;

    public ProjectMembershipListAdapter(Context context, Project project) {
        super(context, 0);
        this.inflater = LayoutInflater.from(context);
        this.project = project;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjectMemberViewHolder viewHolder;

        if (convertView == null) {
            // Inflating without a parent drops the layout parameters declared on the row's root
            // element.
            convertView = inflater.inflate(R.layout.list_item_project_member, null);
            viewHolder = new ProjectMemberViewHolder(convertView);
            // The holder stored in the tag is read back when this view is recycled, so the id
            // lookups happen once per row view.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProjectMemberViewHolder) convertView.getTag();
        }

        ProjectMembership projectMembership = getItem(position);
        Context context = getContext();
        // The avatar is loaded into the holder's image view for whichever member this row now
        // shows, so a recycled row is pointed at the new member's image.
        Picasso.with(context)
                .load(projectMembership.getFullUserAvatarUrl(context))
                .a(R.drawable.ic_user_1)
                .into(viewHolder.avatarIconImageView, null);

        // A null name and an empty name both show the fixed text.
        if (TextUtils.isEmpty(projectMembership.getUserName())) {
            viewHolder.memberNameTextView.setText("No name");
        } else {
            viewHolder.memberNameTextView.setText(projectMembership.getUserName());
        }

        viewHolder.memberRoleTextView.setText(EmailValidator.getRoleLabel(projectMembership.getRole(), context));

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row gets the same answer, so either all members can be selected or none can.
        return this.project.canOwnerEdit();
    }

    class ProjectMemberViewHolder {

        @BindView(R.id.avatar_icon)
        CircleImageView avatarIconImageView;

        @BindView(R.id.member_name)
        TextView memberNameTextView;

        @BindView(R.id.member_role)
        TextView memberRoleTextView;

        public ProjectMemberViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
