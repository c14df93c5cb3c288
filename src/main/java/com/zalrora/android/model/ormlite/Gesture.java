/*
 * ORMLite-mapped record of a gesture on a project screen, tied to a transition and a name. It also
 * carries an enable flag, effect, type, navigateToId and enabledAt time. Implementing Serializable
 * lets a Gesture be written with Java object serialization. isNavigate and isLinkBack are decided
 * by the type string alone.
 */
package com.zalrora.android.model.ormlite;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

public class Gesture implements Serializable {

    /**
     * Column name constants used by the annotations below; changing a value renames the stored
     * column.
     */
    public static final String COLUMN_PROJECT_ID = "project_id";
    public static final String COLUMN_SCREEN_ID = "screen_id";
    public static final String COLUMN_NAME_TRANSITION_ID = "transition_id";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_ENABLE = "enable";
    public static final String COLUMN_NAME_EFFECT = "effect";
    public static final String COLUMN_NAME_TYPE = "type";
    public static final String COLUMN_NAME_NAVIGATE_TO_ID = "navigate_to_id";
    public static final String COLUMN_NAME_ENABLED_AT = "enabled_at";

    /**
     * Generated local key, separate from the uniqueCombo columns that identify a gesture.
     */
    @DatabaseField(generatedId = true)
    private long ormliteId;
    /**
     * projectId, screenId, transitionId and name together are marked uniqueCombo, and none of them
     * may be null.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_PROJECT_ID, uniqueCombo = true)
    private String projectId;
    @DatabaseField(canBeNull = false, columnName = COLUMN_SCREEN_ID, uniqueCombo = true)
    private String screenId;
    @DatabaseField(canBeNull = false, columnName = COLUMN_NAME_TRANSITION_ID, uniqueCombo = true)
    private String transitionId;
    @DatabaseField(canBeNull = false, columnName = COLUMN_NAME_NAME, uniqueCombo = true)
    private String name;
    /**
     * Non-null column, so a stored gesture always has an explicit enable value; a new object
     * starts as false.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_NAME_ENABLE)
    private boolean enable;
    @DatabaseField(columnName = COLUMN_NAME_EFFECT)
    private String effect;
    @DatabaseField(columnName = COLUMN_NAME_TYPE)
    private String type;
    @DatabaseField(columnName = COLUMN_NAME_NAVIGATE_TO_ID)
    private String navigateToId;
    @DatabaseField(columnName = COLUMN_NAME_ENABLED_AT)
    private Date enabledAt;

    public long getOrmliteId() {
        return ormliteId;
    }

    public void setOrmliteId(long ormliteId) {
        this.ormliteId = ormliteId;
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

    public String getTransitionId() {
        return transitionId;
    }

    public void setTransitionId(String transitionId) {
        this.transitionId = transitionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNavigateToId() {
        return navigateToId;
    }

    public void setNavigateToId(String navigateToId) {
        this.navigateToId = navigateToId;
    }

    public Date getEnabledAt() {
        return enabledAt;
    }

    public void setEnabledAt(Date enabledAt) {
        this.enabledAt = enabledAt;
    }

    /**
     * Calls equals on the literal, so a null type returns false instead of throwing.
     */
    public boolean isNavigate() {
        return "navigate".equals(type);
    }

    /**
     * Same null-safe comparison as isNavigate; because the two strings differ, a type can match at
     * most one of navigate or linkback.
     */
    public boolean isLinkBack() {
        return "linkback".equals(type);
    }

}
