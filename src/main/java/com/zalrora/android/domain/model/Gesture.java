/*
 * Maps one gesture row to an ORMLite table and exposes it through the GestureConfig interface. The
 * free-form type string drives most behaviour: small predicate methods compare it against fixed
 * literals, and getGestureUnavailableMessage chains those predicates to pick a string resource.
 * Every field is a plain mutable property with no validation, so callers must fill the non-null
 * columns before the row is written.
 */
package com.zalrora.android.domain.model;

import app.preview.model.GestureConfig;

import com.j256.ormlite.field.DatabaseField;
import com.zalrora.android.R;

import java.io.Serializable;
import java.util.Date;

public class Gesture implements Serializable, GestureConfig {
    /**
     * The annotations below reuse these constants as column names, so query code can refer to the
     * same names; changing a value renames the column in the schema.
     */
    public static final String COLUMN_PROJECT_ID = "project_id";
    public static final String COLUMN_SCREEN_ID = "screen_id";
    public static final String COLUMN_NAME_TRANSITION_ID = "transition_id";
    public static final String COLUMN_NAME_NAVIGATE_TO_ID = "navigate_to_id";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_LINK_URL = "link_url";
    public static final String COLUMN_NAME_EFFECT = "effect";
    public static final String COLUMN_NAME_TYPE = "type";
    public static final String COLUMN_NAME_ENABLE = "enable";
    public static final String COLUMN_NAME_ENABLED_AT = "enabled_at";
    public static final String COLUMN_NAME_KEEP_SCROLL_POSITION = "keep_scroll_position";

    /**
     * ORMLite assigns this key when the row is created, so it stays 0 on a new object until then.
     */
    @DatabaseField(generatedId = true)
    private long ormliteId;

    /**
     * The four fields marked uniqueCombo (project, screen, transition id and name) form one
     * composite unique constraint. Creating a second row with the same four values fails, while
     * rows differing in any one of them are allowed.
     */
    @DatabaseField(columnName = COLUMN_PROJECT_ID, canBeNull = false, uniqueCombo = true)
    private String projectId;

    @DatabaseField(columnName = COLUMN_SCREEN_ID, canBeNull = false, uniqueCombo = true)
    private String screenId;

    @DatabaseField(columnName = COLUMN_NAME_TRANSITION_ID, canBeNull = false, uniqueCombo = true)
    private String transitionId;

    @DatabaseField(columnName = COLUMN_NAME_NAVIGATE_TO_ID)
    private String navigateToId;

    @DatabaseField(columnName = COLUMN_NAME_NAME, canBeNull = false, uniqueCombo = true)
    private String name;

    @DatabaseField(columnName = COLUMN_NAME_LINK_URL)
    private String linkUrl;

    @DatabaseField(columnName = COLUMN_NAME_EFFECT)
    private String effect;

    @DatabaseField(columnName = COLUMN_NAME_TYPE)
    private String type;

    /**
     * Being a primitive, this can never hold null in Java, so the canBeNull constraint only
     * matters for rows written by other means.
     */
    @DatabaseField(columnName = COLUMN_NAME_ENABLE, canBeNull = false)
    private boolean enable;

    @DatabaseField(columnName = COLUMN_NAME_ENABLED_AT)
    private Date enabledAt;

    /**
     * The field name differs from its column, so queries must use COLUMN_NAME_KEEP_SCROLL_POSITION
     * rather than the field name.
     */
    @DatabaseField(columnName = COLUMN_NAME_KEEP_SCROLL_POSITION)
    private boolean isKeepingScrollPosition;

    @Override
    public String getEffect() {
        return effect;
    }

    public Date getEnabledAt() {
        return this.enabledAt;
    }

    /**
     * Checks run overlay, anchor link, then external link; since each compares type to a different
     * literal, at most one can match. Any other value, including null or "navigate", falls through
     * to the generic unknown-type message.
     */
    public int getGestureUnavailableMessage() {
        if (isOverlay()) {
            return R.string.message_overlay_unavailable;
        } else if (isAnchorLink()) {
            return R.string.message_anchorlink_unavailable;
        } else if (isExternalLink()) {
            return R.string.message_externallink_unavailable;
        }
        return R.string.message_unknown_type_unavailable;
    }

    @Override
    public String getLinkUrl() {
        return linkUrl;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNavigateToId() {
        return navigateToId;
    }

    public long getOrmliteId() {
        return ormliteId;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getScreenId() {
        return screenId;
    }

    @Override
    public String getTransitionId() {
        return transitionId;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * Calling equals on the literal makes a null type return false instead of throwing; the other
     * type predicates follow the same pattern.
     */
    public boolean isAnchorLink() {
        return "anchorlink".equals(type);
    }

    /**
     * Only the "navigate" and "linkback" types count; every other or null type returns false.
     */
    public boolean isEditableOnDevice() {
        return isNavigate() || isLinkBack();
    }

    @Override
    public boolean isEnable() {
        return enable;
    }

    public boolean isExternalLink() {
        return "external_link".equals(type);
    }

    @Override
    public boolean isKeepingScrollPosition() {
        return isKeepingScrollPosition;
    }

    public boolean isLinkBack() {
        return "linkback".equals(type);
    }

    public boolean isNavigate() {
        return "navigate".equals(type);
    }

    public boolean isOverlay() {
        return "overlay".equals(type);
    }

    /**
     * Unlike the other predicates, this tests the name field rather than type, so the gesture's
     * type does not affect the result.
     */
    @Override
    public boolean isTimeTransition() {
        return "timetransition".equals(name);
    }

    public void setEffect(final String effect) {
        this.effect = effect;
    }

    public void setEnable(final boolean enable) {
        this.enable = enable;
    }

    public void setEnabledAt(final Date enabledAt) {
        this.enabledAt = enabledAt;
    }

    public void setKeepingScrollPosition(final boolean isKeepingScrollPosition) {
        this.isKeepingScrollPosition = isKeepingScrollPosition;
    }

    public void setLinkUrl(final String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setNavigateToId(final String navigateToId) {
        this.navigateToId = navigateToId;
    }

    public void setOrmliteId(final long ormliteId) {
        this.ormliteId = ormliteId;
    }

    public void setProjectId(final String projectId) {
        this.projectId = projectId;
    }

    public void setScreenId(final String screenId) {
        this.screenId = screenId;
    }

    public void setTransitionId(final String transitionId) {
        this.transitionId = transitionId;
    }

    public void setType(final String type) {
        this.type = type;
    }
}
