/*
 * Maps one row of the "screen" table through ORMLite annotations and also travels between Android
 * components as a Parcelable, so one object serves as database entity and as a list item of type
 * SCREEN. A row is identified by the pair of id and projectId, while ormliteId is the local
 * generated key that updates are matched on. Screenshot data arrives in the non-persisted
 * screenshot object and is copied into the flat screenshot columns by setNestedData before the
 * screen is stored. The height helpers work out how a tall original screenshot is cut into slices
 * of device height, and how the fixed header and footer scale into those slices.
 */
package com.zalrora.android.model.ormlite;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalrora.android.util.AppUtils;
import com.zalrora.android.util.UrlUtils;

import java.util.Date;

import org.apache.commons.codec.Charsets;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

@DatabaseTable(tableName = "screen")
public class Screen implements ScreenList.Item {
    /**
     * Each constant is the column name its matching field is stored under, and ScreenDao builds
     * its where clauses and ordering from these same constants, so a column rename needs only the
     * constant changed.
     */
    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_PROJECT_ID = "project_id";
    public static final String COLUMN_NAME_SEQ = "seq";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_DESCRIPTION = "description";
    public static final String COLUMN_NAME_FIXED_HEADER_HEIGHT = "fixed_header_height";
    public static final String COLUMN_NAME_FIXED_FOOTER_HEIGHT = "fixed_footer_height";
    public static final String COLUMN_NAME_SCREENSHOT_URL = "screenshot_url";
    public static final String COLUMN_NAME_SCREENSHOT_WIDTH = "screenshot_width";
    public static final String COLUMN_NAME_SCREENSHOT_HEIGHT = "screenshot_height";
    public static final String COLUMN_NAME_SCREENSHOT_ORIGIN_WIDTH = "screenshot_origin_width";
    public static final String COLUMN_NAME_SCREENSHOT_ORIGIN_HEIGHT = "screenshot_origin_height";
    public static final String COLUMN_NAME_SCREEN_GROUP_ID = "screen_group_id";
    public static final String COLUMN_NAME_ARCHIVED = "archived";
    public static final String COLUMN_NAME_CREATED_AT = "created_at";
    public static final String COLUMN_NAME_UPDATED_AT = "updated_at";
    public static final String COLUMN_NAME_SCREENSHOT_URL_SHA_HEX = "screenshot_url_sha_hex";

    /**
     * Local primary key generated by the database on create; it stays 0 on an object never
     * inserted until ScreenDao copies it from the stored row, and Dao.update matches rows on it.
     */
    @DatabaseField(generatedId = true)
    private long ormliteId;

    /**
     * uniqueCombo with projectId makes the pair unique, so the same screen id may exist in several
     * projects but only once per project.
     */
    @DatabaseField(canBeNull = false, uniqueCombo = true, columnName = COLUMN_NAME_ID)
    private String id;

    @DatabaseField(canBeNull = false, uniqueCombo = true, columnName = COLUMN_NAME_PROJECT_ID)
    private String projectId;

    @DatabaseField(columnName = COLUMN_NAME_SCREENSHOT_URL)
    private String screenshotUrl;

    @DatabaseField(columnName = COLUMN_NAME_SCREENSHOT_WIDTH)
    private int screenshotWidth;

    @DatabaseField(columnName = COLUMN_NAME_SCREENSHOT_HEIGHT)
    private int screenshotHeight;

    /**
     * Size of the screenshot before any resize; screenshotOriginHeight is the base for the slice
     * count and for scaling the fixed header and footer heights.
     */
    @DatabaseField(columnName = COLUMN_NAME_SCREENSHOT_ORIGIN_WIDTH)
    private int screenshotOriginWidth;

    @DatabaseField(columnName = COLUMN_NAME_SCREENSHOT_ORIGIN_HEIGHT)
    private int screenshotOriginHeight;

    /**
     * Sort position; ScreenDao.findScreens returns rows ordered by this column ascending.
     */
    @DatabaseField(columnName = COLUMN_NAME_SEQ)
    private int seq;

    @DatabaseField(columnName = COLUMN_NAME_NAME)
    private String name;

    @DatabaseField(columnName = COLUMN_NAME_DESCRIPTION)
    private String description;

    /**
     * Measured in the same units as screenshotOriginHeight, since the Bitmap overload scales it by
     * splitBitmapHeight / screenshotOriginHeight.
     */
    @DatabaseField(columnName = COLUMN_NAME_FIXED_HEADER_HEIGHT)
    private int fixedHeaderHeight;

    @DatabaseField(columnName = COLUMN_NAME_FIXED_FOOTER_HEIGHT)
    private int fixedFooterHeight;

    /**
     * Null or empty means the screen is in no group, which is what belongsGroup tests.
     */
    @DatabaseField(columnName = COLUMN_NAME_SCREEN_GROUP_ID)
    private String screenGroupId;

    @DatabaseField(columnName = COLUMN_NAME_ARCHIVED)
    private boolean archived;

    @DatabaseField(columnName = COLUMN_NAME_CREATED_AT)
    private Date createdAt;

    @DatabaseField(columnName = COLUMN_NAME_UPDATED_AT)
    private Date updatedAt;

    /**
     * Lowercase hex of the SHA-256 digest of the full screenshot URL, 64 characters once
     * setScreenshotInfo has filled it.
     */
    @DatabaseField(columnName = COLUMN_NAME_SCREENSHOT_URL_SHA_HEX)
    private String screenshotUrlShaHex;

    // Whether this item is selected for an action
    private boolean isChecked = false;

    /**
     * Arbitrary caller data with no database column; it is parceled with writeValue, so it has to
     * be null or a type Parcel.writeValue can write.
     */
    private Object mTag;

    /**
     * Not persisted in the database.
     */
    private Screenshot screenshot;

    /**
     * ORMLite builds each loaded row through this no-argument constructor before filling the
     * annotated fields.
     */
    public Screen() {
    }

    public long getOrmliteId() {
        return ormliteId;
    }

    public void setOrmliteId(long ormliteId) {
        this.ormliteId = ormliteId;
    }

    @Override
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

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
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

    public int getFixedHeaderHeight() {
        return fixedHeaderHeight;
    }

    // returns the fixed header height based on the modified image height
    public int getFixedHeaderHeight(Bitmap thisBitmap, int splitBitmapHeight) {
        // No bitmap image yet, simply return the original height
        if (thisBitmap == null) {
            // Only the null check reads the bitmap; its own dimensions never enter the result,
            // which comes from splitBitmapHeight alone.
            return fixedHeaderHeight;
        }

        // percent scaling = modifiedHeight / originalHeight
        float heightScalingRatio = (float) splitBitmapHeight / (float) screenshotOriginHeight;
        // The product is truncated toward zero: with screenshotOriginHeight 2000,
        // splitBitmapHeight 1000 and fixedHeaderHeight 130 the ratio is 0.5 and the result 65;
        // with splitBitmapHeight 1500 it is 97.5, returned as 97.
        return (int) (heightScalingRatio * fixedHeaderHeight);
    }

    public void setFixedHeaderHeight(int fixedHeaderHeight) {
        this.fixedHeaderHeight = fixedHeaderHeight;
    }

    public int getFixedFooterHeight() {
        return fixedFooterHeight;
    }

    // returns the fixed footer height based on the modified image height
    public int getFixedFooterHeight(Bitmap thisBitmap, int splitBitmapHeight) {
        // No bitmap image yet, simply return the original height
        if (thisBitmap == null) {
            return fixedFooterHeight;
        }

        // percent scaling = modifiedHeight / originalHeight
        float heightScalingRatio = (float) splitBitmapHeight / (float) screenshotOriginHeight;
        // Same scaling as the header version, e.g. screenshotOriginHeight 4000, splitBitmapHeight
        // 2000 and fixedFooterHeight 150 give a ratio of 0.5 and a result of 75.
        return (int) (heightScalingRatio * fixedFooterHeight);
    }

    public void setFixedFooterHeight(int fixedFooterHeight) {
        this.fixedFooterHeight = fixedFooterHeight;
    }

    public String getScreenshotUrl() {
        return screenshotUrl;
    }

    public void setScreenshotUrl(String screenshotUrl) {
        this.screenshotUrl = screenshotUrl;
    }

    public int getScreenshotWidth() {
        return screenshotWidth;
    }

    public void setScreenshotWidth(int screenshotWidth) {
        this.screenshotWidth = screenshotWidth;
    }

    public int getScreenshotHeight() {
        return screenshotHeight;
    }

    public void setScreenshotHeight(int screenshotHeight) {
        this.screenshotHeight = screenshotHeight;
    }

    public int getScreenshotOriginWidth() {
        return screenshotOriginWidth;
    }

    public void setScreenshotOriginWidth(int screenshotOriginWidth) {
        this.screenshotOriginWidth = screenshotOriginWidth;
    }

    public int getScreenshotOriginHeight() {
        return screenshotOriginHeight;
    }

    public void setScreenshotOriginHeight(int screenshotOriginHeight) {
        this.screenshotOriginHeight = screenshotOriginHeight;
    }

    public String getScreenGroupId() {
        return screenGroupId;
    }

    public boolean belongsGroup() {
        // TextUtils.isEmpty is true for both null and "", so only a non-empty group id counts as
        // belonging to a group.
        return !TextUtils.isEmpty(screenGroupId);
    }

    public void setScreenGroupId(String screenGroupId) {
        this.screenGroupId = screenGroupId;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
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

    public String getScreenshotUrlShaHex() {
        return screenshotUrlShaHex;
    }

    public void setScreenshotUrlShaHex(String screenshotUrlShaHex) {
        this.screenshotUrlShaHex = screenshotUrlShaHex;
    }

    public String getFullScreenshotUrl(Context context) {
        // Absolute URLs pass through unchanged; a relative path is appended directly to
        // AppUtils.getBaseUrl() with no separator inserted, so any slash between them comes from
        // the stored values themselves.
        return UrlUtils.isAbsoluteUrl(screenshotUrl) ? screenshotUrl : AppUtils.getBaseUrl() + screenshotUrl;
    }

    // The original screenshot is split into several bitmaps
    public int getNecessaryBitmapsCount(Context context) {
        // Divides as float and rounds up so a partial last slice still gets its own bitmap: an
        // original height of 5000 with slices of 1920 gives 2.6, so 3 bitmaps, while 3840 gives
        // exactly 2.
        return (int) Math.ceil((float) getScreenshotOriginHeight() / getSplitBitmapHeight(context));
    }

    /**
     * Every slice of the screenshot uses this height, and getNecessaryBitmapsCount divides the
     * original height by it; on a tie the screen height is returned.
     */
    public int getSplitBitmapHeight(Context context) {
        int screenHeight = AppUtils.getScreenHeight(context);
        int displayHeight = AppUtils.getDisplayHeight(context);

        // Use the larger of the two heights.
        return (displayHeight <= screenHeight) ? screenHeight : displayHeight;
    }

    @Override
    public ScreenList.Type getType() {
        // Lets a mixed list of screens and groups tell items apart without instanceof; ScreenGroup
        // answers GROUP.
        return ScreenList.Type.SCREEN;
    }

    /**
     * Selection state exists only in memory and in the parcel; with no database column, a screen
     * reloaded through ScreenDao starts unchecked.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    public Object getTag() {
        return this.mTag;
    }

    /**
     * Has to run after screenshot is set and before the screen is stored, because it copies that
     * object into the persisted columns; within this class only the Parcel constructor assigns
     * screenshot.
     */
    public void setNestedData(Context context) {
        setScreenshotInfo(context);
    }

    private void setScreenshotInfo(Context context) {
        // The URL is stored first because getFullScreenshotUrl, whose result is hashed next, reads
        // the screenshotUrl field.
        setScreenshotUrl(screenshot.url);
        // SHA-256 is calculated on the fully qualified url
        setScreenshotUrlShaHex(new String(Hex.encodeHex(DigestUtils.getDigest("SHA-256").
                digest(getFullScreenshotUrl(context).getBytes(Charsets.UTF_8)))));
        setScreenshotWidth(screenshot.width);
        setScreenshotHeight(screenshot.height);
        setScreenshotOriginWidth(screenshot.originWidth);
        setScreenshotOriginHeight(screenshot.originHeight);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in Screen(Parcel); a field added or moved has to
        // be changed at the same position in both, or every later field is read from the wrong
        // bytes.
        dest.writeLong(this.ormliteId);
        dest.writeString(this.id);
        dest.writeString(this.projectId);
        // The screenshot object is parceled even though it has no column, so a received copy can
        // still run setNestedData.
        dest.writeParcelable(this.screenshot, flags);
        dest.writeString(this.screenshotUrl);
        dest.writeInt(this.screenshotWidth);
        dest.writeInt(this.screenshotHeight);
        dest.writeInt(this.screenshotOriginWidth);
        dest.writeInt(this.screenshotOriginHeight);
        dest.writeInt(this.seq);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeInt(this.fixedHeaderHeight);
        dest.writeInt(this.fixedFooterHeight);
        dest.writeString(this.screenGroupId);
        dest.writeByte(this.archived ? (byte) 1 : (byte) 0);
        // A null date is written as -1 and read back as null; any other value is epoch
        // milliseconds from Date.getTime.
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
        dest.writeLong(this.updatedAt != null ? this.updatedAt.getTime() : -1);
        dest.writeString(this.screenshotUrlShaHex);
        dest.writeByte(isChecked ? (byte) 1 : (byte) 0);
        dest.writeValue(this.mTag);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, since a Parcel carries no field
     * names to match on.
     */
    protected Screen(Parcel in) {
        this.ormliteId = in.readLong();
        this.id = in.readString();
        this.projectId = in.readString();
        // The Screenshot class loader is passed so the nested parcelable's class can be resolved
        // when it is rebuilt.
        this.screenshot = in.readParcelable(Screenshot.class.getClassLoader());
        this.screenshotUrl = in.readString();
        this.screenshotWidth = in.readInt();
        this.screenshotHeight = in.readInt();
        this.screenshotOriginWidth = in.readInt();
        this.screenshotOriginHeight = in.readInt();
        this.seq = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.fixedHeaderHeight = in.readInt();
        this.fixedFooterHeight = in.readInt();
        this.screenGroupId = in.readString();
        this.archived = in.readByte() != 0;
        long tmpCreatedAt = in.readLong();
        this.createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        long tmpUpdatedAt = in.readLong();
        this.updatedAt = tmpUpdatedAt == -1 ? null : new Date(tmpUpdatedAt);
        this.screenshotUrlShaHex = in.readString();
        this.isChecked = in.readByte() != 0;
        // Screen's class loader is used to resolve whatever type mTag held when it was written.
        this.mTag = in.readValue(Screen.class.getClassLoader());
    }

    /**
     * Android's Parcelable contract finds this static field by name to rebuild Screen objects and
     * arrays of them.
     */
    public static final Parcelable.Creator<Screen> CREATOR = new Parcelable.Creator<Screen>() {
        @Override
        public Screen createFromParcel(Parcel source) {
            return new Screen(source);
        }

        @Override
        public Screen[] newArray(int size) {
            return new Screen[size];
        }
    };
}
