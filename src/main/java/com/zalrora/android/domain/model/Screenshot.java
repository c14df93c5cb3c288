/*
 * Holds a screenshot's URL with two width and height pairs, and carries them across Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the five fields in
 * one fixed order, and CREATOR rebuilds instances through that constructor.
 */
package com.zalrora.android.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Screenshot implements Parcelable {
    public String url;
    public int width;
    public int height;
    public int originWidth;
    public int originHeight;

    public Screenshot() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in Screenshot(Parcel); any mismatch shifts values
        // into the wrong fields.
        dest.writeString(this.url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.originWidth);
        dest.writeInt(this.originHeight);
    }

    public Screenshot(Parcel in) {
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.originWidth = in.readInt();
        this.originHeight = in.readInt();
    }

    /**
     * Android looks up this static field by name to unmarshal Screenshot objects and arrays.
     */
    public static final Parcelable.Creator<Screenshot> CREATOR = new Parcelable.Creator<Screenshot>() {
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
