/*
 * Holds one invitation to a project: its id, the inviter's uid, email and name, and the Project it
 * points to, all set and read through plain accessors.
 */
package com.zalrora.android.domain.model;

import android.text.TextUtils;

public class ProjectInvitation {

    private String id;
    private String inviterUid;
    private String inviterEmail;
    private String inviterName;
    private Project project;

    /**
     * Returns the name unless TextUtils.isEmpty finds it null or "", then falls back to the email
     * as stored, so the result is null when the name is empty and no email was set.
     */
    public String getDisplayName(){
        return TextUtils.isEmpty(inviterName) ? inviterEmail : inviterName;
    }

    public String getId() {
        return id;
    }

    public String getInviterEmail() {
        return inviterEmail;
    }

    public String getInviterName() {
        return inviterName;
    }

    public String getInviterUid() {
        return inviterUid;
    }

    public Project getProject() {
        return project;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInviterEmail(String inviterEmail) {
        this.inviterEmail = inviterEmail;
    }

    public void setInviterName(String inviterName) {
        this.inviterName = inviterName;
    }

    public void setInviterUid(String inviterUid) {
        this.inviterUid = inviterUid;
    }

    public void setProject(Project project) {
        this.project = project;
    }
}
