/*
 * Gson deserializer that turns a JSON element into a Screenshot. It re-reads the element with its
 * own Gson, set up to map underscore JSON keys onto field names. The parsed value is then checked
 * with Class.cast before it is returned.
 */
package app.data.remote.screen.json;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.internal.bind.JsonTreeReader;
import com.zalrora.android.domain.model.Screenshot;

import java.lang.reflect.Type;

public class ScreenshotDeserializer implements JsonDeserializer {
    @Override
    public Object deserialize(JsonElement element, Type type, JsonDeserializationContext context)
            throws JsonParseException {
        // A new Gson is built on every call and carries only the naming policy, so adapters
        // registered on the calling Gson do not apply inside the Screenshot.
        GsonBuilder builder = new GsonBuilder();
        // With this policy a field named fooBar is read from the JSON key foo_bar.
        builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        Gson gson = builder.create();
        Class<?> targetClass = Screenshot.class;
        // JsonTreeReader walks the already parsed element tree, so the JSON is not turned back
        // into text first.
        Object result = gson.fromJson(new JsonTreeReader(element), targetClass);
        // Primitive target types are boxed before the cast
        Class<?> castClass = targetClass;
        if (targetClass == int.class) {
            castClass = Integer.class;
        } else if (targetClass == float.class) {
            castClass = Float.class;
        } else if (targetClass == byte.class) {
            castClass = Byte.class;
        } else if (targetClass == double.class) {
            castClass = Double.class;
        } else if (targetClass == long.class) {
            castClass = Long.class;
        } else if (targetClass == char.class) {
            castClass = Character.class;
        } else if (targetClass == boolean.class) {
            castClass = Boolean.class;
        } else if (targetClass == short.class) {
            castClass = Short.class;
        } else if (targetClass == void.class) {
            castClass = Void.class;
        }
        // Class.cast throws ClassCastException if the result is not an instance of castClass, and
        // passes a null result through as null.
        return (Screenshot) castClass.cast(result);
    }
}
