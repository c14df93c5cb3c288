package com.zalrora.android.domain.model;

import android.content.Context;
import android.text.TextUtils;

import app.support.AppHelper;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * The signed-in user, as the server sends it (/api/users/me.json) and as it is kept in the local
 * database.
 */
public class Account implements Serializable {

    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_UID = "uid";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_EMAIL = "email";
    public static final String COLUMN_NAME_PASSWORD = "password";
    public static final String COLUMN_NAME_AVATAR_URL = "avatar_url";

    /**
     * Local row key generated on insert, apart from the server's id.
     */
    @DatabaseField(generatedId = true)
    private long ormliteId;
    @DatabaseField(columnName = COLUMN_NAME_ID, unique = true)
    private String id;
    @DatabaseField(columnName = COLUMN_NAME_UID)
    private String uid;
    @DatabaseField(columnName = COLUMN_NAME_NAME)
    private String name;
    @DatabaseField(columnName = COLUMN_NAME_EMAIL)
    private String email;
    @DatabaseField(columnName = COLUMN_NAME_PASSWORD)
    private String password;
    @DatabaseField(columnName = COLUMN_NAME_AVATAR_URL)
    private String avatarUrl;

    public long getOrmliteId() {
        return ormliteId;
    }

    public void setOrmliteId(long ormliteId) {
        this.ormliteId = ormliteId;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The name, or the uid when no name is set.
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(name) ? uid : name;
    }

    /**
     * The avatar's URL; a relative one is resolved against the image host.
     */
    public String getFullAvatarUrl(Context context) {
        if (AppHelper.isAbsoluteUrl(avatarUrl)) {
            return avatarUrl;
        }
        return AppHelper.getBaseUrl(context) + avatarUrl;
    }
}
