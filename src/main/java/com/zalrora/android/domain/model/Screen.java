/*
 * A screen of a project, stored in the screen table through ORMLite and passed between components
 * as a Parcelable. setNestedData copies the nested screenshot into flat fields and derives the
 * full URL and its SHA-256 hex. The other helpers then read those fields to scale fixed header and
 * footer heights, to count how many display-sized bitmaps the screenshot needs, and to build
 * resize URLs for thumbnails. Fields without @DatabaseField, such as screenshot, device, the check
 * flag and the tag, live only in memory and in the parcel.
 */
package com.zalrora.android.domain.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.domain.model.DeviceSpec;
import app.support.AppHelper;
import app.preview.model.ScreenInfo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.codec.digest.DigestUtils;

import java.util.Date;
import java.util.Locale;

@DatabaseTable(tableName = "screen")
public class Screen implements ScreenList.Item, ScreenInfo {
    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_PROJECT_ID = "project_id";
    public static final String COLUMN_NAME_SCREEN_GROUP_ID = "screen_group_id";
    public static final String COLUMN_NAME_SCREENSHOT_WIDTH = "screenshot_width";
    public static final String COLUMN_NAME_SCREENSHOT_HEIGHT = "screenshot_height";
    public static final String COLUMN_NAME_SCREENSHOT_ORIGIN_WIDTH = "screenshot_origin_width";
    public static final String COLUMN_NAME_SCREENSHOT_ORIGIN_HEIGHT = "screenshot_origin_height";
    public static final String COLUMN_NAME_SCREENSHOT_URL = "screenshot_url";
    public static final String COLUMN_NAME_FULL_SCREENSHOT_URL = "full_screenshot_url";
    public static final String COLUMN_NAME_SCREENSHOT_URL_SHA_HEX = "screenshot_url_sha_hex";
    public static final String COLUMN_NAME_SEQ = "seq";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_DESCRIPTION = "description";
    public static final String COLUMN_NAME_FIXED_HEADER_HEIGHT = "fixed_header_height";
    public static final String COLUMN_NAME_FIXED_FOOTER_HEIGHT = "fixed_footer_height";
    public static final String COLUMN_NAME_ARCHIVED = "archived";
    public static final String COLUMN_NAME_UPDATED_AT = "updated_at";
    public static final String COLUMN_NAME_CREATED_AT = "created_at";

    /**
     * Rebuilds a screen through the Parcel constructor, which reads the fields in the same order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<Screen> CREATOR = new Parcelable.Creator<Screen>() {
        @Override
        public Screen createFromParcel(Parcel in) {
            return new Screen(in);
        }

        @Override
        public Screen[] newArray(int size) {
            return new Screen[size];
        }
    };

    /**
     * Local row key assigned by ORMLite on insert; distinct from id.
     */
    @DatabaseField(generatedId = true)
    private long ormliteId;

    /**
     * Marked uniqueCombo together with projectId, so the pair must be unique while one id may
     * appear under different projects.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_NAME_ID, uniqueCombo = true)
    private String id;

    @DatabaseField(canBeNull = false, columnName = COLUMN_NAME_PROJECT_ID, uniqueCombo = true)
    private String projectId;

    /**
     * Nested screenshot data that is not stored in the table; setScreenshotInfo copies its url and
     * sizes into the columns below.
     */
    private Screenshot screenshot;

    @DatabaseField(columnName = COLUMN_NAME_SCREENSHOT_URL)
    private String screenshotUrl;

    @DatabaseField(columnName = COLUMN_NAME_FULL_SCREENSHOT_URL)
    private String fullScreenshotUrl;

    /**
     * Device spec whose width and height cap the thumbnail height in getScaledScreenHeight; it is
     * not persisted, so it must be set before a thumbnail URL is built.
     */
    private DeviceSpec device;

    @DatabaseField(columnName = COLUMN_NAME_SCREENSHOT_WIDTH)
    private int screenshotWidth;

    @DatabaseField(columnName = COLUMN_NAME_SCREENSHOT_HEIGHT)
    private int screenshotHeight;

    /**
     * Pixel size of the screenshot before resizing; the scaling helpers divide by these, so zero
     * values give infinite or NaN ratios.
     */
    @DatabaseField(columnName = COLUMN_NAME_SCREENSHOT_ORIGIN_WIDTH)
    private int screenshotOriginWidth;

    @DatabaseField(columnName = COLUMN_NAME_SCREENSHOT_ORIGIN_HEIGHT)
    private int screenshotOriginHeight;

    @DatabaseField(columnName = COLUMN_NAME_SEQ)
    private int seq;

    @DatabaseField(columnName = COLUMN_NAME_NAME)
    private String name;

    @DatabaseField(columnName = COLUMN_NAME_DESCRIPTION)
    private String description;

    @DatabaseField(columnName = COLUMN_NAME_FIXED_HEADER_HEIGHT)
    private int fixedHeaderHeight;

    @DatabaseField(columnName = COLUMN_NAME_FIXED_FOOTER_HEIGHT)
    private int fixedFooterHeight;

    @DatabaseField(columnName = COLUMN_NAME_SCREEN_GROUP_ID)
    private String screenGroupId;

    @DatabaseField(columnName = COLUMN_NAME_ARCHIVED)
    private boolean archived;

    @DatabaseField(columnName = COLUMN_NAME_CREATED_AT)
    private Date createdAt;

    @DatabaseField(columnName = COLUMN_NAME_UPDATED_AT)
    private Date updatedAt;

    @DatabaseField(columnName = COLUMN_NAME_SCREENSHOT_URL_SHA_HEX)
    private String screenshotUrlShaHex;

    /**
     * Selection state and tag are held in memory only: they travel in the parcel but not in the
     * table.
     */
    private boolean isChecked = false;
    private Object mTag;

    /**
     * Neither persisted nor written to the parcel, so it is null on a screen read back from
     * either.
     */
    private String fileName;

    public String getFileName() { return fileName; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    public Screen() {
    }

    /**
     * True only when a group id is set and non-empty; null and empty both mean the screen is
     * ungrouped.
     */
    public boolean belongsGroup() {
        return !TextUtils.isEmpty(screenGroupId);
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public DeviceSpec getDevice() {
        return device;
    }

    public int getFixedFooterHeight() {
        return fixedFooterHeight;
    }

    /**
     * With a bitmap present, scales the stored footer height by bitmapHeight over the origin
     * height: origin 2000, bitmapHeight 1000 and footer 120 give 0.5 * 120 = 60. The bitmap is
     * only tested for null; without one the unscaled value is returned.
     */
    public int getFixedFooterHeight(Bitmap topBitmap, int bitmapHeight) {
        if(topBitmap == null) {
            return fixedFooterHeight;
        }

        float ratio = (float) bitmapHeight / (float) screenshotOriginHeight;
        return (int) (ratio * (float) fixedFooterHeight);
    }

    public int getFixedHeaderHeight() {
        return fixedHeaderHeight;
    }

    /**
     * Same scaling as the footer overload: origin 2400, bitmapHeight 800 and header 90 give 30,
     * and since the int cast truncates, a header of 89 gives 29.
     */
    public int getFixedHeaderHeight(Bitmap topBitmap, int bitmapHeight) {
        if(topBitmap == null) {
            return fixedHeaderHeight;
        }

        float ratio = (float) bitmapHeight / (float) screenshotOriginHeight;
        return (int) (ratio * (float) fixedHeaderHeight);
    }

    public String getFullScreenshotUrl() {
        return fullScreenshotUrl;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Divides the scaled screenshot height by the smaller of the two display dimensions from
     * AppHelper and rounds up: origin 3000 at scale 0.5 is 1500 pixels, and against 1080 that
     * needs ceil(1.39) = 2 bitmaps.
     */
    public int getNecessaryBitmapsCount(Context context, float scale) {
        float height = getScreenshotOriginHeight() * scale;
        int targetBitmapHeight = Math.min(
                AppHelper.getDisplayHeight(context),
                AppHelper.getDisplayWidth(context));
        return (int) Math.ceil(height / targetBitmapHeight);
    }

    public long getOrmliteId() {
        return ormliteId;
    }

    public String getProjectId() {
        return projectId;
    }

    /**
     * Turns the full screenshot URL into a resize URL by replacing its first "/uploads/" segment
     * with "/resize/<params>/"; a URL without that segment comes back unchanged. fullScreenshotUrl
     * must already be set, by setNestedData or from the parcel.
     */
    public String getResizedScreenUrl(
            final int sx, final int sy, final int sw, final int sh,
            final int dw, final int dh) {

        String replacement = String.format("/resize/%s/",
                getSizeParameter(sx, sy, sw, sh, dw, dh));
        // replaceFirst reads both arguments as regular-expression syntax; neither the pattern nor
        // the generated parameters contain special characters, so they match and insert literally.
        String replaced = fullScreenshotUrl.replaceFirst(
                "/uploads/", replacement);

        return replaced;
    }

    public String getScreenGroupId() {
        return screenGroupId;
    }

    /**
     * Requests the whole original image (0, 0, origin width, origin height), resized to the
     * thumbnail width and to the capped height from getScaledScreenHeight.
     */
    public String getScreenThumbnailUrl(float thumbnailWidth) {
        float screenHeight = getScaledScreenHeight(thumbnailWidth);
        int targetHeight = Math.round(screenHeight);
        return getResizedScreenUrl(
                0, 0,
                getScreenshotOriginWidth(), getScreenshotOriginHeight(),
                (int) thumbnailWidth, targetHeight);
    }

    @Override
    public int getScreenshotHeight() {
        return screenshotHeight;
    }

    @Override
    public int getScreenshotOriginHeight() {
        return screenshotOriginHeight;
    }

    @Override
    public int getScreenshotOriginWidth() {
        return screenshotOriginWidth;
    }

    public String getScreenshotUrl() {
        return screenshotUrl;
    }

    public String getScreenshotUrlShaHex() {
        return screenshotUrlShaHex;
    }

    public int getScreenshotWidth() {
        return screenshotWidth;
    }

    public int getSeq() {
        return seq;
    }

    public Object getTag() {
        return mTag;
    }

    @Override
    public ScreenList.Type getType() {
        return ScreenList.Type.SCREEN;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isChecked() {
        return isChecked;
    }


    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDevice(DeviceSpec device) {
        this.device = device;
    }

    public void setFixedFooterHeight(int fixedFooterHeight) {
        this.fixedFooterHeight = fixedFooterHeight;
    }

    public void setFixedHeaderHeight(int fixedHeaderHeight) {
        this.fixedHeaderHeight = fixedHeaderHeight;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Must run after the nested screenshot has been filled in and before anything reads the URL or
     * size fields, since this is what copies them out.
     */
    public void setNestedData(Context context) {
        setScreenshotInfo(context);
    }

    public void setOrmliteId(long ormliteId) {
        this.ormliteId = ormliteId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setScreenGroupId(String screenGroupId) {
        this.screenGroupId = screenGroupId;
    }

    public void setScreenshotHeight(int screenshotHeight) {
        this.screenshotHeight = screenshotHeight;
    }

    public void setScreenshotOriginHeight(int screenshotOriginHeight) {
        this.screenshotOriginHeight = screenshotOriginHeight;
    }

    public void setScreenshotOriginWidth(int screenshotOriginWidth) {
        this.screenshotOriginWidth = screenshotOriginWidth;
    }

    public void setScreenshotUrl(String screenshotUrl) {
        this.screenshotUrl = screenshotUrl;
    }

    public void setScreenshotUrlShaHex(String screenshotUrlShaHex) {
        this.screenshotUrlShaHex = screenshotUrlShaHex;
    }

    public void setScreenshotWidth(int screenshotWidth) {
        this.screenshotWidth = screenshotWidth;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setTag(Object object) {
        this.mTag = object;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field. A stored -1 stands for a null date.
     */
    public Screen(Parcel in) {
        ormliteId = in.readLong();
        id = in.readString();
        projectId = in.readString();
        screenshot = in.readParcelable(Screenshot.class.getClassLoader());
        screenshotUrl = in.readString();
        fullScreenshotUrl = in.readString();
        device = in.readParcelable(DeviceSpec.class.getClassLoader());
        screenshotWidth = in.readInt();
        screenshotHeight = in.readInt();
        screenshotOriginWidth = in.readInt();
        screenshotOriginHeight = in.readInt();
        seq = in.readInt();
        name = in.readString();
        description = in.readString();
        fixedHeaderHeight = in.readInt();
        fixedFooterHeight = in.readInt();
        screenGroupId = in.readString();
        archived = in.readByte() != 0x00;
        long l = in.readLong();
        createdAt = (l == -1) ? null : new Date(l);
        l = in.readLong();
        updatedAt = (l == -1) ? null : new Date(l);
        screenshotUrlShaHex = in.readString();
        isChecked = in.readByte() != 0x00;
        mTag = in.readValue(Screen.class.getClassLoader());
    }

    /**
     * Keeps an absolute URL as it is and otherwise prefixes the base URL from AppHelper to the
     * relative path.
     */
    private String getFullScreenshotUrl(Context context) {
        if(AppHelper.isAbsoluteUrl(screenshotUrl)) {
            return screenshotUrl;
        }

        return AppHelper.getBaseUrl(context) + screenshotUrl;
    }

    /**
     * Scales the origin height to the thumbnail width, then caps it at the device's aspect height.
     * With a thumbnail of 300, a 375x667 device and a 750x3000 origin, the cap is 300/375*667 =
     * 533.6, the rate is 0.4 and the height is 1200, so 533 is returned.
     */
    private float getScaledScreenHeight(float thumbnailWidth) {
        float maxHeight = thumbnailWidth / device.getWidth() * device.getHeight();
        float rate = thumbnailWidth / (float) getScreenshotOriginWidth();
        int screenHeight = (int) (rate * (float) getScreenshotOriginHeight());
        if(screenHeight > maxHeight) {
            screenHeight = (int) maxHeight;
        }

        return screenHeight;
    }

    /**
     * Locale.ENGLISH keeps the %d digits ASCII whatever the device locale is, so the URL text does
     * not change with the locale; the trailing da=l,ds=s is the same for every request.
     */
    private String getSizeParameter(
            final int sx, final int sy, final int sw, final int sh,
            final int dw, final int dh) {

        return String.format(Locale.ENGLISH,
                "sx=%d,sy=%d,sw=%d,sh=%d,dw=%d,dh=%d,da=l,ds=s",
                sx, sy, sw, sh, dw, dh);
    }

    /**
     * Order matters: the URL is copied first, the full URL is built from it, and the hash is taken
     * from the full URL, so each step reads the one before. screenshot must be non-null here.
     */
    private void setScreenshotInfo(Context context) {
        setScreenshotUrl(screenshot.url);
        fullScreenshotUrl = getFullScreenshotUrl(context);

        // SHA-256 as 64 hex characters; it becomes part of the slice file names.
        setScreenshotUrlShaHex(DigestUtils.sha256Hex(fullScreenshotUrl));
        setScreenshotWidth(screenshot.width);
        setScreenshotHeight(screenshot.height);
        setScreenshotOriginWidth(screenshot.originWidth);
        setScreenshotOriginHeight(screenshot.originHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ormliteId);
        dest.writeString(id);
        dest.writeString(projectId);
        dest.writeParcelable(screenshot, flags);
        dest.writeString(screenshotUrl);
        dest.writeString(fullScreenshotUrl);
        dest.writeParcelable(device, flags);
        dest.writeInt(screenshotWidth);
        dest.writeInt(screenshotHeight);
        dest.writeInt(screenshotOriginWidth);
        dest.writeInt(screenshotOriginHeight);
        dest.writeInt(seq);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(fixedHeaderHeight);
        dest.writeInt(fixedFooterHeight);
        dest.writeString(screenGroupId);
        dest.writeByte((byte) (archived ? 0x01 : 0x00));
        // Null dates are written as -1, which the Parcel constructor reads back as null; a date
        // exactly 1 ms before the epoch would also come back as null.
        dest.writeLong((createdAt != null) ? createdAt.getTime() : -1);
        dest.writeLong((updatedAt != null) ? updatedAt.getTime() : -1);
        dest.writeString(screenshotUrlShaHex);
        dest.writeByte((byte) (isChecked ? 0x01 : 0x00));
        // writeValue handles only the types Parcel knows, so an unsupported tag makes writing fail
        // at run time.
        dest.writeValue(mTag);
    }
}
