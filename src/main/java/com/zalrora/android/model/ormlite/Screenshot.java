/*
 * Carries a screenshot's url and two width/height pairs so that Android can pass it between
 * components as a Parcelable.
 */
package com.zalrora.android.model.ormlite;

import android.os.Parcel;
import android.os.Parcelable;

public class Screenshot implements Parcelable {

    public String url;
    public int width;
    public int height;
    public int originWidth;
    public int originHeight;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor must read back in exactly
     * the same order, so adding a field means changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.originWidth);
        dest.writeInt(this.originHeight);
    }

    public Screenshot() {
    }

    protected Screenshot(Parcel in) {
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.originWidth = in.readInt();
        this.originHeight = in.readInt();
    }

    /**
     * Android uses this to rebuild Screenshot objects and arrays from a Parcel.
     */
    public static final Creator<Screenshot> CREATOR = new Creator<Screenshot>() {
        @Override
        public Screenshot createFromParcel(Parcel source) {
            return new Screenshot(source);
        }

        @Override
        public Screenshot[] newArray(int size) {
            return new Screenshot[size];
        }
    };
}
