/*
 * ORMLite-mapped comment on a project screen, holding the flat columns that CommentDao queries
 * plus two maps, owner and style, that are not persisted. Once those maps are filled,
 * setNestedData copies their values into the owner and style columns so they can be stored. Style
 * coordinates use -1 to mean unset, and hasStyle and CommentDao.findWithStyle both count only
 * values above zero as a placed comment.
 */
package com.zalrora.android.model.ormlite;

import com.j256.ormlite.field.DatabaseField;
import com.zalrora.android.util.EmailValidator;

import java.util.Date;
import java.util.Map;

public class Comment {

    /**
     * Column names shared with CommentDao's query, update and delete builders; changing a value
     * renames the column those queries target.
     */
    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_PROJECT_ID = "project_id";
    public static final String COLUMN_NAME_SCREEN_ID = "screen_id";
    public static final String COLUMN_NAME_OWNER_ID = "owner_id";
    public static final String COLUMN_NAME_OWNER_NAME = "owner_name";
    public static final String COLUMN_NAME_OWNER_AVATAR_URL = "owner_avatar_url";
    public static final String COLUMN_NAME_MESSAGE = "message";
    public static final String COLUMN_NAME_STYLE_LEFT = "style_left";
    public static final String COLUMN_NAME_STYLE_TOP = "style_top";
    public static final String COLUMN_NAME_REPLY_FROM_ID = "reply_from_id";
    public static final String COLUMN_NAME_DELETED = "deleted";
    public static final String COLUMN_NAME_EDITED = "edited";
    public static final String COLUMN_NAME_READ = "read";
    public static final String COLUMN_NAME_CREATED_AT = "created_at";
    public static final String COLUMN_NAME_UPDATED_AT = "updated_at";

    /**
     * Sentinel for a comment with no position, also declared as the column default so the table
     * supplies -1 when no value is given.
     */
    private static final int INVALID_STYLE_LEFT = -1;
    private static final int INVALID_STYLE_TOP = -1;

    /**
     * Generated local key; the comment's identity is the id, projectId and screenId combination
     * below, marked uniqueCombo.
     */
    @DatabaseField(generatedId = true)
    private long ormliteId;
    @DatabaseField(canBeNull = false, columnName = COLUMN_NAME_ID, uniqueCombo = true)
    private String id;
    @DatabaseField(canBeNull = false, columnName = COLUMN_NAME_PROJECT_ID, uniqueCombo = true)
    private String projectId;
    @DatabaseField(canBeNull = false, columnName = COLUMN_NAME_SCREEN_ID, uniqueCombo = true)
    private String screenId;
    @DatabaseField(columnName = COLUMN_NAME_OWNER_ID)
    private String ownerId;
    /**
     * Not a database field; only setOwnerFromMap reads it, copying its id, name and avatar_url
     * entries into the owner columns.
     */
    private Map<String, String> owner;
    @DatabaseField(columnName = COLUMN_NAME_OWNER_NAME)
    private String ownerName;
    @DatabaseField(columnName = COLUMN_NAME_OWNER_AVATAR_URL)
    private String ownerAvatarUrl;
    @DatabaseField(columnName = COLUMN_NAME_MESSAGE)
    private String message;
    @DatabaseField(columnName = COLUMN_NAME_STYLE_LEFT, defaultValue = "" + INVALID_STYLE_LEFT)
    private int styleLeft = INVALID_STYLE_LEFT;
    @DatabaseField(columnName = COLUMN_NAME_STYLE_TOP, defaultValue = "" + INVALID_STYLE_TOP)
    private int styleTop = INVALID_STYLE_TOP;
    @DatabaseField(columnName = COLUMN_NAME_REPLY_FROM_ID)
    private String replyFromId;
    /**
     * Not a database field; setStyleFromMap reads its top and left entries into styleTop and
     * styleLeft.
     */
    private Map<String, String> style;
    @DatabaseField(columnName = COLUMN_NAME_DELETED)
    private boolean deleted;
    @DatabaseField(columnName = COLUMN_NAME_EDITED)
    private boolean edited;
    @DatabaseField(columnName = COLUMN_NAME_READ)
    private boolean read;
    @DatabaseField(columnName = COLUMN_NAME_CREATED_AT)
    private Date createdAt;
    @DatabaseField(columnName = COLUMN_NAME_UPDATED_AT)
    private Date updatedAt;

    public long getOrmliteId() {
        return ormliteId;
    }

    public void setOrmliteId(long ormliteId) {
        this.ormliteId = ormliteId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getScreenId() {
        return screenId;
    }

    public void setScreenId(String screenId) {
        this.screenId = screenId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerAvatarUrl() {
        return ownerAvatarUrl;
    }

    public void setOwnerAvatarUrl(String ownerAvatarUrl) {
        this.ownerAvatarUrl = ownerAvatarUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStyleLeft() {
        return styleLeft;
    }

    public void setStyleLeft(int styleLeft) {
        this.styleLeft = styleLeft;
    }

    public int getStyleTop() {
        return styleTop;
    }

    public void setStyleTop(int styleTop) {
        this.styleTop = styleTop;
    }

    /**
     * True only when both coordinates are positive, so 0 counts as unplaced just like -1; for
     * example, left 0 and top 50 give false.
     */
    public boolean hasStyle() {
        return styleLeft > 0 && styleTop > 0;
    }

    public String getReplyFromId() {
        return replyFromId;
    }

    public void setReplyFromId(String replyFromId) {
        this.replyFromId = replyFromId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Skipped for a null or empty map; otherwise a key missing from a non-empty map sets its field
     * to null, since Map.get returns null for an absent key.
     */
    private void setOwnerFromMap() {
        if (owner != null && owner.size() > 0) {
            setOwnerId(owner.get("id"));
            setOwnerName(owner.get("name"));
            setOwnerAvatarUrl(owner.get("avatar_url"));
        }
    }

    /**
     * Skipped for a null or empty map, which keeps the current coordinates; the -1 sentinel is
     * passed to EmailValidator.getIntOrDefault as the default for each key.
     */
    private void setStyleFromMap() {
        if (style != null && style.size() > 0) {
            setStyleTop(EmailValidator.getIntOrDefault("top", style, INVALID_STYLE_TOP));
            setStyleLeft(EmailValidator.getIntOrDefault("left", style, INVALID_STYLE_LEFT));
        }
    }

    /**
     * Only this call moves the map values into the stored columns, so it must run after the maps
     * are filled and before the comment is saved, or the columns keep their previous values.
     */
    public void setNestedData() {
        setOwnerFromMap();
        setStyleFromMap();
    }

}
