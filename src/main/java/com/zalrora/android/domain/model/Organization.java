/*
 * Organization record that ORMLite maps to a table and Gson can fill from JSON. It holds identity,
 * owner, descriptive text, icon URLs, permission flags, membership and project quotas with their
 * counts, role data and timestamps. Each persisted field is tied to a column through the public
 * COLUMN_ constants. Apart from the annotations it is a plain holder: getters and setters read and
 * write fields directly, with no checks, conversions or derived values, so any consistency between
 * counts and limits must be kept by callers.
 */
package com.zalrora.android.domain.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public class Organization implements Serializable {

    private static final String TAG = Organization.class.getSimpleName();

    public static final String COLUMN_OWNER_ID = "owner_id";
    public static final String COLUMN_NAME_CAN_COPY = "can_copy";
    public static final String COLUMN_NAME_CAN_EDIT = "can_edit";
    public static final String COLUMN_NAME_CAN_EDIT_MEMBERSHIPS = "can_edit_memberships";
    public static final String COLUMN_NAME_CAN_EDIT_TEAM = "can_edit_team";
    public static final String COLUMN_NAME_CAN_OWNER_EDIT = "can_owner_edit";
    public static final String COLUMN_NAME_CREATED_AT = "created_at";
    public static final String COLUMN_NAME_DESCRIPTION = "description";
    public static final String COLUMN_NAME_EMAIL = "email";
    public static final String COLUMN_NAME_ENTERPRISE = "enterprise";

    public static final String COLUMN_NAME_ICON_RESIZE_URL = "icon_resize_url";
    public static final String COLUMN_NAME_ICON_URL = "icon_url";

    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_PRIVATE = "private";
    public static final String COLUMN_NAME_MEMBERSHIP_COUNT = "membership_count";
    public static final String COLUMN_NAME_MEMBERSHIP_LIMIT_BONUS = "membership_limit_bonus";
    public static final String COLUMN_NAME_MEMBERSHIP_LIMIT_COUNT = "membership_limit_count";
    public static final String COLUMN_NAME_OWNERED_ACTIVE_PROJECTS_COUNT = "ownered_active_projects_count";
    public static final String COLUMN_NAME_OWNERED_PROJECTS_COUNT = "ownered_projects_count";
    public static final String COLUMN_NAME_PROJECT_LIMIT_BONUS = "project_limit_bonus";
    public static final String COLUMN_NAME_PROJECT_LIMIT_COUNT = "project_limit_count";
    public static final String COLUMN_NAME_PROJECT_LIMIT_OVER = "project_limit_over";
    public static final String COLUMN_NAME_PROJECT_MEMBERSHIP_LIMIT_BONUS = "project_membership_limit_bonus";
    public static final String COLUMN_NAME_PROJECT_MEMBER_LIMIT = "project_member_limit";
    public static final String COLUMN_NAME_ROLE_NAME = "role_name";
    public static final String COLUMN_NAME_SHARE_URL_PASSWORD_REQUIRED = "share_url_password_required";
    public static final String COLUMN_NAME_UPDATED_AT = "updated_at";

    /**
     * Local primary key that the database assigns on insert. It is separate from id, which holds
     * the organization's own identifier and carries a unique constraint, so inserting a second
     * object with the same id fails instead of adding a duplicate row.
     */
    @DatabaseField(generatedId = true)
    private long ormliteId;
    @DatabaseField(columnName = COLUMN_NAME_ID, unique = true)
    private String id;
    @DatabaseField(columnName = COLUMN_OWNER_ID)
    private String ownerId;
    @DatabaseField(columnName = COLUMN_NAME_NAME)
    private String name;
    @DatabaseField(columnName = COLUMN_NAME_DESCRIPTION)
    private String description;
    @DatabaseField(columnName = COLUMN_NAME_ICON_RESIZE_URL)
    private String iconResizeUrl;
    @DatabaseField(columnName = COLUMN_NAME_ICON_URL)
    private String iconUrl;
    @DatabaseField(columnName = COLUMN_NAME_CAN_COPY)
    private boolean canCopy;
    @DatabaseField(columnName = COLUMN_NAME_CAN_EDIT)
    private boolean canEdit;
    @DatabaseField(columnName = COLUMN_NAME_CAN_EDIT_MEMBERSHIPS)
    private boolean canEditMemberships;
    @DatabaseField(columnName = COLUMN_NAME_CAN_EDIT_TEAM)
    private boolean canEditTeam;
    @DatabaseField(columnName = COLUMN_NAME_CAN_OWNER_EDIT)
    private boolean canOwnerEdit;
    @DatabaseField(columnName = COLUMN_NAME_PRIVATE)
    @SerializedName(COLUMN_NAME_PRIVATE)
    private boolean privateDefault;
    @DatabaseField(columnName = COLUMN_NAME_ENTERPRISE)
    private boolean enterprise;
    @DatabaseField(columnName = COLUMN_NAME_EMAIL)
    private String email;
    /**
     * Counts and limits are primitive ints, so a key missing from the JSON input leaves them at 0;
     * a caller cannot tell an absent limit from a limit of zero.
     */
    @DatabaseField(columnName = COLUMN_NAME_MEMBERSHIP_COUNT)
    private int membershipCount;
    @DatabaseField(columnName = COLUMN_NAME_MEMBERSHIP_LIMIT_BONUS)
    private int membershipLimitBonus;
    @DatabaseField(columnName = COLUMN_NAME_MEMBERSHIP_LIMIT_COUNT)
    private int membershipLimitCount;
    @DatabaseField(columnName = COLUMN_NAME_OWNERED_ACTIVE_PROJECTS_COUNT)
    private int owneredActiveProjectsCount;
    @DatabaseField(columnName = COLUMN_NAME_OWNERED_PROJECTS_COUNT)
    private int owneredProjectsCount;
    /**
     * Stored as given rather than computed from projectLimitCount, projectLimitBonus and
     * owneredProjectsCount; nothing in this class keeps it consistent with those values.
     */
    @DatabaseField(columnName = COLUMN_NAME_PROJECT_LIMIT_OVER)
    private boolean projectLimitOver;
    @DatabaseField(columnName = COLUMN_NAME_PROJECT_LIMIT_BONUS)
    private int projectLimitBonus;
    @DatabaseField(columnName = COLUMN_NAME_PROJECT_LIMIT_COUNT)
    private int projectLimitCount;
    @DatabaseField(columnName = COLUMN_NAME_PROJECT_MEMBER_LIMIT)
    private int projectMemberLimit;
    @DatabaseField(columnName = COLUMN_NAME_PROJECT_MEMBERSHIP_LIMIT_BONUS)
    private int projectMembershipLimitBonus;
    private Map<String, String> role;
    @DatabaseField(columnName = COLUMN_NAME_ROLE_NAME)
    private String roleName;
    @DatabaseField(columnName = COLUMN_NAME_SHARE_URL_PASSWORD_REQUIRED)
    private boolean shareUrlPasswordRequired;
    /**
     * Created and updated times are persisted through ORMLite's default Date handling. Their JSON
     * form depends on how the Gson instance that fills this object is configured.
     */
    @DatabaseField(columnName = COLUMN_NAME_CREATED_AT)
    private Date createdAt;
    @DatabaseField(columnName = COLUMN_NAME_UPDATED_AT)
    private Date updatedAt;

    /**
     * Returns the stored Date object itself, not a copy, so mutating it changes this record and
     * what is written on the next save.
     */
    public Date getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public String getIconResizeUrl() {
        return iconResizeUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public int getMembershipCount() {
        return membershipCount;
    }

    public int getMembershipLimitBonus() {
        return membershipLimitBonus;
    }

    public int getMembershipLimitCount() {
        return membershipLimitCount;
    }

    public String getName() {
        return name;
    }

    /**
     * Stays 0 until the object has been inserted, because the key is generated by the database and
     * ORMLite writes it back after the insert.
     */
    public long getOrmliteId() {
        return ormliteId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public int getOwneredActiveProjectsCount() {
        return owneredActiveProjectsCount;
    }

    public int getOwneredProjectsCount() {
        return owneredProjectsCount;
    }

    public int getProjectLimitBonus() {
        return projectLimitBonus;
    }

    public int getProjectLimitCount() {
        return projectLimitCount;
    }

    public int getProjectMemberLimit() {
        return projectMemberLimit;
    }

    public int getProjectMembershipLimitBonus() {
        return projectMembershipLimitBonus;
    }

    /**
     * Returns the held map itself, so changes made by the caller alter this object; it is null
     * whenever the object came from the database, since the map is not a column.
     */
    public Map<String, String> getRoleMap() {
        return role;
    }

    /**
     * The only role data kept in the table. It is set separately from the role map, and nothing
     * here keeps the two in step.
     */
    public String getRoleName() {
        return roleName;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public boolean isCanCopy() {
        return canCopy;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public boolean isCanEditMemberships() {
        return canEditMemberships;
    }

    public boolean isCanEditTeam() {
        return canEditTeam;
    }

    public boolean isCanOwnerEdit() {
        return canOwnerEdit;
    }

    public boolean isEnterprise() {
        return enterprise;
    }

    /**
     * Backed by the JSON key and column both named private; the method name follows the Java
     * field, not the key.
     */
    public boolean isPrivateDefault() {
        return privateDefault;
    }

    public boolean isProjectLimitOver() {
        return projectLimitOver;
    }

    public boolean isShareUrlPasswordRequired() {
        return shareUrlPasswordRequired;
    }

    public void setCanCopy(boolean canCopy) {
        this.canCopy = canCopy;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setCanEditMemberships(boolean canEditMemberships) {
        this.canEditMemberships = canEditMemberships;
    }

    public void setCanEditTeam(boolean canEditTeam) {
        this.canEditTeam = canEditTeam;
    }

    public void setCanOwnerEdit(boolean canOwnerEdit) {
        this.canOwnerEdit = canOwnerEdit;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnterprise(boolean enterprise) {
        this.enterprise = enterprise;
    }

    public void setIconResizeUrl(String iconResizeUrl) {
        this.iconResizeUrl = iconResizeUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Setting an id that another stored row already has violates the unique constraint on the
     * column when this object is written.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setMembershipCount(int membershipCount) {
        this.membershipCount = membershipCount;
    }

    public void setMembershipLimitBonus(int membershipLimitBonus) {
        this.membershipLimitBonus = membershipLimitBonus;
    }

    public void setMembershipLimitCount(int membershipLimitCount) {
        this.membershipLimitCount = membershipLimitCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The generated key is the table's id field, so overwriting it before an ORMLite update or
     * delete changes which row is targeted.
     */
    public void setOrmliteId(long ormliteId) {
        this.ormliteId = ormliteId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwneredActiveProjectsCount(int owneredActiveProjectsCount) {
        this.owneredActiveProjectsCount = owneredActiveProjectsCount;
    }

    public void setOwneredProjectsCount(int owneredProjectsCount) {
        this.owneredProjectsCount = owneredProjectsCount;
    }

    public void setPrivateDefault(boolean privateDefault) {
        this.privateDefault = privateDefault;
    }

    public void setProjectLimitBonus(int projectLimitBonus) {
        this.projectLimitBonus = projectLimitBonus;
    }

    public void setProjectLimitCount(int projectLimitCount) {
        this.projectLimitCount = projectLimitCount;
    }

    public void setProjectLimitOver(boolean projectLimitOver) {
        this.projectLimitOver = projectLimitOver;
    }

    public void setProjectMemberLimit(int projectMemberLimit) {
        this.projectMemberLimit = projectMemberLimit;
    }

    public void setProjectMembershipLimitBonus(int projectMembershipLimitBonus) {
        this.projectMembershipLimitBonus = projectMembershipLimitBonus;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setShareUrlPasswordRequired(boolean shareUrlPasswordRequired) {
        this.shareUrlPasswordRequired = shareUrlPasswordRequired;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
