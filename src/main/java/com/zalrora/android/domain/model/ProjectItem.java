/*
 * Wraps either a project or a project invitation as one list entry, tagged by a Type that also has
 * a NONE case for an empty entry. Each constructor fixes the type and fills at most one of the two
 * payload fields. equals and hashCode compare the type and both payloads, so two entries match
 * only when all three agree.
 */
package com.zalrora.android.domain.model;

public class ProjectItem {
    public enum Type {
        NONE(0),
        PROJECT(1),
        INVITATION(2);

        /**
         * Maps a stored int back to a constant by scanning every value; an unknown number, such as
         * 5, falls back to NONE rather than throwing.
         */
        public static Type fromValue(int i) {
            for (Type type : values()) {
                if (type.value == i) {
                    return type;
                }
            }
            return NONE;
        }

        /**
         * Reports whether this constant is one of the arguments; called with no arguments it
         * returns false.
         */
        public boolean isContainedIn(Type... typeArr) {
            for (Type type : typeArr) {
                if (this == type) {
                    return true;
                }
            }
            return false;
        }

        public final int value;

        private Type(int i) {
            this.value = i;
        }
    }

    public Type type;
    public Project project;
    public ProjectInvitation projectInvitation;
    /**
     * One shared NONE entry is handed to every caller of getNoneItem; its fields are public, so a
     * change made through one reference shows through all of them.
     */
    private static ProjectItem noneItem = new ProjectItem(Type.NONE);

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ProjectItem projectItem = (ProjectItem) obj;
        if (this.type != projectItem.type) {
            return false;
        }
        Project project = this.project;
        if (project == null) {
            if (projectItem.project != null) {
                return false;
            }
        } else if (!project.equals(projectItem.project)) {
            return false;
        }
        ProjectInvitation projectInvitation = this.projectInvitation;
        if (projectInvitation == null) {
            if (projectItem.projectInvitation != null) {
                return false;
            }
        } else if (!projectInvitation.equals(projectItem.projectInvitation)) {
            return false;
        }
        return true;
    }

    public static ProjectItem getNoneItem() {
        return noneItem;
    }

    public int hashCode() {
        Type type = this.type;
        int i = 0;
        // Mixes the type, project and invitation hashes with the usual 31 multiplier, using 0 for
        // each null field, so equal items always hash alike.
        int hashCode = (type == null ? 0 : type.hashCode()) * 31;
        Project project = this.project;
        int hashCode2 = (hashCode + (project == null ? 0 : project.hashCode())) * 31;
        ProjectInvitation projectInvitation = this.projectInvitation;
        if (projectInvitation != null) {
            i = projectInvitation.hashCode();
        }
        return hashCode2 + i;
    }

    public ProjectItem(Type type) {
        this.type = type;
    }

    public ProjectItem(Project project) {
        this.type = Type.PROJECT;
        this.project = project;
    }

    public ProjectItem(ProjectInvitation projectInvitation) {
        this.type = Type.INVITATION;
        this.projectInvitation = projectInvitation;
    }

    /**
     * Shows the project name for a project entry; invitation entries and entries without a project
     * show an empty string.
     */
    public String toString() {
        Project project = this.project;
        return (project == null || this.type == Type.INVITATION) ? "" : project.getName();
    }
}
