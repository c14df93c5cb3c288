package com.zalrora.android.model.ormlite;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RelativeLayout;

import com.zalrora.android.common.PageBitmapSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * x and y are strings that hold either integer pixel offsets, such as "10", or alignment keywords,
 * such as "left" and "bottom".
 */
public class Position implements Parcelable {
    public String x;
    public String y;

    public JSONObject toJson() throws JSONException {
        JSONObject position = new JSONObject();
        position.put("x", x);
        position.put("y", y);
        return position;
    }

    /**
     * Only numeric positions get margins. Otherwise it returns plain wrap_content params.
     */
    public RelativeLayout.LayoutParams generateCustomizedParams(PageBitmapSource bitmapSource, float ratio, float maxHeight) {
        RelativeLayout.LayoutParams customizedParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (isCustomized()) {
            // Margins are left, top, right, bottom, scaled by ratio. For example, x="10", y="20"
            // and ratio 2 give left 20 and top 40.
            int margins[] = {
                    (int) (Integer.parseInt(x) * ratio), (int) (Integer.parseInt(y) * ratio), 0, 0};
            // With an image height of 500, ratio 2 and top 40, imageBottom is 1040. If maxHeight
            // is 800, the bottom margin becomes 800-1040 = -240.
            int imageBottom = (int) (bitmapSource.getHeight() * ratio) + margins[1];
            if (maxHeight < imageBottom) {
                margins[3] = (int) (maxHeight - imageBottom);
            }
            customizedParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
        }

        return customizedParams;
    }

    /**
     * Aligns horizontally by the keyword in x. An unknown or null keyword centres the view.
     */
    public RelativeLayout.LayoutParams generateRuleXParams(PageBitmapSource bitmapSource, float ratio, float maxWidth) {
        RelativeLayout.LayoutParams customizedParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        int alignment = toRelativeRule(x);
        customizedParams.addRule(alignment, RelativeLayout.TRUE);

        float imageWidth = bitmapSource.getWidth() * ratio;
        // When the scaled image is wider than maxWidth and aligned right or centre, a negative
        // left margin is set. For example, width 400 at ratio 2 against maxWidth 600 gives -200.
        // Left alignment keeps a margin of 0.
        if (maxWidth < imageWidth) {
            switch (alignment) {
                case RelativeLayout.ALIGN_PARENT_RIGHT:
                case RelativeLayout.CENTER_IN_PARENT:
                    customizedParams.leftMargin = (int) (maxWidth - imageWidth);
                    break;
            }
        }

        return customizedParams;
    }

    public RelativeLayout.LayoutParams generateRuleYParams(PageBitmapSource bitmapSource, float ratio, float maxHeight) {
        RelativeLayout.LayoutParams customizedParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Same scheme as generateRuleXParams, but using y and the top margin.
        int alignment = toRelativeRule(y);
        customizedParams.addRule(alignment, RelativeLayout.TRUE);

        float imageHeight = bitmapSource.getHeight() * ratio;
        if (maxHeight < imageHeight) {
            switch (alignment) {
                case RelativeLayout.ALIGN_PARENT_BOTTOM:
                case RelativeLayout.CENTER_IN_PARENT:
                    customizedParams.topMargin = (int) (maxHeight - imageHeight);
                    break;
            }
        }

        return customizedParams;
    }

    /**
     * True only when both x and y parse as integers. A null or keyword value makes parseInt throw
     * NumberFormatException, which gives false.
     */
    public boolean isCustomized() {
        boolean customized = true;

        try {
            Integer.parseInt(x);
            Integer.parseInt(y);
        } catch (NumberFormatException e) {
            customized = false;
        }

        return customized;
    }

    /**
     * Any value other than the four keywords, including null, maps to CENTER_IN_PARENT.
     */
    private int toRelativeRule(String rule) {
        int result = RelativeLayout.CENTER_IN_PARENT;

        if (rule != null) {
            switch (rule) {
                case "left":
                    result = RelativeLayout.ALIGN_PARENT_LEFT;
                    break;
                case "top":
                    result = RelativeLayout.ALIGN_PARENT_TOP;
                    break;
                case "right":
                    result = RelativeLayout.ALIGN_PARENT_RIGHT;
                    break;
                case "bottom":
                    result = RelativeLayout.ALIGN_PARENT_BOTTOM;
                    break;
            }
        }

        return result;
    }

    public static Position from(JSONObject positionObject) throws JSONException {
        Position position = new Position();
        // Numeric JSON values fail this cast, so offsets must arrive as strings.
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
