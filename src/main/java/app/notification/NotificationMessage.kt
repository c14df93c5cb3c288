/*
 * Parses push payload maps into typed messages. Each subclass reads its own keys when constructed.
 * Absent keys become empty strings, -1 pin coordinates or zero screen sizes, so only thumbnailUrl
 * can be null. CommentMessage can also draw its comment pin onto a screenshot bitmap.
 */
package app.notification

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import com.zalrora.android.R
import androidx.core.graphics.drawable.toBitmap

sealed class NotificationMessage(type: MessageType) {

    /**
     * value is the string compared with the payload's "type" entry when a message class is chosen.
     */
    enum class MessageType(val value: String) {
        COMMENT("comment"),
        JOIN_PROJECT("join_project"),
        INVITE_PROJECT("invite_project"),
        UNKNOWN("unknown");

        companion object
    }

    class CommentMessage(data: Map<String, String>) : NotificationMessage(MessageType.COMMENT) {

        val id: String = data["id"] ?: ""
        val avatarUrl: String = data["owner_avatar_url"] ?: ""
        val ownerUid: String = data["owner_uid"] ?: ""
        val message: String = data["message"] ?: ""
        val screenId: String = data["screen_id"] ?: ""
        val projectId: String = data["project_id"] ?: ""
        val projectName: String = data["project_name"] ?: ""

        data class ScreenShot(
            val width: Int = 0,
            val height: Int = 0,
            val thumbnailUrl: String? = null
        )

        data class NormalizedPinPosition(
            val x: Float = -1.0f,
            val y: Float = -1.0f
        )

        /**
         * -1 marks an absent coordinate. A present but non-numeric value makes toFloat throw
         * NumberFormatException, so the whole message fails to construct.
         */
        var pinPosition = NormalizedPinPosition(
            x = data["normalized_pin_position_x"]?.toFloat() ?: -1.0f,
            y = data["normalized_pin_position_y"]?.toFloat() ?: -1.0f
        )

        /**
         * thumbnailUrl stays null when absent; a non-integer width or height throws
         * NumberFormatException.
         */
        var screenShot = ScreenShot(
            width = data["screen_width"]?.toInt() ?: 0,
            height = data["screen_height"]?.toInt() ?: 0,
            thumbnailUrl = data["thumbnail_url"]
        )

        /**
         * Draws the pin and its shadow onto [bitmap] around [point].
         * Note that [point] itself is moved by the pin offset.
         */
        fun drawPin(context: Context, point: PointF, bitmap: Bitmap) {
            /**
             * If either drawable fails to load, the method returns before anything is drawn, so a
             * pin never appears without its shadow.
             */
            val pinDrawable = context.getDrawable(R.drawable.ic_comment_pin)
                ?: return

            val pin = pinDrawable.toBitmap(pinDrawable.intrinsicWidth, pinDrawable.intrinsicHeight)

            val shadowDrawable = context.getDrawable(R.drawable.ic_comment_shadow)
                ?: return

            val shadow = shadowDrawable.toBitmap(shadowDrawable.intrinsicWidth, shadowDrawable.intrinsicHeight)

            /**
             * The shadow's point is copied before either offset, so both bitmaps are positioned
             * from the original point.
             */
            val pinCoordinate = point
            val shadowCoordinate = PointF(point.x, point.y)

            /**
             * Both axes shift by half the width, which centres the bitmap on the point only if it
             * is square. For example, a 48px-wide pin at (100,200) gets its top-left corner at
             * (76,176).
             */
            val deltaPin = -pin.width / 2f

            val deltaShadow = -shadow.width / 2f

            pinCoordinate.offset(deltaPin, deltaPin)
            shadowCoordinate.offset(deltaShadow, deltaShadow)

            /**
             * Canvas needs a mutable bitmap; an immutable one throws IllegalStateException.
             */
            val canvas = Canvas(bitmap)
            val paint = Paint()

            /**
             * The shadow is drawn first so that the pin paints over it.
             */
            canvas.drawBitmap(shadow, shadowCoordinate.x, shadowCoordinate.y, paint)

            canvas.drawBitmap(pin, pinCoordinate.x, pinCoordinate.y, paint)
        }
    }

    class JoinProjectMessage(data: Map<String, String>) :
        NotificationMessage(MessageType.JOIN_PROJECT) {

        val userAvatarUrl: String = data["user_avatar_url"] ?: ""
        val userUid:       String = data["user_uid"]        ?: ""
        val projectId:     String = data["project_id"]      ?: ""
        val projectName:   String = data["project_name"]    ?: ""
    }

    class InviteProjectMessage(data: Map<String, String>) :
        NotificationMessage(MessageType.INVITE_PROJECT) {

        val ownerAvatarUrl: String = data["owner_avatar_url"] ?: ""
        val ownerUid:       String = data["owner_uid"]        ?: ""
        val projectId:      String = data["project_id"]       ?: ""
        val projectName:    String = data["project_name"]     ?: ""
    }

    class UnknownMessage : NotificationMessage(MessageType.UNKNOWN)
}
