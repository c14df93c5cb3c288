package com.zalrora.android.model.ormlite.comparator;

import com.zalrora.android.model.ormlite.Project;

import java.util.Comparator;

/**
 * Orders bookmarked projects first, then by creation date, newest first
 */
public class OrganizationProjectComparator implements Comparator<Project> {
    @Override
    public int compare(Project project1, Project project2) {
        // The arguments are swapped on purpose. Boolean orders false before true, so comparing
        // project2 to project1 puts bookmarked projects first.
        int ret = Boolean.valueOf(project2.isBookmarked()).compareTo(project1.isBookmarked());
        if (ret == 0) {
            // reverse order
            ret = project2.getCreatedAt().compareTo(project1.getCreatedAt());
        }

        return ret;
    }
}
