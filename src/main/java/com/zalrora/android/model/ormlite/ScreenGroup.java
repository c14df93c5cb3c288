/*
 * Maps one row of the "screen_group" table through ORMLite and serves as the GROUP entry in a
 * screen list, identified by its id and project id pair plus a generated local key. It carries a
 * name, a seq sort position and a collapsed flag, and passes between Android components as a
 * Parcelable whose write and read orders mirror each other.
 */
package com.zalrora.android.model.ormlite;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "screen_group")
public class ScreenGroup implements ScreenList.Item {
    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_PROJECT_ID = "project_id";
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_SEQ = "seq";
    public static final String COLUMN_NAME_COLLAPSED = "collapsed";

    /**
     * Generated by the database on insert; it stays 0 on a group that was never stored.
     */
    @DatabaseField(generatedId = true)
    private long ormliteId;

    /**
     * uniqueCombo with projectId makes the group id unique within a project, not across projects.
     */
    @DatabaseField(canBeNull = false, uniqueCombo = true, columnName = COLUMN_NAME_ID)
    private String id;

    @DatabaseField(canBeNull = false, uniqueCombo = true, columnName = COLUMN_NAME_PROJECT_ID)
    private String projectId;

    @DatabaseField(columnName = COLUMN_NAME_NAME)
    private String name;

    @DatabaseField(columnName = COLUMN_NAME_SEQ)
    private int seq;

    /**
     * Collapsed state has its own column, unlike Screen's selection flag, so it survives reloading
     * from the database.
     */
    @DatabaseField(columnName = COLUMN_NAME_COLLAPSED)
    private boolean collapsed;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    @Override
    public ScreenList.Type getType() {
        return ScreenList.Type.GROUP;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order has to match ScreenGroup(Parcel) exactly; collapsed travels as a byte, 1 for
        // true and 0 for false.
        dest.writeLong(this.ormliteId);
        dest.writeString(this.id);
        dest.writeString(this.projectId);
        dest.writeString(this.name);
        dest.writeInt(this.seq);
        dest.writeByte(this.collapsed ? (byte) 1 : (byte) 0);
    }

    /**
     * ORMLite builds each loaded row through this no-argument constructor, leaving all fields at
     * their defaults until it fills them.
     */
    public ScreenGroup() {
    }

    protected ScreenGroup(Parcel in) {
        this.ormliteId = in.readLong();
        this.id = in.readString();
        this.projectId = in.readString();
        this.name = in.readString();
        this.seq = in.readInt();
        this.collapsed = in.readByte() != 0;
    }

    /**
     * Android finds this static CREATOR by name to rebuild ScreenGroup instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<ScreenGroup> CREATOR = new Parcelable.Creator<ScreenGroup>() {
        @Override
        public ScreenGroup createFromParcel(Parcel source) {
            return new ScreenGroup(source);
        }

        @Override
        public ScreenGroup[] newArray(int size) {
            return new ScreenGroup[size];
        }
    };
}
