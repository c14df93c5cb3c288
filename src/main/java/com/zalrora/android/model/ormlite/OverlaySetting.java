/*
 * Describes an overlay's placement, color, percentage opacity and whether a click closes it, and
 * converts it to and from JSON and a Parcel. The nested position goes through Position's own
 * toJson, from and Parcelable code. overlayColor merges the stored color and opacity into one ARGB
 * int.
 */
package com.zalrora.android.model.ormlite;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class OverlaySetting implements Parcelable {
    public Position position;
    public String color;
    public int opacity;
    public boolean closeOnClick;

    /**
     * Maps the opacity percent to an 8-bit alpha with integer division and keeps only the RGB of
     * the parsed color. For example, opacity 50 gives 50*255/100 = 127, so "#FF0000" becomes
     * 0x7FFF0000. Opacity is not clamped, so the 0 to 100 range is a precondition.
     */
    public int overlayColor() {
        int alpha = opacity * 255 / 100;
        int rgb = Color.parseColor(color);
        return Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject overlaySetting = new JSONObject();
        // position must be non-null here, or this line throws before the other keys are written.
        overlaySetting.put("position", position.toJson());
        overlaySetting.put("color", color);
        overlaySetting.put("opacity", opacity);
        overlaySetting.put("close_on_click", closeOnClick);
        return overlaySetting;
    }

    public static OverlaySetting from(JSONObject overlaySettingObject) throws JSONException {
        OverlaySetting overlaySetting = new OverlaySetting();
        overlaySetting.position = Position.from((JSONObject)(overlaySettingObject.get("position")));
        overlaySetting.color = (String)overlaySettingObject.get("color");
        overlaySetting.opacity = overlaySettingObject.getInt("opacity");
        overlaySetting.closeOnClick = overlaySettingObject.getBoolean("close_on_click");
        return overlaySetting;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.position, flags);
        dest.writeString(this.color);
        dest.writeInt(this.opacity);
        // The boolean is written as byte 1 or 0 and read back as nonzero. The Parcel constructor
        // must read the fields in exactly this order.
        dest.writeByte(this.closeOnClick ? (byte) 1 : (byte) 0);
    }

    public OverlaySetting() {
    }

    protected OverlaySetting(Parcel in) {
        this.position = in.readParcelable(Position.class.getClassLoader());
        this.color = in.readString();
        this.opacity = in.readInt();
        this.closeOnClick = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OverlaySetting> CREATOR = new Parcelable.Creator<OverlaySetting>() {
        public final OverlaySetting createFromParcel(Parcel source) {
            return new OverlaySetting(source);
        }

        public final OverlaySetting[] newArray(int size) {
            return new OverlaySetting[size];
        }
    };
}
