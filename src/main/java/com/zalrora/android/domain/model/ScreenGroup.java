/*
 * A named group of screens within a project, stored in the screen_group table through ORMLite and
 * passed as a Parcelable. It is the GROUP kind of ScreenList item, while Screen is the SCREEN
 * kind, and it persists its collapsed flag along with its name and seq.
 */
package com.zalrora.android.domain.model;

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
     * Recreates a group through the Parcel constructor, which mirrors writeToParcel.
     */
    public static final Parcelable.Creator<ScreenGroup> CREATOR = new Parcelable.Creator<ScreenGroup>() {
        @Override
        public ScreenGroup createFromParcel(Parcel in) {
            return new ScreenGroup(in);
        }

        @Override
        public ScreenGroup[] newArray(int size) {
            return new ScreenGroup[size];
        }
    };

    /**
     * Local row key set by ORMLite on insert, separate from id.
     */
    @DatabaseField(generatedId = true)
    private long ormliteId;

    /**
     * uniqueCombo with projectId: the id and project pair must be unique, not the id alone.
     */
    @DatabaseField(canBeNull = false, columnName = COLUMN_NAME_ID, uniqueCombo = true)
    private String id;

    @DatabaseField(canBeNull = false, columnName = COLUMN_NAME_PROJECT_ID, uniqueCombo = true)
    private String projectId;

    @DatabaseField(columnName = COLUMN_NAME_NAME)
    private String name;

    /**
     * Stored order value; this class only holds it and does not sort by it.
     */
    @DatabaseField(columnName = COLUMN_NAME_SEQ)
    private int seq;

    @DatabaseField(columnName = COLUMN_NAME_COLLAPSED)
    private boolean collapsed;

    public ScreenGroup() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getOrmliteId() {
        return ormliteId;
    }

    public String getProjectId() {
        return projectId;
    }

    public int getSeq() {
        return seq;
    }

    @Override
    public ScreenList.Type getType() {
        return ScreenList.Type.GROUP;
    }

    public boolean isCollapsed() {
        return collapsed;
    }


    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrmliteId(long ormliteId) {
        this.ormliteId = ormliteId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    /**
     * Reads the six fields in the order writeToParcel writes them; any byte other than 0 becomes
     * collapsed = true.
     */
    public ScreenGroup(Parcel in) {
        ormliteId = in.readLong();
        id = in.readString();
        projectId = in.readString();
        name = in.readString();
        seq = in.readInt();
        collapsed = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the format: any field added here must be read at the same position in
        // the Parcel constructor.
        dest.writeLong(ormliteId);
        dest.writeString(id);
        dest.writeString(projectId);
        dest.writeString(name);
        dest.writeInt(seq);
        dest.writeByte((byte) (collapsed ? 0x01 : 0x00));
    }
}
