package app.support;

import com.zalrora.android.ProttRuntimeException;
import com.zalrora.android.domain.model.Screen;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

import app.util.ErrorUtils;
import timber.log.Timber;

/**
 * Supported REST API request body JSON objects as Retrofit {@link TypedInput} instances.
 */
public class RequestBodies {

    /**
     * Request body JSON object with no content.
     *
     * @return Request body.
     */
    public static TypedInput emptyBody() {
        // Serializes to "{}".
        return toTypedInput(new JSONObject());
    }

    /**
     * Request body JSON object setting the properties of a new project to be created.
     *
     * @param name      Project name.
     * @param isPrivate Value of the project's "private" property.
     * @return Request body.
     */
    public static TypedInput projectBody(String name, boolean isPrivate) {
        JSONObject root = new JSONObject();
        JSONObject projectJson = new JSONObject();
        try {
            // Device, orientation, status bar style and the 360 by 720 device size are fixed for
            // every new project; only name and privacy vary.
            String device = "pixel3";
            String orientation = "portrait";
            String statusBarStyle = "white-translucent";

            projectJson.put("name", name);
            projectJson.put("device", device);
            projectJson.put("orientation", orientation);
            projectJson.put("status_bar_style", statusBarStyle);
            projectJson.put("private", isPrivate);

            JSONObject deviceInfoJson = new JSONObject();
            deviceInfoJson.put("width", 360);
            deviceInfoJson.put("height", 720);
            projectJson.put("device_info", deviceInfoJson);

            root.put("project", projectJson);
        } catch (JSONException e) {
            Timber.e(e);
            root = null;
        }
        return toTypedInput(root);
    }

    /**
     * Request body JSON object with the editable attributes of a screen.
     *
     * @param screen Screen containing the attribute values to be set.
     * @return Request body.
     */
    public static TypedInput screenBody(Screen screen) {
        JSONObject root = new JSONObject();
        JSONObject screenJson = new JSONObject();
        try {
            screenJson.put("seq", screen.getSeq());
            // A null name, description or group id leaves its key out, since put with a null value
            // removes the mapping.
            screenJson.put("name", screen.getName());
            screenJson.put("description", screen.getDescription());

            screenJson.put("fixed_header_height", screen.getFixedHeaderHeight());
            screenJson.put("fixed_footer_height", screen.getFixedFooterHeight());

            screenJson.put("screen_group_id", screen.getScreenGroupId());

            root.put("screen", screenJson);
        } catch (JSONException e) {
            // A serialization failure is logged and rethrown wrapped, so callers never get a
            // partial body.
            throw ErrorUtils.logAndWrap(Timber.asTree(), e, e);
        }
        return toTypedInput(root);
    }

    /**
     * Encodes the JSON text as UTF-8 bytes with the application/json content type.
     */
    public static TypedInput toTypedInput(JSONObject json) {
        try {
            return new TypedByteArray("application/json", json.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            //should not happen
            Timber.e(e);
            // UTF-8 is required on every Java platform, so this branch is not reached in practice.
            throw new ProttRuntimeException(e);
        }
    }
}
