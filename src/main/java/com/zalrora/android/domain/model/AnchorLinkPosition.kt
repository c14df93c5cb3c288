/*
 * Wraps a vertical offset as a HasPosition.Position and converts it to and from a JSON object
 * holding a single "y" integer.
 */
package com.zalrora.android.domain.model

import app.preview.model.HasPosition
import org.json.JSONException
import org.json.JSONObject

class AnchorLinkPosition(
    y: Int) : HasPosition.Position(y) {
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("y", y)
        return jsonObject
    }

    companion object {
        @Throws(JSONException::class)
        fun fromJson(json: JSONObject): AnchorLinkPosition {
            // getInt throws JSONException when "y" is absent or not numeric.
            return AnchorLinkPosition(
                json.getInt("y")
            )
        }
    }
}
