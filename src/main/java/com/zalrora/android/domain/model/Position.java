/*
 * Holds an element's x and y coordinates as strings and converts them to and from JSON and an
 * Android Parcel, with the getters exposing the same fields to the ElementLayout base type.
 */
package com.zalrora.android.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.preview.model.ElementLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class Position extends ElementLayout implements Parcelable {
    public String x;
    public String y;

    /**
     * JSONObject.put drops a key whose value is null, so a Position with null x produces JSON
     * without "x", which from then rejects.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject position = new JSONObject();
        position.put("x", x);
        position.put("y", y);
        return position;
    }

    @Override
    public String getX() {
        return x;
    }

    @Override
    public String getY() {
        return y;
    }

    /**
     * Both keys must be present and hold strings: get throws JSONException on a missing key, and
     * the cast throws ClassCastException for a number, so {"x": 10} fails while {"x": "10"} works.
     */
    public static Position from(JSONObject positionObject) throws JSONException {
        Position position = new Position();
        position.x = (String) positionObject.get("x");
        position.y = (String) positionObject.get("y");
        return position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.x);
        dest.writeString(this.y);
    }

    public Position() {
    }

    protected Position(Parcel in) {
        this.x = in.readString();
        this.y = in.readString();
    }

    public static final Parcelable.Creator<Position> CREATOR = new Parcelable.Creator<Position>() {
        public final Position createFromParcel(Parcel source) {
            return new Position(source);
        }

        public final Position[] newArray(int size) {
            return new Position[size];
        }
    };
}
