/*
 * A project member's row as ORMLite maps it to the local database, holding the project and user
 * ids, the user's name and avatar path, and a role string. Its two derived getters pick a name to
 * show and turn a relative avatar path into a full URL.
 */
package com.zalrora.android.domain.model;

import android.content.Context;
import android.text.TextUtils;

import app.support.AppHelper;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A user's membership in a project with its role ("owner", "editor" or "viewer").
 */
public class ProjectMembership implements Serializable {

    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_PROJECT_ID = "project_id";
    public static final String COLUMN_NAME_USER_ID = "user_id";
    public static final String COLUMN_NAME_USER_UID = "user_uid";
    public static final String COLUMN_NAME_USER_NAME = "user_name";
    public static final String COLUMN_NAME_USER_AVATAR_URL = "user_avatar_url";
    public static final String COLUMN_NAME_ROLE = "role";

    /**
     * ORMLite fills in this local key on insert; the server's id lives in the separate unique id
     * column below.
     */
    @DatabaseField(generatedId = true)
    private long ormliteId;
    @DatabaseField(columnName = COLUMN_NAME_ID, unique = true)
    private String id;
    /**
     * The column is NOT NULL in the table, so storing a membership without a project id fails.
     */
    @DatabaseField(columnName = COLUMN_NAME_PROJECT_ID, canBeNull = false)
    private String projectId;
    @DatabaseField(columnName = COLUMN_NAME_USER_ID)
    private String userId;
    @DatabaseField(columnName = COLUMN_NAME_USER_UID)
    private String userUid;
    @DatabaseField(columnName = COLUMN_NAME_USER_NAME)
    private String userName;
    @DatabaseField(columnName = COLUMN_NAME_USER_AVATAR_URL)
    private String userAvatarUrl;
    @DatabaseField(columnName = COLUMN_NAME_ROLE)
    private String role;

    public String getId() {
        return id;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserUid() {
        return userUid;
    }

    public String getRole() {
        return role;
    }

    /**
     * The member's name, or the uid when no name is set.
     */
    public String getDisplayName() {
        // TextUtils.isEmpty counts both null and "" as empty, so either one falls back to the uid.
        return TextUtils.isEmpty(userName) ? userUid : userName;
    }

    /**
     * The member's avatar URL; a relative one is resolved against the image host.
     */
    public String getFullUserAvatarUrl(Context context) {
        // Anything AppHelper.isAbsoluteUrl rejects is appended unchanged to the result of
        // AppHelper.getBaseUrl; no separator is added here.
        if (AppHelper.isAbsoluteUrl(userAvatarUrl)) {
            return userAvatarUrl;
        }
        return AppHelper.getBaseUrl(context) + userAvatarUrl;
    }
}
