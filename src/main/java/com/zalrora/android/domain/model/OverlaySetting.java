/*
 * Overlay display settings (position, a color string, an opacity percentage and a close-on-click
 * flag) built from JSON and written back out as JSON or through a Parcel. overlayColor turns them
 * into an ARGB color int for the preview interface this class implements. from and toJson use the
 * same keys, so the two round-trip.
 */
package com.zalrora.android.domain.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import app.preview.model.ElementLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class OverlaySetting implements Parcelable, app.preview.model.OverlaySetting {

    public Position position;
    public String color;
    public int opacity;
    public boolean closeOnClick;

    public OverlaySetting() {
    }

    /**
     * A missing key raises JSONException, and a position or color stored as another JSON type
     * fails the cast with ClassCastException.
     */
    public static OverlaySetting from(JSONObject obj) throws JSONException {
        OverlaySetting o = new OverlaySetting();
        o.position = Position.from((JSONObject) obj.get("position"));
        o.color = (String) obj.get("color");
        o.opacity = obj.getInt("opacity");
        o.closeOnClick = obj.getBoolean("close_on_click");
        return o;
    }

    @Override
    public ElementLayout getPosition() {
        return position;
    }

    @Override
    public boolean isCloseOnClick() {
        return closeOnClick;
    }

    @Override
    public int overlayColor() {
        // opacity is a percentage; scale it to an 8-bit alpha value
        int alpha = opacity * 255 / 100;
        // parseColor throws IllegalArgumentException for an unrecognized color string; any alpha
        // in that string is replaced by the one from opacity, so opacity 50 gives 50 * 255 / 100 =
        // 127 after integer division.
        int c = Color.parseColor(this.color);
        return Color.argb(alpha, Color.red(c),
                Color.green(c), Color.blue(c));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("position", position.toJson());
        obj.put("color", color);
        obj.put("opacity", opacity);
        obj.put("close_on_click", closeOnClick);
        return obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor below, which reads position, color,
        // opacity and the close flag in the same sequence.
        dest.writeParcelable(this.position, flags);
        dest.writeString(this.color);
        dest.writeInt(this.opacity);
        dest.writeByte(this.closeOnClick ? (byte) 1 : (byte) 0);
    }

    public OverlaySetting(Parcel in) {
        this.position = (Position) in.readParcelable(Position.class.getClassLoader());
        this.color = in.readString();
        this.opacity = in.readInt();
        this.closeOnClick = in.readByte() != 0;
    }

    public static final Creator<OverlaySetting> CREATOR = new Creator<OverlaySetting>() {
        @Override
        public OverlaySetting createFromParcel(Parcel source) {
            return new OverlaySetting(source);
        }

        @Override
        public OverlaySetting[] newArray(int size) {
            return new OverlaySetting[size];
        }
    };
}
