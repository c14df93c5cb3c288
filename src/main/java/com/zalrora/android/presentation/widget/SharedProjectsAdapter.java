/*
 * Shows shared projects in a RecyclerView. Each row has the project name, its prototype URL as
 * secondary text, its icon and, when the project has an organization, that organization's icon.
 * Every holder is created with a click listener that receives the adapter and the holder. The list
 * is kept by reference and read directly for the count and for each bind.
 */
package com.zalrora.android.presentation.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.handlers.ProjectLinkClickListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Project;

import java.util.List;

public class SharedProjectsAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list itself; changes made to it show only after the matching notify call.
     */
    public List<Project> projects;

    public SharedProjectsAdapter(List<Project> projects) {
        this.projects = projects;
    }

    @Override
    public int getItemCount() {
        return projects.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SharedProjectsHolder projectsHolder = (SharedProjectsHolder) holder;
        Project project = projects.get(position);

        projectsHolder.projectNameView.setText(project.getName());
        projectsHolder.projectInfoView.setText(project.getProttypeUrl());
        Context context = projectsHolder.projectIconView.getContext().getApplicationContext();

        RequestCreator request = Picasso.with(context).load(project.getFullIconUrl(context));
        request.placeholder(R.drawable.default_project_icon);
        request.into(projectsHolder.projectIconView, null);

        // Both the id and the loaded organization are required. Both branches set visibility
        // because rows are recycled, and a reused row would otherwise keep the previous project's
        // state; INVISIBLE keeps the icon's space.
        if (project.getOrganizationId() != null && project.getOrganization() != null) {
            projectsHolder.organizationIconView.setVisibility(View.VISIBLE);
            RequestCreator orgRequest = Picasso.with(context)
                    .load(project.getOrganization().getIconResizeUrl());
            orgRequest.placeholder(R.drawable.ic_user_1);
            orgRequest.into(projectsHolder.organizationIconView, null);
        }else {
            projectsHolder.organizationIconView.setVisibility(View.INVISIBLE);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SharedProjectsHolder holder = new SharedProjectsHolder(parent);
        // One listener per holder rather than per bind; it gets this adapter and the holder, not a
        // fixed position.
        holder.itemView.setOnClickListener(new ProjectLinkClickListener(SharedProjectsAdapter.this, holder));
        return holder;
    }

    public static class SharedProjectsHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.project_icon)
        public ImageView projectIconView;

        @BindView(R.id.organization_icon)
        public ImageView organizationIconView;

        @BindView(R.id.project_name)
        public TextView projectNameView;

        @BindView(R.id.project_info)
        public TextView projectInfoView;

        public SharedProjectsHolder(ViewGroup parent) {
            // Inflated against the parent for its layout params but not attached, since
            // RecyclerView attaches rows itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_project_shared, parent, false));
            ButterKnife.bind(this, itemView);
        }
    }
}
