/*
 * Stores an AnchorLinkSetting in a string column as JSON text for ORMLite. Writes go through
 * toJson and reads through AnchorLinkSetting.from. A JSONException in either direction is logged
 * and becomes a null value instead of a failed query.
 */
package com.zalrora.android.data.repository.db.ormlite.helper

import com.j256.ormlite.field.FieldType
import com.j256.ormlite.field.SqlType
import com.j256.ormlite.field.types.StringType
import com.zalrora.android.domain.model.AnchorLinkSetting
import java.sql.SQLException
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class AnchorLinkSettingPersister : StringType(SqlType.STRING, emptyArray()) {

    @Throws(JSONException::class)
    private fun toAnchorLinkSetting(`object`: String): AnchorLinkSetting =
        AnchorLinkSetting.from(JSONObject(`object`))

    @Throws(JSONException::class)
    private fun toSqlArg(`object`: AnchorLinkSetting): String = `object`.toJson().toString()

    /**
     * Any object that is not an AnchorLinkSetting is written as null rather than rejected.
     */
    @Throws(SQLException::class)
    override fun javaToSqlArg(fieldType: FieldType?, javaObject: Any): Any? {
        return if (javaObject is AnchorLinkSetting) {
            try {
                toSqlArg(javaObject)
            } catch (e: JSONException) {
                Timber.w(e)
                null
            }
        } else {
            null
        }
    }

    @Throws(SQLException::class)
    override fun sqlArgToJava(fieldType: FieldType?, sqlArg: Any, columnPos: Int): Any? {
        return if (sqlArg is String) {
            try {
                toAnchorLinkSetting(sqlArg)
            } catch (e: JSONException) {
                Timber.w(e)
                null
            }
        } else {
            null
        }
    }

    companion object {
        @JvmStatic
        val singleton = AnchorLinkSettingPersister()
    }
}
