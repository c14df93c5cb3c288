/*
 * Turns one comment message into a notification that can be posted, supplying the title, text,
 * icons, style, tap intent and group key that a NotificationFactory reads. getStyle and
 * getLargeIcon download images with Picasso's blocking get(), so they must be called off the main
 * thread. When the comment has a screenshot thumbnail, it is scaled to the notification width and
 * cropped, centred on the pin if there is one, and shown as a big picture. Without a thumbnail, or
 * when the download throws IOException, the notification falls back to big text. Tapping opens
 * ProjectActivity with MainActivity underneath it in the back stack.
 */
package app.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import app.support.AppHelper
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import com.zalrora.android.R
import com.zalrora.android.presentation.MainActivity
import com.zalrora.android.presentation.ProjectActivity
import androidx.core.app.TaskStackBuilder
import java.io.IOException
import jp.wasabeef.picasso.transformations.CropTransformation
import jp.wasabeef.picasso.transformations.CropCircleTransformation
import timber.log.Timber

class CommentNotificationItem(
    private val context: Context,
    private val comment: NotificationMessage.CommentMessage
) : NotificationItem {

    /**
     * The hash of the comment id also serves as the PendingIntent request code in
     * getContentIntent, so each comment keeps its own tap intent.
     */
    override fun id(): Int = comment.id.hashCode()

    override fun getTitle(): String {
        return context.getString(
            R.string.notification_comment,
            comment.ownerUid,
            comment.projectName
        )
    }

    override fun getChannel(): NotificationChannelSpec = NotificationChannelSpec.CommentChannelSpec()

    override fun getContentText(): String = comment.message

    override fun getType(): String = "comment"

    override fun getStyle(): NotificationCompat.Style? {
        var screen: Bitmap? = null
        var pin: PointF

        val hasScreen = !comment.screenShot.thumbnailUrl.isNullOrEmpty()
        if (hasScreen) {
            try {
                val w = context.resources.getDimensionPixelSize(R.dimen.notification_screen_width)
                val h = context.resources.getDimensionPixelSize(R.dimen.notification_screen_height)

                // Scales screenshot pixels to the notification width; a 1000 px wide screenshot in
                // a 400 px slot gives a ratio of 0.4.
                val ratio = w.toFloat() / comment.screenShot.width

                val pinPosition = comment.pinPosition
                // A coordinate of -1 or lower means there is no pin, and the image is cropped from
                // the top instead.
                if (pinPosition.x > -1 && pinPosition.y > -1) {
                    // The pin coordinates are multiplied by the screenshot size, so they act as
                    // fractions of it; x = 0.5 with width 1000 and ratio 0.4 gives 200 px.
                    pin = PointF(pinPosition.x * comment.screenShot.width * ratio, pinPosition.y * comment.screenShot.height * ratio)
                    val height = comment.screenShot.height * ratio

                    // Centres an h-tall window on the pin, then clamps it inside the scaled image.
                    // With h = 200 and scaled height 800, pin.y = 100 gives -0 → 0, and pin.y =
                    // 750 gives 650, clamped to 600.
                    var startY = pin.y - h / 2

                    if (startY < 0) startY = 0f
                    else if (startY + h > height) {
                        startY = height - h.toFloat()
                    }

                    // Shifting the pin up by startY moves it from full-image coordinates into the
                    // coordinates of the cropped bitmap that drawPin receives.
                    val offset = -startY
                    pin.offset(0f, offset)

                    // resize to the notification width and crop around the pin
                    val request = Picasso.with(context).load(comment.screenShot.thumbnailUrl)
                    request.resize(w, 0)
                    // The crop starts at startY (the negated offset, truncated to Int) and keeps w
                    // × h pixels of the resized image.
                    request.transform(CropTransformation(0, -offset.toInt(), w, h))
                    screen = request.get()

                    comment.drawPin(context, pin, screen!!)

                } else {

                    val request = Picasso.with(context).load(comment.screenShot.thumbnailUrl)
                    request.resize(w, 0)
                    request.transform(CropTransformation(0, 0, w, h))
                    screen = request.get()

                }
            } catch (e: IOException) {
                // A failed download is only logged; screen stays null, so getStyle returns the
                // big-text style.
                Timber.w(e)
                screen = null
            }

        }

        return if (screen != null) {
            val bigPicture = NotificationCompat.BigPictureStyle()
            // big large icon
            bigPicture.bigLargeIcon(getLargeIcon())
            // picture
            bigPicture.bigPicture(screen)
            // big content title
            bigPicture.setBigContentTitle(getTitle())
            // summary text
            bigPicture.setSummaryText(comment.message)
            bigPicture
        } else {
            val bigText = NotificationCompat.BigTextStyle()
            bigText.bigText(comment.message)
            bigText
        }
    }

    override fun getIcon(): Int = R.drawable.ic_notification

    override fun getPriority(): Int = Notification.PRIORITY_HIGH

    /**
     * Relative avatar paths are prefixed with the app's base URL. On IOException the bundled gray
     * user drawable is used, so this never returns an empty icon.
     */
    override fun getLargeIcon(): Bitmap = try {
        Picasso
            .with(context)
            .load(if (AppHelper.isAbsoluteUrl(comment.avatarUrl)) comment.avatarUrl else AppHelper.getBaseUrl(context) + comment.avatarUrl)
            .resizeDimen(android.R.dimen.notification_large_icon_width, android.R.dimen.notification_large_icon_height)
            .transform(CropCircleTransformation())
            .get()
    } catch (x: IOException) {
        Timber.w(x)
        null
    } ?: (BitmapFactory.decodeResource(context.resources, R.drawable.ic_user_gray))

    override fun getBigText(): String? {
        return comment.projectName
    }

    override fun isDismissible(): Boolean = true

    override fun getColor(): Int = ContextCompat.getColor(context, R.color.primary)

    override fun getSubText(): String? = null

    /**
     * The screen id is passed along so ProjectActivity can open the commented screen.
     * FLAG_UPDATE_CURRENT replaces the extras of a pending intent that already has the same
     * request code.
     */
    override fun getContentIntent(): PendingIntent {
        val notificationIntent = Intent(context, ProjectActivity::class.java)
        notificationIntent.action = Intent.ACTION_VIEW
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        notificationIntent.putExtra("INTENT_KEY_PROJECT_ID", comment.projectId)
        notificationIntent.putExtra("INTENT_KEY_SCREEN_ID", comment.screenId)

        // The synthetic stack places MainActivity under ProjectActivity, so pressing Back from the
        // opened project lands in MainActivity rather than leaving the app.
        val stackBuilder = TaskStackBuilder.create(context)
        stackBuilder.addNextIntent(Intent(context, MainActivity::class.java))
        stackBuilder.addNextIntent(notificationIntent)

        return stackBuilder.getPendingIntent(id(), PendingIntent.FLAG_UPDATE_CURRENT)!!
    }

    /**
     * Comments on the same project share this key and are bundled into one group.
     */
    override fun getGroupKey(): String {
        return comment.projectId
    }
}
