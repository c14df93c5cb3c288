/*
 * Read-only holder for an invitation's id, the Project it refers to and the inviter's name, with
 * getters and no setters.
 */
package com.zalrora.android.model;

import com.zalrora.android.model.ormlite.Project;

public class ProjectInvitation {

    private String id;
    private Project project;
    private String inviterName;

    public String getId() {
        return id;
    }

    public Project getProject() {
        return project;
    }

    public String getInviterName() {
        return inviterName;
    }
}
