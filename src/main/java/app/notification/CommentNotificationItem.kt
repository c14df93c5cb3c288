package app.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import b.h.c.t_2
import com.zalrora.android.R
import com.zalrora.android.presentation.MainActivity
import com.zalrora.android.presentation.ProjectActivity
import e.h.b.k_2
import e.h.b.l_2
import e.h.b.m_2
import e.h.b.n_2
import e.h.b.s_2
import java.io.IOException
import timber.log.Timber

class CommentNotificationItem(
    private val context: Context,
    private val comment: NotificationMessage.CommentMessage
) : Notification2 {

    /**
     * Keyed by the comment id's hash, so posting the same comment again replaces the earlier
     * notification.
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

    override fun getStyle(): n_2? {
        var screen: Bitmap? = null
        var pin: PointF

        // Without a screenshot URL, the style falls back to plain big text.
        val hasScreen = !comment.screenShot.url.isNullOrEmpty()
        if (hasScreen) {
            try {
                val w = context.resources.getDimensionPixelSize(R.dimen.notification_screen_width)
                val h = context.resources.getDimensionPixelSize(R.dimen.notification_screen_height)

                // Scales screenshot pixels to the notification width. For example, a 1080 px
                // screenshot in a 360 px slot gives a ratio of 1/3.
                val ratio = w.toFloat() / comment.screenShot.width

                val pinPosition = comment.pinPosition
                // A negative coordinate means there is no pin, so the top of the screenshot is
                // shown. Otherwise x and y are fractions of the screenshot size.
                if (pinPosition.x > -1 && pinPosition.y > -1) {
                    pin = PointF(pinPosition.x * comment.screenShot.width * ratio, pinPosition.y * comment.screenShot.height * ratio)
                    val height = comment.screenShot.height * ratio

                    // Centres a window of height h on the pin and clamps it inside the scaled
                    // image. Example: pin y 0.5, height 1920, ratio 1/3 gives pin.y 320. With h
                    // 200, startY is 220, and 220 + 200 ≤ 640, so it stays.
                    var startY = pin.y - h / 2

                    if (startY < 0) startY = 0f
                    else if (startY + h > height) {
                        startY = height - h.toFloat()
                    }

                    val offset = -startY
                    // Moves the pin into the cropped picture's coordinates so it is drawn at the
                    // same spot.
                    pin.offset(0f, offset)

                    // resize to the notification width and crop around the pin
                    val request = t_2.f(context).d(comment.screenShot.url)
                    request.b_5.b(w, 0)
                    request.h(m.a.a.a.b_2(0, -offset.toInt(), w, h))
                    screen = request.b()

                    comment.drawPin(context, pin, screen!!)

                } else {

                    val request = t_2.f(context).d(comment.screenShot.url)
                    request.b_5.b(w, 0)
                    request.h(m.a.a.a.b_2(0, 0, w, h))
                    screen = request.b()

                }
            } catch (e: IOException) {
                // A failed download drops the picture, and the style below falls back to big text.
                Timber.w(e)
                screen = null
            }

        }

        // With a picture, the expanded view shows the screenshot plus the title and message.
        // Otherwise it shows only the message.
        return if (screen != null) {
            val bigPicture = k_2()
            // big large icon
            bigPicture.f = getLargeIcon()
            bigPicture.g = true
            // picture
            bigPicture.e = screen
            // big content title
            bigPicture.b = m_2.b(getTitle())
            // summary text
            bigPicture.c = m_2.b(comment.message)
            bigPicture.d = true
            bigPicture
        } else {
            val bigText = l_2()
            bigText.b(comment.message)
            bigText
        }
    }

    override fun getIcon(): Int = R.drawable.ic_notification

    override fun getPriority(): Int = Notification.PRIORITY_HIGH

    /**
     * Falls back to the bundled gray user icon when loading the avatar fails or returns null.
     */
    override fun getLargeIcon(): Bitmap = try {
        t_2
            .f(context)
            .d(b.e.a.c.a_2.g(context, comment.avatarUrl))
            .g(android.R.dimen.notification_large_icon_width, android.R.dimen.notification_large_icon_height)
            .h(m.a.a.a.a_2())
            .b()
    } catch (x: IOException) {
        Timber.w(x)
        null
    } ?: (BitmapFactory.decodeResource(context.resources, R.drawable.ic_user_gray))

    override fun getBigText(): String? {
        return comment.projectName
    }

    override fun isDismissible(): Boolean = true

    override fun getColor(): Int = e.h.c.a_2.a(context, R.color.primary)

    override fun getSubText(): String? = null

    override fun getContentIntent(): PendingIntent {
        // Opens ProjectActivity at the commented project and screen.
        val notificationIntent = Intent(context, ProjectActivity::class.java)
        notificationIntent.action = Intent.ACTION_VIEW
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        notificationIntent.putExtra("INTENT_KEY_PROJECT_ID", comment.projectId)
        notificationIntent.putExtra("INTENT_KEY_SCREEN_ID", comment.screenId)

        val stackBuilder = s_2(context)
        stackBuilder.f(ComponentName(stackBuilder.d, MainActivity::class.java))
        stackBuilder.c.add(notificationIntent)

        return stackBuilder.g(0, PendingIntent.FLAG_UPDATE_CURRENT)!!
    }

    override fun getGroupKey(): String {
        // Comments are grouped by project, sharing one key with invitations and joins for that
        // project.
        return comment.projectId
    }
}
