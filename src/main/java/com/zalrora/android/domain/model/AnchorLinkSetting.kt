/*
 * Pairs an AnchorLinkPosition with a scroll type string and round-trips both through JSON, handing
 * the nested "position" object to AnchorLinkPosition's own toJson and fromJson.
 */
package com.zalrora.android.domain.model

import app.preview.model.HasPosition
import org.json.JSONException
import org.json.JSONObject

data class AnchorLinkSetting (
    override val position: AnchorLinkPosition,
    val scrollType: String
): HasPosition {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun from(json: JSONObject): AnchorLinkSetting {
            // The index call throws JSONException if "position" is missing, while the cast throws
            // ClassCastException if it is present but not an object.
            return AnchorLinkSetting(
                AnchorLinkPosition.fromJson(json["position"] as JSONObject),
                json.getString("scrollType")
            )
        }
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("position", position.toJson())
        jsonObject.put("scrollType", scrollType)
        return jsonObject
    }
}
