/*
 * Project maps one row of the ORMLite table "project": each @DatabaseField member is a column, and
 * the COLUMN_NAME_* constants give the column names for queries. The fields organization, role and
 * deviceInfo carry no annotation, so they are never stored. They hold nested data until
 * setNestedData copies it into the flat stored fields (role name and permission flags, device
 * width and height, organization id) and rewrites iconResizeUrl for a 40 dp icon. Call
 * setNestedData after those nested fields are filled and before saving, or the flat columns keep
 * their old values. equals and hashCode use the same set of stored fields.
 */
package com.zalrora.android.model.ormlite;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalrora.android.c.AppConfig;
import com.zalrora.android.c.EmailValidator;
import com.zalrora.android.c.ErrorMessages;
import com.zalrora.android.c.ProgressDialogs;

import java.util.Date;
import java.util.Map;

@DatabaseTable(tableName = "project")
public class Project {

    /**
     * Icon size in dp. setReplacedIconResizeUrl turns both values into pixels with
     * ProgressDialogs.dpToPx before putting them into iconResizeUrl.
     */
    private static final int DEFAULT_PROJECT_ICON_WIDTH_DP = 40;
    private static final int DEFAULT_PROJECT_ICON_HEIGHT_DP = 40;

    private static final String TAG = Project.class.getSimpleName();
    /**
     * Public so callers can build queries against these columns. name and description give no
     * columnName, so ORMLite names those columns after the fields, which matches COLUMN_NAME_NAME
     * and COLUMN_NAME_DESCRIPTION.
     */
    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_DESCRIPTION = "description";
    public static final String COLUMN_NAME_PROTTYPE_URL = "prottype_url";
    public static final String COLUMN_NAME_ORGANIZATION_ID = "organization_id";
    public static final String COLUMN_NAME_ICON_URL = "icon_url";
    public static final String COLUMN_NAME_ICON_RESIZE_URL = "icon_resize_url";
    public static final String COLUMN_NAME_SPLASH_URL = "splash_url";
    public static final String COLUMN_NAME_PASSWORD_PROTECT = "password_protect";
    public static final String COLUMN_NAME_ENABLE_SHARING = "enable_sharing";
    public static final String COLUMN_NAME_SHOW_HINT = "show_hint";
    public static final String COLUMN_NAME_HIGHLIGHT_TAP = "hightlight_tap";
    public static final String COLUMN_NAME_SCREENS_COUNT = "screens_count";
    public static final String COLUMN_NAME_ACTIVE_SCREENS_COUNT = "active_screens_count";
    public static final String COLUMN_NAME_DEVICE = "device";
    public static final String COLUMN_NAME_DEVICE_INFO_WIDTH = "device_info_width";
    public static final String COLUMN_NAME_DEVICE_INFO_HEIGHT = "device_info_height";
    public static final String COLUMN_NAME_ORIENTATION = "orientation";
    public static final String COLUMN_NAME_STATUS_BAR_STYLE = "status_bar_style";
    public static final String COLUMN_NAME_ROLE_NAME = "role_name";
    public static final String COLUMN_NAME_CAN_REVIEW = "can_review";
    public static final String COLUMN_NAME_CAN_EDIT = "can_edit";
    public static final String COLUMN_NAME_CAN_OWNER_EDIT = "can_owner_edit";
    public static final String COLUMN_NAME_CAN_ADMIN_EDIT = "can_admin_edit";
    public static final String COLUMN_NAME_ARCHIVED = "archived";
    public static final String COLUMN_NAME_BOOKMARK = "bookmark";
    public static final String COLUMN_NAME_JOINED = "joined";
    public static final String COLUMN_NAME_CREATED_AT = "created_at";
    public static final String COLUMN_NAME_UPDATED_AT = "updated_at";
    public static final String COLUMN_NAME_JOINED_AT = "joined_at";

    /**
     * Role names for roleName. Of these, only ROLE_VIEWER is read in this class, by isReviewer.
     */
    public static final String ROLE_EDITOR = "EDITOR";
    public static final String ROLE_VIEWER = "VIEWER";
    public static final String ROLE_OWNER = "OWNER";

    @DatabaseField
    private String name;
    @DatabaseField
    private String description;
    /**
     * The string id is unique across the table, so inserting a second row with the same id fails
     * on the constraint. The row's own key is ormliteId.
     */
    @DatabaseField(columnName = COLUMN_NAME_ID, unique = true)
    private String id;
    @DatabaseField(columnName = COLUMN_NAME_PROTTYPE_URL)
    private String prottypeUrl;
    @DatabaseField(columnName = COLUMN_NAME_ICON_URL)
    private String iconUrl;
    @DatabaseField(columnName = COLUMN_NAME_ICON_RESIZE_URL)
    private String iconResizeUrl;
    @DatabaseField(columnName = COLUMN_NAME_SPLASH_URL)
    private String splashUrl;
    @DatabaseField(columnName = COLUMN_NAME_PASSWORD_PROTECT)
    private boolean passwordProtect;
    @DatabaseField(columnName = COLUMN_NAME_ENABLE_SHARING)
    private boolean enableSharing;
    @DatabaseField(columnName = COLUMN_NAME_SHOW_HINT)
    private boolean showHint;
    @DatabaseField(columnName = COLUMN_NAME_HIGHLIGHT_TAP)
    private boolean hightlightTap;
    @DatabaseField(columnName = COLUMN_NAME_SCREENS_COUNT)
    private int screensCount;
    @DatabaseField(columnName = COLUMN_NAME_ACTIVE_SCREENS_COUNT)
    private int activeScreensCount;
    @DatabaseField(columnName = COLUMN_NAME_DEVICE)
    private String device;
    @DatabaseField(columnName = COLUMN_NAME_DEVICE_INFO_WIDTH)
    private int deviceInfoWidth;
    @DatabaseField(columnName = COLUMN_NAME_DEVICE_INFO_HEIGHT)
    private int deviceInfoHeight;
    @DatabaseField(columnName = COLUMN_NAME_ORIENTATION)
    private String orientation;
    @DatabaseField(columnName = COLUMN_NAME_STATUS_BAR_STYLE)
    private String statusBarStyle;
    @DatabaseField(columnName = COLUMN_NAME_ROLE_NAME)
    private String roleName;
    @DatabaseField(columnName = COLUMN_NAME_CAN_REVIEW)
    private boolean canReview;
    @DatabaseField(columnName = COLUMN_NAME_CAN_EDIT)
    private boolean canEdit;
    @DatabaseField(columnName = COLUMN_NAME_CAN_OWNER_EDIT)
    private boolean canOwnerEdit;
    @DatabaseField(columnName = COLUMN_NAME_CAN_ADMIN_EDIT)
    private boolean canAdminEdit;
    @DatabaseField(columnName = COLUMN_NAME_ARCHIVED)
    private boolean archived;
    @DatabaseField(columnName = COLUMN_NAME_BOOKMARK)
    private boolean bookmark;
    @DatabaseField(columnName = COLUMN_NAME_JOINED)
    private boolean joined;
    @DatabaseField(columnName = COLUMN_NAME_CREATED_AT)
    private Date createdAt;
    @DatabaseField(columnName = COLUMN_NAME_UPDATED_AT)
    private Date updatedAt;
    @DatabaseField(columnName = COLUMN_NAME_JOINED_AT)
    private Date joinedAt;
    @DatabaseField(columnName = COLUMN_NAME_ORGANIZATION_ID)
    private String organizationId;

    /**
     * The database assigns this key when the row is created. Until then it keeps the Java default
     * of 0.
     */
    @DatabaseField(generatedId = true)
    private long ormliteId;

    /**
     * Not stored. setOrganizationIdFromInnerMap reads only this object's id; nothing else of it
     * goes into the row.
     */
    private Organization organization;
    /**
     * Not stored, and this class has no setter for it. setRoleFromInnerMap reads the keys name,
     * can_review, can_edit, can_owner_edit and can_admin_edit from it.
     */
    private Map<String, String> role;


    /**
     * Not stored, and this class has no setter for it. setDeviceInfoFromInnerMap reads only the
     * keys width and height.
     */
    private Map<String, String> deviceInfo;

    public long getOrmliteId() {
        return ormliteId;
    }

    public void setOrmliteId(long ormliteId) {
        this.ormliteId = ormliteId;
    }

    /**
     * ORMLite needs this no-argument constructor to build a Project for each row it reads.
     */
    public Project() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProttypeUrl() {
        return prottypeUrl;
    }

    public void setProttypeUrl(String prottypeUrl) {
        this.prottypeUrl = prottypeUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconResizeUrl() {
        return iconResizeUrl;
    }

    public void setIconResizeUrl(String iconResizeUrl) {
        this.iconResizeUrl = iconResizeUrl;
    }

    public String getSplashUrl() {
        return splashUrl;
    }

    public void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }

    public boolean isPasswordProtect() {
        return passwordProtect;
    }

    public void setPasswordProtect(boolean passwordProtect) {
        this.passwordProtect = passwordProtect;
    }

    public boolean isEnableSharing() {
        return enableSharing;
    }

    public void setEnableSharing(boolean enableSharing) {
        this.enableSharing = enableSharing;
    }

    public boolean isShowHint() {
        return showHint;
    }

    public void setShowHint(boolean showHint) {
        this.showHint = showHint;
    }

    public boolean isHighlightTap() {
        return hightlightTap;
    }

    public void setHighlightTap(boolean hightlightTap) {
        this.hightlightTap = hightlightTap;
    }

    public int getScreensCount() {
        return screensCount;
    }

    public void setScreensCount(int screensCount) {
        this.screensCount = screensCount;
    }

    public int getActiveScreensCount() {
        return activeScreensCount;
    }

    public void setActiveScreensCount(int activeScreensCount) {
        this.activeScreensCount = activeScreensCount;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * Returns the map itself rather than a copy, and it stays null unless something outside this
     * class fills it. Changes made through the result go straight into the map that setNestedData
     * reads.
     */
    public Map<String, String> getDeviceInfoMap() {
        return deviceInfo;
    }

    public int getDeviceInfoWidth() {
        return deviceInfoWidth;
    }

    public void setDeviceInfoWidth(int deviceInfoWidth) {
        this.deviceInfoWidth = deviceInfoWidth;
    }

    public int getDeviceInfoHeight() {
        return deviceInfoHeight;
    }

    public void setDeviceInfoHeight(int deviceInfoHeight) {
        this.deviceInfoHeight = deviceInfoHeight;
    }


    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getStatusBarStyle() {
        return statusBarStyle;
    }

    public void setStatusBarStyle(String statusBarStyle) {
        this.statusBarStyle = statusBarStyle;
    }

    public Map<String, String> getRoleMap() {
        return role;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public boolean canReview() {
        return canReview;
    }

    public void setCanReview(boolean canReview) {
        this.canReview = canReview;
    }

    public boolean canEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public boolean canOwnerEdit() {
        return canOwnerEdit;
    }

    public void setCanOwnerEdit(boolean canOwnerEdit) {
        this.canOwnerEdit = canOwnerEdit;
    }

    public boolean canAdminEdit() {
        return canAdminEdit;
    }

    public void setCanAdminEdit(boolean canAdminEdit) {
        this.canAdminEdit = canAdminEdit;
    }

    public boolean getArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public boolean isBookmarked() {
        return bookmark;
    }

    public void setBookmarked(boolean bookmark) {
        this.bookmark = bookmark;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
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

    public Date getJoinedAt() {
        return joinedAt;
    }

    public void setJoinedAt(Date joinedAt) {
        this.joinedAt = joinedAt;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    /**
     * Uses iconResizeUrl as it is when EmailValidator.isAbsoluteUrl accepts it. Otherwise it falls
     * back to iconUrl, not iconResizeUrl, prefixed with AppConfig.getBaseUrl(). For example,
     * iconUrl "/img/a.png" gives the base URL followed by "/img/a.png". A null iconUrl is appended
     * as the text "null" by Java string concatenation.
     */
    public String getFullIconUrl(Context context) {
        return EmailValidator.isAbsoluteUrl(iconResizeUrl) ? iconResizeUrl : AppConfig.getBaseUrl() + iconUrl;
    }

    /**
     * Unlike getFullIconUrl, the test and the fallback both use splashUrl. A value that is not
     * accepted as absolute gets the base URL put in front of it.
     */
    public String getFullSplashUrl(Context context) {
        return EmailValidator.isAbsoluteUrl(splashUrl) ? splashUrl : AppConfig.getBaseUrl() + splashUrl;
    }

    /**
     * A null or empty map leaves roleName and the four flags as they were. A non-empty map
     * overwrites all five, even when keys are missing. Boolean.valueOf(String) is true only for
     * "true" in any case, so missing keys and other text give false. Example:
     * {"name":"VIEWER","can_edit":"TRUE"} sets roleName to VIEWER and canEdit to true, and sets
     * canReview, canOwnerEdit and canAdminEdit to false.
     */
    private void setRoleFromInnerMap() {
        if (role != null && role.size() > 0) {
            String name = role.get("name");
            boolean canReview = Boolean.valueOf(role.get("can_review"));
            boolean canEdit = Boolean.valueOf(role.get("can_edit"));
            boolean canOwnerEdit = Boolean.valueOf(role.get("can_owner_edit"));
            boolean canAdminEdit = Boolean.valueOf(role.get("can_admin_edit"));
            setRoleName(name);
            setCanReview(canReview);
            setCanEdit(canEdit);
            setCanOwnerEdit(canOwnerEdit);
            setCanAdminEdit(canAdminEdit);
        }
    }

    /**
     * A null or empty map leaves the stored width and height alone. Otherwise both are set, using
     * the default 0 passed to EmailValidator.getIntOrDefault. For example, a map with only width
     * "375" gives width 375 and height 0.
     */
    private void setDeviceInfoFromInnerMap() {
        if (deviceInfo != null && deviceInfo.size() > 0) {
            int width = EmailValidator.getIntOrDefault("width", deviceInfo, 0);
            int height = EmailValidator.getIntOrDefault("height", deviceInfo, 0);
            setDeviceInfoWidth(width);
            setDeviceInfoHeight(height);
        }
    }

    /**
     * Runs only when iconResizeUrl passes isAbsoluteUrl, so relative URLs are left as they are.
     * The pixel sizes are cast to int, which truncates: 52.5 becomes 52. The field is rewritten in
     * place, so each call to setNestedData applies replaceSize again to the URL the previous call
     * produced.
     */
    private void setReplacedIconResizeUrl(Context context) {
        if (EmailValidator.isAbsoluteUrl(iconResizeUrl)) {
            iconResizeUrl = ErrorMessages.replaceSize((int) ProgressDialogs.dpToPx(DEFAULT_PROJECT_ICON_WIDTH_DP, context), (int) ProgressDialogs.dpToPx(DEFAULT_PROJECT_ICON_HEIGHT_DP, context), iconResizeUrl);
        }
    }

    /**
     * Compares every stored column except ormliteId and iconResizeUrl, and ignores the
     * organization, role and deviceInfo objects. Two copies of the same project therefore match
     * even if only one has been saved or had its icon URL rewritten.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means a subclass instance never equals a plain Project, even with
        // identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        // The cast cannot fail, because the class check above has passed.
        Project project = (Project) o;

        // Primitive fields are checked first because comparing them is cheap. The object fields
        // below follow.
        if (passwordProtect != project.passwordProtect) return false;
        if (enableSharing != project.enableSharing) return false;
        if (showHint != project.showHint) return false;
        if (hightlightTap != project.hightlightTap) return false;
        if (screensCount != project.screensCount) return false;
        if (activeScreensCount != project.activeScreensCount) return false;
        if (deviceInfoWidth != project.deviceInfoWidth) return false;
        if (deviceInfoHeight != project.deviceInfoHeight) return false;
        if (canReview != project.canReview) return false;
        if (canEdit != project.canEdit) return false;
        if (canOwnerEdit != project.canOwnerEdit) return false;
        if (canAdminEdit != project.canAdminEdit) return false;
        if (archived != project.archived) return false;
        if (bookmark != project.bookmark) return false;
        if (joined != project.joined) return false;
        // Each object comparison counts two nulls as equal and a null against a non-null as
        // different.
        if (id != null ? !id.equals(project.id) : project.id != null) return false;
        if (name != null ? !name.equals(project.name) : project.name != null) return false;
        if (description != null ? !description.equals(project.description) : project.description != null)
            return false;
        if (prottypeUrl != null ? !prottypeUrl.equals(project.prottypeUrl) : project.prottypeUrl != null)
            return false;
        if (iconUrl != null ? !iconUrl.equals(project.iconUrl) : project.iconUrl != null)
            return false;
        if (splashUrl != null ? !splashUrl.equals(project.splashUrl) : project.splashUrl != null)
            return false;
        if (device != null ? !device.equals(project.device) : project.device != null) return false;
        if (orientation != null ? !orientation.equals(project.orientation) : project.orientation != null)
            return false;
        if (statusBarStyle != null ? !statusBarStyle.equals(project.statusBarStyle) : project.statusBarStyle != null)
            return false;
        if (roleName != null ? !roleName.equals(project.roleName) : project.roleName != null)
            return false;
        if (createdAt != null ? !createdAt.equals(project.createdAt) : project.createdAt != null)
            return false;
        if (updatedAt != null ? !updatedAt.equals(project.updatedAt) : project.updatedAt != null)
            return false;
        if (joinedAt != null ? !joinedAt.equals(project.joinedAt) : project.joinedAt != null)
            return false;
        // The double negation returns true exactly when the organizationId values match under the
        // same null rule.
        return !(organizationId != null ? !organizationId.equals(project.organizationId) : project.organizationId != null);

    }

    /**
     * Covers the same fields as equals, so equal projects always hash alike. Each step multiplies
     * by 31 and adds the next field, using 0 for null and 1 or 0 for booleans. int overflow simply
     * wraps around.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (prottypeUrl != null ? prottypeUrl.hashCode() : 0);
        result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
        result = 31 * result + (splashUrl != null ? splashUrl.hashCode() : 0);
        result = 31 * result + (passwordProtect ? 1 : 0);
        result = 31 * result + (enableSharing ? 1 : 0);
        result = 31 * result + (showHint ? 1 : 0);
        result = 31 * result + (hightlightTap ? 1 : 0);
        result = 31 * result + screensCount;
        result = 31 * result + activeScreensCount;
        result = 31 * result + (device != null ? device.hashCode() : 0);
        result = 31 * result + deviceInfoWidth;
        result = 31 * result + deviceInfoHeight;
        result = 31 * result + (orientation != null ? orientation.hashCode() : 0);
        result = 31 * result + (statusBarStyle != null ? statusBarStyle.hashCode() : 0);
        result = 31 * result + (roleName != null ? roleName.hashCode() : 0);
        result = 31 * result + (canReview ? 1 : 0);
        result = 31 * result + (canEdit ? 1 : 0);
        result = 31 * result + (canOwnerEdit ? 1 : 0);
        result = 31 * result + (canAdminEdit ? 1 : 0);
        result = 31 * result + (archived ? 1 : 0);
        result = 31 * result + (bookmark ? 1 : 0);
        result = 31 * result + (joined ? 1 : 0);
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + (updatedAt != null ? updatedAt.hashCode() : 0);
        result = 31 * result + (joinedAt != null ? joinedAt.hashCode() : 0);
        result = 31 * result + (organizationId != null ? organizationId.hashCode() : 0);
        return result;
    }

    /**
     * A null organization leaves the existing organizationId in place rather than clearing it.
     */
    private void setOrganizationIdFromInnerMap() {
        if (organization != null) {
            organizationId = organization.getId();
        }
    }

    /**
     * The four steps touch separate fields, so their order does not change the result. The context
     * is used only by the icon URL step. Because role, deviceInfo and organization are not stored,
     * the flat values they produce reach the database only if this runs before the row is saved.
     */
    public void setNestedData(Context context) {
        setRoleFromInnerMap();
        setDeviceInfoFromInnerMap();
        setReplacedIconResizeUrl(context);
        setOrganizationIdFromInnerMap();
    }

    /**
     * Reads only roleName, so it reflects the role map only after setNestedData has run or
     * setRoleName has been called.
     */
    public boolean isReviewer() {
        // A null roleName gives false. The match ignores case and checks
        // ROLE_VIEWER, not ROLE_EDITOR or ROLE_OWNER.
        return roleName != null && ROLE_VIEWER.equals(roleName.toUpperCase());
    }
}
