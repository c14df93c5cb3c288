/*
 * Lets ORMLite keep an OverlaySetting in a string column as JSON text. Writes serialize with
 * toJson, and reads parse the text back with OverlaySetting.from. Any JSON error is logged as a
 * warning and turned into null instead of failing the query or write.
 */
package com.zalrora.android.data.repository.db.ormlite.helper;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;
import com.zalrora.android.domain.model.OverlaySetting;

import org.json.JSONException;
import org.json.JSONObject;
import timber.log.Timber;


public class OverlaySettingPersister extends StringType {
    /**
     * ORMLite obtains custom persisters through the static getSingleton method, so this one shared
     * instance serves every field that uses it.
     */
    private static final OverlaySettingPersister sInstance = new OverlaySettingPersister();

    public OverlaySettingPersister() {
        super(SqlType.STRING, new Class[0]);
    }

    public static OverlaySettingPersister getSingleton() {
        return sInstance;
    }

    private OverlaySetting toOverlaySetting(String sqlArg) throws JSONException {
        return OverlaySetting.from(new JSONObject(sqlArg));
    }

    private String toSqlArg(OverlaySetting overlaySetting) throws JSONException {
        return overlaySetting.toJson()
                .toString();
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
        // A null value, or any value that is not an OverlaySetting, is written as SQL NULL.
        if (javaObject instanceof OverlaySetting) {
            try {
                return toSqlArg((OverlaySetting) javaObject);
            } catch (JSONException e) {
                Timber.w(e);
            }
        }
        return null;
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
        // NULL columns and non-string values read back as null, and so does text that is not valid
        // JSON.
        if (sqlArg instanceof String) {
            try {
                return toOverlaySetting((String) sqlArg);
            } catch (JSONException e) {
                Timber.w(e);
            }
        }
        return null;
    }
}
