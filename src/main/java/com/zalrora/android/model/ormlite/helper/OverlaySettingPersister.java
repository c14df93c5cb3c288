/*
 * Maps an OverlaySetting field to and from a string column holding its JSON text. ORMLite calls
 * javaToSqlArg when writing and sqlArgToJava when reading. Each method checks the value's type,
 * converts it through OverlaySetting's JSON methods, and yields null for any other type or when
 * the JSON step throws.
 */
package com.zalrora.android.model.ormlite.helper;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;
import com.zalrora.android.model.ormlite.OverlaySetting;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persists {@link OverlaySetting} as a JSON string column
 */
public class OverlaySettingPersister extends StringType {
    @SuppressWarnings("unused")
    private static final String TAG = OverlaySettingPersister.class.getSimpleName();
    /**
     * One shared instance, handed out by getSingleton.
     */
    private static final OverlaySettingPersister sInstance = new OverlaySettingPersister();

    public static OverlaySettingPersister getSingleton() {
        return sInstance;
    }

    protected OverlaySettingPersister() {
        // Registered for no Java classes, so ORMLite applies this persister only to fields that
        // name it explicitly.
        super(SqlType.STRING, new Class[0]);
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) throws SQLException {
        if(javaObject instanceof OverlaySetting) {
            try {
                return toSqlArg((OverlaySetting) javaObject);
            } catch(JSONException e){}
        }

        // Reached for null, for any non-OverlaySetting value, and when toJson throws, so the
        // column is written as null in each of these cases.
        return null;
    }

    private String toSqlArg(OverlaySetting overlaySetting) throws JSONException {
        return overlaySetting.toJson().toString();
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) throws SQLException {
        if(sqlArg instanceof String) {
            try {
                return toOverlaySetting((String) sqlArg);
            } catch(JSONException e) {}
        }

        // A null column, a non-string value or text that is not valid JSON all read back as a null
        // field.
        return null;
    }

    private OverlaySetting toOverlaySetting(String overlaySettingString) throws JSONException {
        return OverlaySetting.from(new JSONObject(overlaySettingString));
    }
}
