package com.zalrora.android.model.ormlite.comparator;

import com.zalrora.android.model.ormlite.Project;

import java.util.Comparator;

/**
 * Orders bookmarked projects first, then by join date, newest first
 */
public class ProjectComparator implements Comparator<Project> {
    @Override
    public int compare(Project project1, Project project2) {
        // The arguments are swapped on purpose, so bookmarked projects come first. Ties fall to
        // joinedAt, newest first.
        int ret = Boolean.valueOf(project2.isBookmarked()).compareTo(project1.isBookmarked());
        if (ret == 0) {
            // reverse order
            ret = project2.getJoinedAt().compareTo(project1.getJoinedAt());
        }

        return ret;
    }
}
